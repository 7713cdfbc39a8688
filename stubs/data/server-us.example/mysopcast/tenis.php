[{"match_name":"Nadal &ndash; Federer","match_time":"15/12 at 14:00","match_link":"http://livetv.example/match/301","live_status":"1"},
{"match_name":"Serena &ndash; Venus","match_time":"15/12 at 16:00","match_link":"http://livetv.example/match/302","live_status":"0"}]
