/*
 * Robolectric tests of the clip screens: ClipActivity loads its clip list and config from the
 * loopback Feed, and MatchActivity plays the clip picked there. Each test resets Feed and the
 * shared GLobalVariable state and puts the bodies the screen will fetch. It then drives views,
 * menus and dialogs, and uses Feed.until to wait for the background loads. holdTasks blocks
 * AsyncTask's serial executor, so a test can act before a load finishes. A launch counter in
 * SharedPreferences decides whether back leaves or asks for a rating.
 */
package vn.edu.gartadex.soict.qhntc.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipTest {
    /**
     * These are the two URLs ClipActivity fetches at start. CONFIG gets no body unless a test puts
     * one, so Feed answers it with 404.
     */
    static final String CLIPS = "http://sopcast-us.example/24h/24hclip2.php";
    static final String CONFIG = "http://sopcast-us.example/24h/config.php";
    ClipActivity activity;

    @Before
    public void setUp() throws Exception {
        Feed.reset();
        // There are four items: one name with a suffix after a colon; one name that starts with a
        // colon and has a date that is not a date; one with no video link, which the tests expect
        // to be dropped; and one whose link is too short to play.
        Feed.bodies.put(CLIPS, "[" + clip("Arsenal 2-1 Chelsea: Highlights", "http://v/1.mp4", "2026-12-11")
                + "," + clip(":Milan 0-0 Inter", "http://v/2.mp4", "x")
                + ",{\"match_name\":\"no video link\"},"
                + clip("Lyon 1-1 Nice", "n/a", "2026-12-10") + "]");
    }

    static String clip(String name, String video, String date) {
        return "{\"match_name\":\"" + name + "\",\"match_link\":\"l\",\"match_image\":\"http://img/" + name.length()
                + ".png\",\"video_link\":\"" + video + "\",\"date\":\"" + date + "\"}";
    }

    /** Starts ClipActivity and waits for its clip list and its config. */
    ListView start() throws Exception {
        activity = Robolectric.setupActivity(ClipActivity.class);
        ListView list = activity.findViewById(R.id.main_listview);
        // The list and the config load in separate tasks, and mSearchView starts out null, so all
        // three must hold before a test can use the screen.
        Feed.until(() -> list.getAdapter() != null && Feed.requests.contains(CONFIG) && activity.mSearchView != null);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String name(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.txtMatch);
    }

    @Test
    public void clipListShowsNamesTimesNumbersAndThumbnails() throws Exception {
        ListView list = start();
        // The count is three, not four, because the item without a video link is left out.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The text after the colon is cut from the name, while the colon at the very start of the
        // Milan name is kept.
        assertEquals("Arsenal 2-1 Chelsea", text(first, R.id.txtMatch));
        assertEquals("Time: 2026-12-11", text(first, R.id.txtTime));
        assertEquals("1", text(first, R.id.match_index));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(":Milan 0-0 Inter", text(second, R.id.txtMatch));
        // A date that is not a date, here x, is shown as the last 24 hours.
        assertEquals("Time: last 24 hours", text(second, R.id.txtTime));
        assertEquals("2", text(second, R.id.match_index));
        // The thumbnail loads in the background, so the test waits for its request rather than
        // checking an image.
        Feed.until(() -> Feed.requests.contains("http://img/31.png"));
    }

    @Test
    public void searchFiltersOnSubmitKeepsTheListWithoutAHitAndRestoresItWhenEmptied() throws Exception {
        ListView list = start();
        SearchView search = activity.mSearchView;
        // Submitting runs the filter, and matching ignores case, since lyon finds Lyon.
        search.setQuery("lyon", true);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lyon 1-1 Nice", name(list, 0));
        search.setQuery("nobody", true);
        // A query with no hit leaves the last filtered list in place rather than emptying it.
        assertEquals("Lyon 1-1 Nice", name(list, 0));
        // An empty query restores the full list even without submitting.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Picks a date in the label's dialog and waits for the list that it reloads. */
    void pickDate(ListView list, int year, int month, int day, boolean allMonths, boolean allDays) throws Exception {
        activity.mDtTextView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.select_year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.select_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.select_date)).setValue(day);
        ((CheckBox) dialog.findViewById(R.id.checkbox_allmonth)).setChecked(allMonths);
        ((CheckBox) dialog.findViewById(R.id.checkbox_alldate)).setChecked(allDays);
        // The reload installs a new adapter, so waiting for the reference to change waits for the
        // new list.
        Object old = list.getAdapter();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Feed.until(() -> list.getAdapter() != old);
    }

    @Test
    public void pickingADateShowsItAndReloadsTheClipsOfThatDay() throws Exception {
        // The date search uses a different host from the clip list, and the full URL must match
        // the key given to Feed exactly, with month and day unpadded.
        Feed.bodies.put("http://server-us.example/24h/24h_search.php?year=2025&month=3&day=7",
                "[" + clip("Roma 1-0 Lazio: Highlights", "http://v/9.mp4", "2025-03-07") + "]");
        ListView list = start();
        pickDate(list, 2025, 3, 7, false, false);
        // The label shows the chosen date as year/month/day.
        assertEquals("2025/3/7", activity.mDtTextView.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Roma 1-0 Lazio", name(list, 0));
    }

    /** Holds AsyncTask's serial executor, as a slow task ahead of the screen's would, until counted down. */
    static CountDownLatch holdTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so every task queued after this one waits
        // until the latch is counted down.
        AsyncTask.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    @Test
    public void aReloadEmptiesTheShownListOnTheUiThreadSoItStillLaysOutWhileLoading() throws Exception {
        ListView list = start();
        activity.mDtTextView.performClick();
        // The hold is queued before the reload, so the reload's task waits behind it while the UI
        // thread keeps running.
        CountDownLatch hold = holdTasks();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // All pending UI-thread work runs while the reload is still blocked, so whatever the list
        // shows now came from the UI thread, not from the task.
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        // Waits up to five seconds (500 tries of 10 ms) for the search request, without failing if
        // it never comes.
        for (int i = 0; i < 500 && Feed.requests.stream().noneMatch(url -> url.contains("24h_search")); i++) {
            Thread.sleep(10);
        }
        // Layout must go through while the load is still pending, with the list already emptied.
        list.layout(0, 0, 360, 640);
        assertEquals(0, list.getCount());
    }

    @Test
    public void theAllMonthAndAllDaysBoxesWidenTheSearchToTheYearOrMonth() throws Exception {
        ListView list = start();
        pickDate(list, 2024, 5, 9, true, true);
        // With both boxes ticked, the month and day are left out, and the label and the URL keep
        // only the year.
        assertEquals("2024/ALL", activity.mDtTextView.getText().toString());
        assertTrue(Feed.requests.contains("http://server-us.example/24h/24h_search.php?year=2024"));
        pickDate(list, 2024, 5, 9, false, true);
        assertEquals("2024/5/ALL", activity.mDtTextView.getText().toString());
        // Ticking only the all-days box keeps the month.
        assertTrue(Feed.requests.contains("http://server-us.example/24h/24h_search.php?year=2024&month=5"));
        // No body was put for these URLs, so Feed answers 404 and the reloaded list is empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aSearchBeforeTheClipsHaveLoadedKeepsTheScreen() throws Exception {
        // Blocking the executor keeps the clip list from loading, so the search runs while the
        // list has no adapter.
        CountDownLatch hold = holdTasks();
        try {
            activity = Robolectric.setupActivity(ClipActivity.class);
            Feed.until(() -> activity.mSearchView != null);
            activity.mSearchView.setQuery("lyon", true);
            // The screen must stay up with no adapter set, rather than fail on the missing list.
            assertNull(((ListView) activity.findViewById(R.id.main_listview)).getAdapter());
        } finally {
            // The latch is released in finally, so a failed assertion cannot leave later tasks
            // blocked.
            hold.countDown();
        }
        // Waits for the queued loads to run so they do not spill into the next test.
        Feed.until(() -> Feed.requests.contains(CONFIG));
    }

    @Test
    public void tappingAClipPlaysItInMatchActivityWhichPlaysOthersAndHidesItsInfoInLandscape() throws Exception {
        ListView list = start();
        // Position 0 is the Arsenal clip, whose link is playable.
        list.performItemClick(null, 0, 0);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        // The started Intent is handed to MatchActivity as it would be on a device.
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, watch).setup();
        MatchActivity match = controller.get();
        VideoView video = match.findViewById(R.id.video_player);
        assertEquals("http://v/1.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Arsenal 2-1 Chelsea", ((TextView) match.findViewById(R.id.sopcast_fragment_tv_tran_dau)).getText().toString());
        ListView clips = match.findViewById(R.id.lv_matches_list);
        // MatchActivity lists the same three clips, and tapping one plays it in place.
        assertEquals(3, clips.getAdapter().getCount());
        clips.performItemClick(null, 1, 1);
        assertEquals("http://v/2.mp4", shadowOf(video).getVideoURIString());
        View info = match.findViewById(R.id.clip_match_info);
        // A configuration change to landscape must hide the match info, and turning back to
        // portrait must show it again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, info.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void aClipWithAShortLinkIsNotPlayedAndMatchActivitySearchPlaysFromItsResults() throws Exception {
        ListView list = start();
        // Position 2 is the Lyon clip with link n/a, so tapping it gives a toast and opens no new
        // screen.
        list.performItemClick(null, 2, 2);
        assertEquals("The Video is now not available now", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Feed.until(() -> match.mSearchView != null);
        // NICE in capitals still finds Lyon 1-1 Nice. That clip's short link gives a toast with
        // its own wording, and the Milan clip keeps playing.
        match.mSearchView.setQuery("NICE", true);
        ListView clips = match.findViewById(R.id.lv_matches_list);
        assertEquals(1, clips.getAdapter().getCount());
        clips.performItemClick(null, 0, 0);
        assertEquals("Video is not available now", ShadowToast.getTextOfLatestToast());
        assertEquals("http://v/2.mp4", shadowOf((VideoView) match.findViewById(R.id.video_player)).getVideoURIString());
        match.mSearchView.setQuery("", false);
        assertEquals(3, clips.getAdapter().getCount());
    }

    @Test
    public void helpOpensInfoActivityOnlineAndTheInfoDialogOffline() throws Exception {
        start();
        // While online, help starts InfoActivity, whose first child view holds the info string.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent info = shadowOf(activity).getNextStartedActivity();
        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        String text = activity.getString(R.string.info);
        assertEquals(text, ((TextView) ((ViewGroup) shadowOf(infoActivity).getContentView()).getChildAt(0)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screen offline, so help shows the same text in a
        // dialog instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static Dialog adsDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that has the app-name view counts, so any other latest dialog reads as
        // none.
        return dialog != null && dialog.findViewById(R.id.ads_app_name) != null ? dialog : null;
    }

    @Test
    public void theConfigShowsThePromotedAppAndTurnsTheInterstitialOn() throws Exception {
        // An interstitial value of 1 turns the flag on, and the other fields fill the promotion
        // dialog.
        Feed.bodies.put(CONFIG, "{\"interstitial\":\"1\",\"app_name\":\"Quiz\",\"app_link\":\"market://details?id=quiz\",\"app_descript\":\"A quiz\"}");
        start();
        Feed.until(() -> adsDialog() != null);
        Dialog dialog = adsDialog();
        assertEquals("Quiz", ((TextView) dialog.findViewById(R.id.ads_app_name)).getText().toString());
        assertEquals("A quiz", ((TextView) dialog.findViewById(R.id.ads_app_desc)).getText().toString());
        assertTrue(GLobalVariable.gIsInerAds);
        // The detail button opens app_link, and the exit button closes the dialog.
        dialog.findViewById(R.id.ads_btn_detail).performClick();
        assertEquals("market://details?id=quiz", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ads_btn_exit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBadInterstitialFlagTurnsItOffAndAShortAppNameHidesTheDialog() throws Exception {
        // The flag is set to true first so the test can see the bad flag turn it off.
        GLobalVariable.gIsInerAds = true;
        // A flag other than 1 turns the interstitial off, and the two-letter app name keeps the
        // dialog from showing.
        Feed.bodies.put(CONFIG, "{\"interstitial\":\"yes\",\"app_name\":\"Qz\",\"app_link\":\"l\",\"app_descript\":\"d\"}");
        start();
        Feed.until(() -> !GLobalVariable.gIsInerAds);
        // Gives the main looper one second, so a dialog posted with a delay would have appeared by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(adsDialog());
    }

    @Test
    public void leavingBeforeTheConfigArrivesShowsNoPromotedAppDialog() throws Exception {
        Feed.bodies.put(CONFIG, "{\"interstitial\":\"1\",\"app_name\":\"Quiz\",\"app_link\":\"l\",\"app_descript\":\"d\"}");
        CountDownLatch hold = holdTasks();
        activity = Robolectric.setupActivity(ClipActivity.class);
        // Finishing while the config task is held means its result arrives after the screen has
        // gone.
        activity.finish();
        hold.countDown();
        CountDownLatch configDone = new CountDownLatch(1);
        // This runnable is queued behind the config task on the serial executor, so by the time it
        // runs the config has been fetched; idling then delivers the result on the UI thread.
        AsyncTask.execute(configDone::countDown);
        Feed.until(() -> configDone.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is still taken from the config, but no dialog is shown for a finished screen.
        assertTrue(GLobalVariable.gIsInerAds);
        assertNull(adsDialog());
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ClipActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void backAfterMoreThanFiveLaunchesAsksToRateAndRatingOpensTheStore() throws Exception {
        // The stored 5 plus this launch is more than five, so back asks for a rating instead of
        // leaving.
        prefs().edit().putInt("app_count", 5).commit();
        start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Rating records is_voted and opens the app's store link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Feed.until(() -> !dialog.isShowing());
        assertTrue(prefs().getBoolean("is_voted", false));
        assertEquals(GLobalVariable.STR_LINK_THIS_APP, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAtTheFifthLaunchLeavesAndExitFromThePromptResetsTheCount() throws Exception {
        // The stored 4 plus this launch makes the fifth, when back still leaves; the second start
        // makes the sixth.
        prefs().edit().putInt("app_count", 4).commit();
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Exit from the prompt leaves the screen, resets app_count to 0 and does not set is_voted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Feed.until(() -> activity.isFinishing());
        assertEquals(0, prefs().getInt("app_count", -1));
        assertFalse(prefs().getBoolean("is_voted", false));
    }

    @Test
    public void theScreensShowAdPlaceholdersAndLeavingAClipSkipsTheUnloadedInterstitial() throws Exception {
        start();
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        GLobalVariable.gIsInerAds = true;
        // MatchActivity is built without an Intent, so the selected clip is put into
        // gSelectedMatch directly, from the list ClipActivity loaded.
        GLobalVariable.gSelectedMatch = GLobalVariable.gMatchesList.get(0);
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class).setup();
        assertTrue(controller.get().findViewById(R.id.adView2) instanceof AdView);
        // With the interstitial on but no ad loaded, pausing must not start another screen.
        controller.pause();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
