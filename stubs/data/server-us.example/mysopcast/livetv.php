[{"match_name":"Liverpool &ndash; Everton","match_time":"15/12 at 19:30","match_link":"http://livetv.example/match/101","live_status":"1"},
{"match_name":"Juventus &ndash; Napoli","match_time":"15/12 at 21:45","match_link":"http://livetv.example/match/102","live_status":"0"}]
