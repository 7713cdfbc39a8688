[{"match_name":"Hà Nội &ndash; Hải Phòng","match_time":"15/12 at 18:00","match_link":"http://livetv.example/match/201","live_status":"1"},
{"match_name":"Bình Dương &ndash; Nam Định","match_time":"16/12 at 17:00","match_link":"http://livetv.example/match/202","live_status":"0"}]
