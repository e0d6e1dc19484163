/*
 * Drives MainActivity and the screens it opens under Robolectric, with AppStart's launch, clock
 * steps and adapter reads. The tests cover the splash and ad timing, drawer navigation, paging of
 * playlists and favorites, pull-to-refresh, the player's favorite toggle, outside links and the
 * promo dialog. Each test starts with an empty favorites table in Realm and the ad-failure flag
 * cleared. Favorites are seeded straight into Realm, and the reload flag is written under
 * "kReload" in CommonUtils' preferences. The clock moves in 250 ms steps of the main looper, so
 * each millisecond mark is total time since launch.
 */
package com.dorriria.girlstreamvideos;

import static com.dorriria.girlstreamvideos.AppStart.count;
import static com.dorriria.girlstreamvideos.AppStart.item;
import static com.dorriria.girlstreamvideos.AppStart.launch;
import static com.dorriria.girlstreamvideos.AppStart.launchPastSplash;
import static com.dorriria.girlstreamvideos.AppStart.run;
import static com.dorriria.girlstreamvideos.AppStart.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorriria.girlstreamvideos.common.CommonUtils;
import com.dorriria.girlstreamvideos.model.Video;
import com.dorriria.girlstreamvideos.model.VideoId;
import com.dorriria.girlstreamvideos.ui.activity.InformationActivity;
import com.dorriria.girlstreamvideos.ui.activity.MainActivity;
import com.dorriria.girlstreamvideos.ui.activity.PlayerActivity;
import com.dorriria.girlstreamvideos.util.ManagerForLoadingDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private Realm realm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        realm = Realm.getInstance(new RealmConfiguration.Builder(app).build());
        realm.beginTransaction();
        // Removes every stored VideoId so that no favorite carries over from an earlier test.
        realm.where(VideoId.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        // InterstitialAd.failToLoad is static; resetting it keeps one test's ad failure out of the
        // next.
        InterstitialAd.failToLoad = false;
    }

    private void storeFavorites(int from, int to) {
        realm.beginTransaction();
        for (int i = from; i <= to; i++) {
            // Ids are vid plus an 8-digit zero-padded number, so 17 becomes vid00000017, the form
            // the grid's items carry.
            realm.copyToRealm(new VideoId(String.format("vid%08d", i)));
        }
        realm.commitTransaction();
    }

    private static String gridTitle(MainActivity activity, int position) {
        return ((Video) item(activity, R.id.video_list, position)).snippet.title;
    }

    private static boolean drawerOpen(MainActivity activity) {
        // The drawer list's visibility is taken as open or closed.
        return activity.findViewById(R.id.left_drawer).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the drawer with the action bar's home button when it is closed, then taps a row.
     */
    private static void tapDrawerRow(MainActivity activity, int position) {
        if (!drawerOpen(activity)) {
            // The home button toggles the drawer, so it is clicked only when closed; clicking it
            // while open would close it.
            shadowOf(activity).clickMenuItem(android.R.id.home);
        }
        shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(position);
    }

    private static void waitForGrid(final MainActivity activity, final int size) throws InterruptedException {
        // Also requires that no loading dialog is showing, so a load still running doesn't count
        // as done; the extra 250 ms step lets work posted after the last change run.
        AppStart.waitFor(() -> count(activity, R.id.video_list) == size && !loadingDialogShown());
        run(250);
    }

    private static boolean loadingDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ManagerForLoadingDialog && dialog.isShowing();
    }

    /**
     * Scrolls the grid to its last item and waits until the grid holds the given count.
     */
    private static void scrollToBottom(MainActivity activity, int expected) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.video_list);
        // Selecting the last position brings the grid's end into view, where further pages are
        // loaded; 500 ms passes before the wait starts.
        grid.setSelection(grid.getCount() - 1);
        run(500);
        waitForGrid(activity, expected);
    }

    private static void pull(MainActivity activity) {
        View layout = activity.findViewById(R.id.refresh_layout);
        // A 250 px drag downward from y=50 to y=300, with events at 0, 10 and 20 ms, is the swipe
        // that the refresh layout takes as a pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void startShowsHomeAfterSplashWithDrawerOpen() throws Exception {
        MainActivity activity = launchPastSplash().get();
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals("Home", title(activity));
        // After the splash, the drawer starts open over Home.
        assertTrue(drawerOpen(activity));
        assertEquals("Live stream 1", gridTitle(activity, 0));
        assertEquals("Live stream 50", gridTitle(activity, 49));
    }

    @Test
    public void offlineStartShowsNoInternetDialogAndRequestsNothing() throws Exception {
        // A null active network makes the app's connectivity check fail from the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch().get();
        run(3000);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.no_internet_message), message.getText().toString());
        // No adapter means no list ever reached the grid.
        assertNull(((GridView) activity.findViewById(R.id.video_list)).getAdapter());
    }

    @Test
    public void loadedInterstitialEndsRingAtHundredAndItsCloseShowsMainView() throws Exception {
        MainActivity activity = launch().get();
        // At 7.25 s the ring has finished and reads 100%, while the drawer is still shut.
        run(7250);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertFalse(drawerOpen(activity));
        // At 8.75 s the splash is gone, but the drawer stays shut while the ad is on screen.
        run(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertFalse("the ad is still open", drawerOpen(activity));
        // At 9.75 s the ad has closed and the drawer is open.
        run(1000);
        assertTrue(drawerOpen(activity));
    }

    @Test
    public void failedInterstitialIsRetriedOnceThenMainViewShows() throws Exception {
        // Every interstitial load now fails; the main view must appear by 2.5 s instead of after
        // the ring.
        InterstitialAd.failToLoad = true;
        MainActivity activity = launch().get();
        run(1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        run(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertTrue(drawerOpen(activity));
        // At 7.5 s the ring's text reads 99%, the value this test pins for the ring after the
        // failed ads.
        run(5000);
        assertEquals("99%", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
    }

    @Test
    public void drawerSwitchesSlotsAndHomeButtonAndBackToggleIt() throws Exception {
        MainActivity activity = launchPastSplash().get();
        // Rows by position are 0 Home, 1 Hot Girl Live, 2 Favorited, 3 fan page, 4 rate and 5
        // about; a tap closes the drawer and changes the title.
        tapDrawerRow(activity, 1);
        assertFalse(drawerOpen(activity));
        assertEquals("Hot Girl Live", title(activity));
        // Hot Girl Live loads a first page of 30.
        waitForGrid(activity, 30);
        tapDrawerRow(activity, 2);
        assertEquals("Favorited", title(activity));
        waitForGrid(activity, 0);
        tapDrawerRow(activity, 0);
        assertEquals("Home", title(activity));
        // Home's 50 are back right after the switch, with no wait.
        assertEquals(50, count(activity, R.id.video_list));

        // The home button toggles the drawer: open, then closed, then open again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(drawerOpen(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The first back press only closes the drawer; the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(drawerOpen(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistPagesByTokenUntilTheLastPage() throws Exception {
        MainActivity activity = launchPastSplash().get();
        tapDrawerRow(activity, 1);
        waitForGrid(activity, 30);
        // One scroll takes 30 to 60; the next page adds only 1, making 61, and a further scroll
        // plus 2 s leaves 61, so nothing loads after the last page.
        scrollToBottom(activity, 60);
        assertEquals("Live stream 60", gridTitle(activity, 59));
        scrollToBottom(activity, 61);
        scrollToBottom(activity, 61);
        run(2000);
        assertEquals(61, count(activity, R.id.video_list));
    }

    @Test
    public void favoritesLoadNewestFirstInBatchesAndRebuildOnReturn() throws Exception {
        // Seeds favorites vid00000001 through vid00000017.
        storeFavorites(1, 17);
        ActivityController<MainActivity> controller = launchPastSplash();
        MainActivity activity = controller.get();
        tapDrawerRow(activity, 2);
        // Newest first, in batches of 15: ids 17 down to 3 fill positions 0 to 14.
        waitForGrid(activity, 15);
        assertEquals("Live stream 17", gridTitle(activity, 0));
        assertEquals("Live stream 3", gridTitle(activity, 14));
        // The next batch holds the remaining two, 2 and 1, making 17.
        scrollToBottom(activity, 17);
        assertEquals("Live stream 1", gridTitle(activity, 16));
        // All 17 are shown, so another scroll loads nothing more.
        scrollToBottom(activity, 17);
        run(2000);
        assertEquals(17, count(activity, R.id.video_list));

        // While the activity is stopped, id 20 is stored and the reload flag is set; restart and
        // resume then bring it back.
        controller.pause().stop();
        storeFavorites(20, 20);
        CommonUtils.getSharedPreferences(app).edit().putBoolean("kReload", true).commit();
        controller.restart().resume();
        // Rebuilt from the start: of the 18 stored, the first batch of 15 opens with the newest,
        // 20.
        waitForGrid(activity, 15);
        assertEquals("Live stream 20", gridTitle(activity, 0));
        // The read defaults to true, so a false result shows the activity cleared the flag.
        assertFalse(CommonUtils.getSharedPreferences(app).getBoolean("kReload", true));
    }

    @Test
    public void pullToRefreshReloadsTheSlotFromItsStart() throws Exception {
        MainActivity activity = launchPastSplash().get();
        pull(activity);
        // A pull empties the grid at once, and then Home refills to 50.
        assertEquals(0, count(activity, R.id.video_list));
        waitForGrid(activity, 50);
        tapDrawerRow(activity, 1);
        waitForGrid(activity, 30);
        scrollToBottom(activity, 60);
        ((GridView) activity.findViewById(R.id.video_list)).setSelection(0);
        run(500);
        pull(activity);
        // The pull reloads the playlist from its first page of 30, starting again at Live stream
        // 1, and paging reaches 60 again.
        waitForGrid(activity, 30);
        assertEquals("Live stream 1", gridTitle(activity, 0));
        scrollToBottom(activity, 60);
    }

    @Test
    public void tapPlaysVideoWhoseButtonAddsAndRemovesTheFavorite() throws Exception {
        ActivityController<MainActivity> controller = launchPastSplash();
        MainActivity activity = controller.get();
        ((GridView) activity.findViewById(R.id.video_list)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("vid00000002", intent.getStringExtra("kVideoId"));

        // Builds the player from the same intent the grid started.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("Live stream 2", ((TextView) player.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) player.findViewById(R.id.webView)).getLastLoadedUrl().contains("/embed/vid00000002"));
        TextView button = (TextView) player.findViewById(R.id.btnFavorite);
        // The first click adds the favorite: the label switches to remove and the reload flag
        // turns true.
        button.performClick();
        assertEquals(app.getString(R.string.remove_favorite), button.getText().toString());
        assertTrue(CommonUtils.getSharedPreferences(app).getBoolean("kReload", false));

        tapDrawerRow(activity, 2);
        // The Favorited slot now holds exactly that one video.
        waitForGrid(activity, 1);
        ((GridView) activity.findViewById(R.id.video_list)).getChildAt(0).performClick();
        assertEquals("vid00000002", shadowOf(activity).getNextStartedActivity().getStringExtra("kVideoId"));
        // A second click on the same player removes the favorite again.
        button.performClick();
        assertEquals(app.getString(R.string.add_favorite), button.getText().toString());
        // With the flag set, a pause and resume of the main screen rebuilds Favorited, which is
        // now empty.
        controller.pause().resume();
        waitForGrid(activity, 0);
    }

    @Test
    public void fanpageRateAndAboutOpenTheirScreens() throws Exception {
        MainActivity activity = launchPastSplash().get();
        tapDrawerRow(activity, 3);
        // With no Facebook app installed, the page opens as a plain web address.
        assertEquals("https://www.facebook.com/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002849;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        tapDrawerRow(activity, 3);
        assertEquals("fb://page/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());
        facebook.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        tapDrawerRow(activity, 3);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());

        tapDrawerRow(activity, 4);
        // Rate opens the address held in the app_link string.
        assertEquals(app.getString(R.string.app_link), shadowOf(activity).getNextStartedActivity().getDataString());
        tapDrawerRow(activity, 5);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), about.getComponent().getClassName());
        InformationActivity information = Robolectric.buildActivity(InformationActivity.class, about).setup().get();
        // The About screen writes the package's versionName into its version line.
        assertEquals("Version 1.0", ((TextView) information.findViewById(R.id.tvVersion)).getText().toString());
    }

    private static Dialog shownPromo() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts as the promo only if it is showing and has the promo description view;
        // otherwise the result is null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvAdsDescription) != null ? dialog : null;
    }

    private static Dialog launchForPromo(String database) throws Exception {
        File file = File.createTempFile("database", ".json");
        // Each call writes the given JSON to a new temp file, which becomes the database for that
        // launch.
        Files.write(file.toPath(), database.getBytes("UTF-8"));
        ActivityController<MainActivity> controller = launch();
        // Set after launch, because launch() calls serve(), and serve() points databaseFile back
        // at stubs/firebase-database.json.
        FirebaseDatabase.databaseFile = file.getPath();
        // 12 s covers the splash and the ad that follows it.
        run(12000);
        // A full teardown, so the next launch starts from a fresh activity.
        controller.pause().stop().destroy();
        return shownPromo();
    }

    @Test
    public void promoShowsOnceForNewContentAndAcceptOpensItsLink() throws Exception {
        // option_interstitial is 2 and ends up stored as kAdInterstitialShow; is_show and the
        // description are filled in for each launch.
        String promo = "{\"option_interstitial\": 2, \"pop_up_info\": {\"is_show\": %s, \"description\": \"%s\","
                + " \"link\": \"https://example.com/app\", \"thumbnail\": \"android.resource://com.dorriria.girlstreamvideos/drawable/splash\"}}";
        Dialog dialog = launchForPromo(String.format(promo, "true", "New app"));
        assertEquals("New app", ((TextView) dialog.findViewById(R.id.tvAdsDescription)).getText().toString());
        assertEquals(2, CommonUtils.getSharedPreferences(app).getInt("kAdInterstitialShow", 0));
        // Cancel closes the promo.
        dialog.findViewById(R.id.btnAdsCancel).performClick();
        assertFalse(dialog.isShowing());
        // The same description a second time shows nothing, and is_show false hides even new
        // content.
        assertNull(launchForPromo(String.format(promo, "true", "New app")));
        assertNull(launchForPromo(String.format(promo, "false", "Other app")));

        dialog = launchForPromo(String.format(promo, "true", "Third app"));
        // Accept closes the dialog and opens the promo's link, started from the application
        // context.
        dialog.findViewById(R.id.btnAdsAccept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://example.com/app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void keyHashOfTheSignatureIsLogged() throws Exception {
        launch();
        // SHA-1 over the same eight bytes that launch sets as the package signature; the logged
        // line under tag KeyHash: is that digest in MIME Base64 plus a newline.
        byte[] digest = MessageDigest.getInstance("SHA").digest(new byte[] {0x01, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef});
        assertEquals(Base64.getMimeEncoder().encodeToString(digest) + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
    }
}
