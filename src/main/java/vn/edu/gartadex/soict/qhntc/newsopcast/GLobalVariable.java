package vn.edu.gartadex.soict.qhntc.newsopcast;

import java.util.ArrayList;

/**
 * Process-wide shared state: every field is static, so all activities read and write the same
 * selection and lists; the lists start null until something assigns them.
 */
public class GLobalVariable {
    // Server
    public static final String SERVER_AMERICA = "america";
    public static final String SERVER_VIETNAM = "vietnam";

    // Duong Link lay traf dau da truc tuyen
    public static final String LINK_8BONGDA = "http://www.8bongda.com/xem-bong-da-truc-tuyen/link-sopcast/";

    // JSON Server: Viet Nam
    public static final String LINK_JSON_BONGDA_VIETNAM = "http://sopcast-vn.example/mysopcast/livetv.php";
    /**
     * The match link is appended directly after "match_link=", so callers must pass it already
     * URL-encoded.
     */
    public static final String LINK_JSON_SOPCAST_BONGDA_VIETNAM = "http://sopcast-vn.example/mysopcast/sopcastlinks.php?match_link=";
    public static final String LINK_JSON_TENNIS_VIETNAM = "http://sopcast-vn.example/mysopcast/tenis.php";

    // JSON Server: America
    public static final String LINK_JSON_BONGDA_AMERICA = "http://sopcast-us.example/mysopcast/livetv.php";
    public static final String LINK_JSON_SOPCAST_BONGDA_AMERICA = "http://sopcast-us.example/mysopcast/sopcastlinks.php?match_link=";
    public static final String LINK_JSON_TENNIS_AMERICA = "http://sopcast-us.example/mysopcast/tenis.php";


    // Danh sach tran dau
    public static ArrayList<TranDau> gDanhSachTranDau = null;
    // Tran Dau dang duoc chon
    public static TranDau tranDauDangChon = null;

    // Danh sach link sopcast cua tran dau
    public static ArrayList<LinkSopCast> gDanhSachLinkSopCast = null;

    /**
     * Plain static ints with no synchronization; they are meant to be touched only from the UI
     * thread.
     */
    public static int menuSelect = 0;
    public static int idxTranDau = 0;          // index cua tran dau duoc chon
}
