/*
 * Process-wide static state: fixed endpoint URLs and server keys, plus mutable lists, selections
 * and filters that screens share by reading and writing these fields directly.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import java.util.ArrayList;

public class GLobalVariable {
	public static final String LINK_8BONGDA                       = "http://www.8bongda.com/xem-bong-da-truc-tuyen/link-sopcast/";
	public static final String LINK_JSON_BONGDA_VIETNAM           = "http://server-vn.example/mysopcast/livetv.php";
	public static final String LINK_JSON_BONGDA_AMERICA           = "http://server-us.example/mysopcast/livetv.php";
	public static final String LINK_JSON_TENNIS_VIETNAM           = "http://server-vn.example/mysopcast/tenis.php";
	public static final String LINK_JSON_TENNIS_AMERICA           = "http://server-us.example/mysopcast/tenis.php";
	public static final String LINK_JSON_SOPCAST_BONGDA_VIETNAM   = "http://server-vn.example/mysopcast/sopcastlinks.php?match_link=";
	public static final String LINK_JSON_SOPCAST_BONGDA_AMERICA   = "http://server-us.example/mysopcast/sopcastlinks.php?match_link=";
	public static final String LINK_JSON_24h                      = "http://server-us.example/24h/24hclip2.php";
	public static final String LINK_JSON_24h_SEARCH               = "http://server-us.example/24h/24h_search.php?";
	public static final String SERVER_VIETNAM                     = "vietnam";
	/**
	 * The two server keys are the values of the "choose_server" preference;
	 * DanhSachTranDauFragment compares only against SERVER_AMERICA.
	 */
	public static final String SERVER_AMERICA                     = "america";
	public static final String LINK_CONFIG                        = "http://server-us.example/24h/config.php";
	/**
	 * Null until the first load; each load in DanhSachTranDauFragment replaces it with a new list.
	 */
	public static ArrayList<TranDau> gDanhSachTranDau  = null;
	public static TranDau tranDauDangChon              = null;
	public static ArrayList<LinkSopCast> gDanhSachLinkSopCast = null;
	
	/**
	 * Chooses the match source and the row icons: 0, 1 or 2.
	 */
	public static int menuSelect =  0;
	public static int idxTranDau = 0;
	public static String STR_LINK_THIS_APP = "market://details?id=vn.edu.gartadex.soict.qhntc.footballclip";
	
	//Cho chức năng 24h
	public static ArrayList<Match> gMatchesList = null;
	public static Match gSelectedMatch = null;
	public static String gCurrDate = "";
	public static String gPrintDate = "";
	/**
	 * Starts at the plain list endpoint until DateTimePicker sets a search URL with a date filter.
	 */
	public static String gLinkJson = LINK_JSON_24h;
	public static String gKeyWord = "";
	//Flag for interstitial ads
	public static boolean gIsInerAds = false;
}
