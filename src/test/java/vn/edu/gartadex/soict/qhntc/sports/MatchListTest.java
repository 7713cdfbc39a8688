package vn.edu.gartadex.soict.qhntc.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchListTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Feed.reset();
    }

    static String title(String name) {
        // Builds the markup the page scraper reads. The link path is the name's length, so Arsenal
        // vs Chelsea (22h00 - 15/12), 34 characters, links to /m/34/.
        return "<div class=\"story-text\"><h2><a rel=\"bookmark\" href=\"http://www.8bongda.com/m/" + name.length()
                + "/\">Link sopcast trận " + name + "</a></h2></div>";
    }

    static String match(String name, String time, String link, String live) {
        // Builds a JSON match item as the list services send it, with &ndash; between the teams.
        return "{\"match_name\":\"" + name + "\",\"match_time\":\"" + time + "\",\"match_link\":\"" + link
                + "\",\"live_status\":\"" + live + "\"}";
    }

    /** Starts MainActivity as the launcher does and waits for its first list. */
    ListView start() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.lv_danh_sach_tran_dau);
        // MainActivity loads a list on start, so an adapter being set marks the first load as
        // done.
        Feed.until(() -> list.getAdapter() != null);
        return list;
    }

    /** Picks a drawer item and waits for the match list to load again. */
    ListView pick(int item) throws Exception {
        ListView list = activity.findViewById(R.id.lv_danh_sach_tran_dau);
        ListAdapter old = list.getAdapter();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        Feed.until(() -> list.getAdapter() != old);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Gives the drawable resource the row's icon was made from, so tests compare resource ids.
        return shadowOf(((ImageView) row.findViewById(R.id.row_dstd_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a match and waits for its link list, or for the toast that there is none. */
    ListView tapMatch(ListView list, int position) throws Exception {
        list.performItemClick(null, position, 0);
        // The link list's view exists only after the tap, so the test waits for the view before
        // its adapter.
        Feed.until(() -> activity.findViewById(R.id.sopcast_fragment_list_links) != null);
        ListView links = activity.findViewById(R.id.sopcast_fragment_list_links);
        // A match with no links never gets an adapter, so the toast ends the wait instead.
        Feed.until(() -> links.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        return links;
    }

    @Test
    public void mainActivityShowsTheDrawerAndThe8bongdaMatches() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_8BONGDA, "<html><body>" + title("Arsenal vs Chelsea (22h00 - 15/12)")
                + title("AC Milan vs Inter (2h45 - 16/12)") + "</body></html>");
        ListView list = start();
        // The drawer menu has seven items.
        assertEquals(7, ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().size());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The name is the title text before the parenthesis, trailing space included; the time
        // shows the date, then at, then the hour.
        assertEquals("AC Milan vs Inter ", text(row, R.id.row_dstd_tran_dau));
        assertEquals("16/12 at 2h45", text(row, R.id.row_dstd_thoigian));
        // Rows from the HTML page get the live football icon.
        assertEquals(R.drawable.football_live, icon(row));
    }

    @Test
    public void footballFromTheJsonServiceShowsVsAndLiveIcons() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_JSON_BONGDA_AMERICA, "[" + match("Liverpool &ndash; Everton", "15/12 at 19:30", "l1", "1")
                + "," + match("Juventus &ndash; Napoli", "15/12 at 21:45", "l2", "0") + "]");
        start();
        ListView list = pick(R.id.football_xlivetv);
        assertEquals(2, list.getAdapter().getCount());
        View live = list.getAdapter().getView(0, null, list);
        // &ndash; becomes vs.
        assertEquals("Liverpool vs Everton", text(live, R.id.row_dstd_tran_dau));
        // The time is split around at, each part keeping its space, and rejoined with spaces
        // around at: 15/12 plus at plus 19:30 gives two spaces on each side.
        assertEquals("15/12  at  19:30", text(live, R.id.row_dstd_thoigian));
        // A live_status of 1 gives the live icon, and 0 the plain one.
        assertEquals(R.drawable.football_live, icon(live));
        assertEquals(R.drawable.football, icon(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void tennisFromTheJsonServiceShowsTennisIcons() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_JSON_TENNIS_AMERICA, "[" + match("Nadal &ndash; Federer", "15/12 at 14:00", "t1", "1")
                + "," + match("Serena &ndash; Venus", "15/12 at 16:00", "t2", "0") + "]");
        start();
        ListView list = pick(R.id.tennis_xlivetv);
        assertEquals("Nadal vs Federer", text(list.getAdapter().getView(0, null, list), R.id.row_dstd_tran_dau));
        assertEquals(R.drawable.tennis_live, icon(list.getAdapter().getView(0, null, list)));
        assertEquals(R.drawable.tennis, icon(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void searchJumpsToTheFirstMatchingRowAndAnEmptyQueryGoesBackToTheTop() throws Exception {
        StringBuilder page = new StringBuilder("<html><body>");
        for (int i = 0; i < 30; i++) {
            page.append(title("Team" + i + " vs Other" + i + " (20h00 - 15/12)"));
        }
        Feed.bodies.put(GLobalVariable.LINK_8BONGDA, page + "</body></html>");
        ListView list = start();
        // Waits for rows to be laid out so the list can scroll.
        Feed.until(() -> list.getChildCount() > 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Matching ignores case, and the list jumps to the first matching row, here row 25.
        search.setQuery("team25 VS", true);
        Feed.until(() -> list.getFirstVisiblePosition() == 25);
        // A query with no hit keeps the position, while an empty query goes back to row 0.
        search.setQuery("nobody", true);
        Feed.until(() -> list.getFirstVisiblePosition() == 25);
        search.setQuery("", false);
        Feed.until(() -> list.getFirstVisiblePosition() == 0);
    }

    @Test
    public void tappingAn8bongdaMatchShowsItAndTheLinksScrapedFromItsPage() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_8BONGDA, "<html><body>" + title("Arsenal vs Chelsea (22h00 - 15/12)") + "</body></html>");
        Feed.bodies.put("http://www.8bongda.com/m/34/", "<html><body><p><a href=\"http://x/\">home</a>"
                + "<a href=\"sop://broker:3912/1\">one</a> 800 Kbps<br><a href=\"sop://broker:3912/2\">two</a> 500 Kbps</p></body></html>");
        ListView links = tapMatch(start(), 0);
        assertEquals("Arsenal vs Chelsea ", ((TextView) activity.findViewById(R.id.sopcast_fragment_tv_tran_dau)).getText().toString());
        assertEquals("15/12 at 22h00", ((TextView) activity.findViewById(R.id.sopcast_fragment_tv_thoi_gian_ngay_thang)).getText().toString());
        assertEquals(2, links.getAdapter().getCount());
        View row = links.getAdapter().getView(1, null, links);
        // The title is Link 2, then two spaces, then the text after the anchor.
        assertEquals("Link 2  500 Kbps", text(row, R.id.row_link_sopcast_text_view));
        assertEquals("sop://broker:3912/2", text(row, R.id.row_link_sopcast_text_view_link));
    }

    @Test
    public void jsonLinksAreTitledByBitrateAndTappingOnePlaysItsSopLink() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_JSON_BONGDA_AMERICA, "[" + match("A &ndash; B", "15/12 at 19:30", "http://m/1", "1") + "]");
        // The link service URL is the server's sopcastlinks.php with match_link appended
        // unencoded.
        Feed.bodies.put("http://sopcast-links.example/mysopcast/sopcastlinks.php?match_link=http://m/1",
                "[{\"soplink\":\"sop://b:3912/1\",\"bitrate\":\"800\"},{\"soplink\":\"sop://b:3912/2\",\"bitrate\":\"\"}]");
        start();
        ListView links = tapMatch(pick(R.id.football_xlivetv), 0);
        // A bitrate goes in brackets after the link number, and an empty one leaves just Link 2.
        assertEquals("Link 1 ( 800 )", text(links.getAdapter().getView(0, null, links), R.id.row_link_sopcast_text_view));
        assertEquals("Link 2", text(links.getAdapter().getView(1, null, links), R.id.row_link_sopcast_text_view));
        links.performItemClick(null, 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping a link opens its sop URL with ACTION_VIEW.
        assertEquals("sop://b:3912/2", play.getDataString());
    }

    @Test
    public void aMatchWithoutLinksGivesTheNotAvailableToast() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_JSON_TENNIS_AMERICA, "[" + match("A &ndash; B", "15/12 at 19:30", "http://m/2", "0") + "]");
        start();
        ListView links = tapMatch(pick(R.id.tennis_xlivetv), 0);
        // The 404 leaves the link list without an adapter and gives the toast, while the logged
        // request shows the links were asked for.
        assertEquals(null, links.getAdapter());
        assertEquals("SopCast links are not available now!", ShadowToast.getTextOfLatestToast());
        assertTrue(Feed.requests.contains("http://sopcast-links.example/mysopcast/sopcastlinks.php?match_link=http://m/2"));
    }

    @Test
    public void theVietnamServerChosenInSettingsServesTheListsAndLinks() throws Exception {
        Feed.bodies.put(GLobalVariable.LINK_JSON_BONGDA_VIETNAM, "[" + match("C &ndash; D", "15/12 at 18:00", "http://m/3", "1") + "]");
        start();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.settings_app, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settingsActivity.getFragmentManager().findFragmentById(android.R.id.content);
        // choose_server starts as america, and setting vietnam switches both the list URL and the
        // link service host.
        ListPreference server = (ListPreference) fragment.findPreference("choose_server");
        assertEquals("america", server.getValue());
        server.setValue(GLobalVariable.SERVER_VIETNAM);
        ListView list = pick(R.id.football_xlivetv);
        assertEquals("C vs D", text(list.getAdapter().getView(0, null, list), R.id.row_dstd_tran_dau));
        tapMatch(list, 0);
        assertTrue(Feed.requests.contains("http://sopcast-mirror.example/mysopcast/sopcastlinks.php?match_link=http://m/3"));
    }

    @Test
    public void helpOpensTheInfoPageAndVoteOpensTheStoreLink() throws Exception {
        start();
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.help, 0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens the info page through an ACTION_VIEW Intent rather than through InfoActivity.
        assertEquals("http://sopcast-links.example/mysopcast/info_new.htm", help.getDataString());
        nav.getMenu().performIdentifierAction(R.id.vote, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Vote shows a support-library AlertDialog whose positive button opens the app's own store
        // page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Feed.until(() -> !dialog.isShowing());
        assertEquals("market://details?id=vn.edu.gartadex.soict.qhntc.sports", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void an8bongdaTitleIsAddedOnlyWithItsTimeAndDate() {
        GLobalVariable.gDanhSachTranDau = new ArrayList<>();
        DanhSachTranDauFragment fragment = new DanhSachTranDauFragment();
        // These calls run without the screen. Only the first and last titles are added: the second
        // lacks the opening parenthesis, the third lacks the closing one, and the fourth has no
        // name or date.
        fragment.tachThongTin8bongda("Link sopcast trận Real Madrid vs Barcelona (3h00 - 16/12)", "http://a/");
        fragment.tachThongTin8bongda("Link sopcast trận Real Madrid vs Barcelona 3h00 - 16/12)", "http://b/");
        fragment.tachThongTin8bongda("Link sopcast trận Real Madrid vs Barcelona (3h00 - 16/12", "http://c/");
        fragment.tachThongTin8bongda("Link sopcast (3h00)", "http://d/");
        fragment.tachThongTin8bongda("Link sopcast trận Everton  vs Leeds (1h00 - 17/12)", "http://e/");
        assertEquals(2, GLobalVariable.gDanhSachTranDau.size());
        // Spacing inside the name is kept as given.
        assertEquals("Everton  vs Leeds ", GLobalVariable.gDanhSachTranDau.get(1).tran_dau);
        TranDau td = GLobalVariable.gDanhSachTranDau.get(0);
        assertEquals("Real Madrid vs Barcelona ", td.tran_dau);
        assertEquals("3h00", td.thoi_gian);
        assertEquals("16/12", td.ngay_thang);
        assertEquals("http://a/", td.link);
    }

    @Test
    public void theJsonListParseSplitsTheTimeAndSkipsBadItems() throws Exception {
        Feed.bodies.put("http://list/ok", "[" + match("E &ndash; F", "Live", "l", "1") + ",{\"match_name\":\"no time\"},"
                + match("G &ndash; H", "16/12 at 17:00", "l", "yes") + "]");
        Feed.bodies.put("http://list/bad", "<html>not json</html>");
        GLobalVariable.gDanhSachTranDau = new ArrayList<>();
        DanhSachTranDauFragment fragment = new DanhSachTranDauFragment();
        // downloadJson runs on the test thread here and fetches through the same proxy as the app.
        fragment.downloadJson("http://list/ok");
        // Two of the three items are kept; the one without match_time is skipped.
        assertEquals(2, GLobalVariable.gDanhSachTranDau.size());
        TranDau noSplit = GLobalVariable.gDanhSachTranDau.get(0);
        // A time without at, such as Live, leaves both date and time empty, and a live_status of 1
        // sets bTrucTiep.
        assertEquals("", noSplit.ngay_thang + noSplit.thoi_gian);
        assertTrue(noSplit.bTrucTiep);
        TranDau split = GLobalVariable.gDanhSachTranDau.get(1);
        // 16/12 at 17:00 splits into 16/12 with its trailing space and 17:00 with its leading one,
        // and a live_status of yes is not live.
        assertEquals("16/12 ", split.ngay_thang);
        assertEquals(" 17:00", split.thoi_gian);
        assertFalse(split.bTrucTiep);
        // An HTML body, a 404 and, below, a failed connection all add nothing and do not throw.
        fragment.downloadJson("http://list/bad");
        fragment.downloadJson("http://list/missing");
        // Points the proxy at port 1 so the fetch cannot connect; the next reset sets the real
        // port again.
        System.setProperty("http.proxyPort", "1");
        fragment.downloadJson("http://list/ok");
        assertEquals(2, GLobalVariable.gDanhSachTranDau.size());
    }
}
