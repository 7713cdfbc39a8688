{"interstitial":"1","app_name":"Sample Quiz","app_link":"market://details?id=com.example.quiz","app_descript":"A sample promoted app from the config feed."}
