package com.dorriria.girlstreamvideos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorriria.girlstreamvideos.model.Drawer;
import com.dorriria.girlstreamvideos.model.Video;
import com.dorriria.girlstreamvideos.service.ApiRequest;
import com.dorriria.girlstreamvideos.ui.activity.MainActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import youtube.YouTubeServer;

/**
 * The start: does the host's part and runs the app under Robolectric. It serves the YouTube
 * stand-in on 127.0.0.1, points ApiRequest and the Firebase stand-in at the data in stubs/, gives
 * the package a signing certificate as a device would, creates MainActivity, runs its looper and
 * clock through the splash and the network's answers, prints what the screen shows and writes
 * target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Created on the first call and reused while this class stays loaded.
     */
    private static YouTubeServer server;

    /**
     * Points ApiRequest and the Firebase stand-in at the data in stubs/.
     */
    public static void serve() throws Exception {
        if (server == null) {
            server = new YouTubeServer(new File("stubs/youtube-data.json"));
        }
        // Set again on every call, because a test may have pointed BASE_URL elsewhere.
        ApiRequest.BASE_URL = server.getBaseUrl();
        FirebaseDatabase.databaseFile = "stubs/firebase-database.json";
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        serve();
        Application app = RuntimeEnvironment.getApplication();
        // The app logs a key hash from the package signature. keyHashOfTheSignatureIsLogged checks
        // the SHA-1 of exactly these hex bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
        // Frames come with the clock, as on a device, so that the splash ring takes its 6 s.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume, and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Launches and runs the clock past the splash (the ring's 6 s, then the ad shown for 2 s), until
     * Home's 50 videos are in the grid.
     */
    public static ActivityController<MainActivity> launchPastSplash() throws Exception {
        ActivityController<MainActivity> controller = launch();
        final MainActivity activity = controller.get();
        // 10.5 s covers the ring's 6 s and the ad's 2 s, with margin for the steps between them.
        run(10500);
        waitFor(() -> count(activity, R.id.video_list) == 50);
        return controller;
    }

    /**
     * Moves the clock on in steps of 250 ms, giving the network and Picasso's thread real time.
     */
    public static void run(long millis) throws InterruptedException {
        // For example, run(1000) takes four steps, each sleeping 20 ms of real time and then
        // moving the looper on 250 ms. Any remainder is rounded up to a full step, so run(100)
        // still moves 250 ms.
        for (long step = 0; step < millis; step += 250) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 500 steps of 250 ms, which is 125 s of looper time and about 10 s of
        // real sleep, before failing.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 500) {
                throw new AssertionError("Timed out waiting");
            }
            run(250);
        }
    }

    public static int count(MainActivity activity, int listId) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(listId)).getAdapter();
        // A list with no adapter yet, as before its first load, counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }

    public static Object item(MainActivity activity, int listId, int position) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getItem(position);
    }

    public static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
    }

    private static void printTexts(View view, StringBuilder out) {
        // Collects only text that is shown and not empty, walking the children depth-first in
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launchPastSplash().get();
        // Gives the clock two more seconds before the screen is read.
        run(2000);
        System.out.println("Title: " + title(activity));
        for (int i = 0; i < count(activity, R.id.left_drawer); i++) {
            System.out.println("Drawer row " + i + ": " + ((Drawer) item(activity, R.id.left_drawer, i)).tvDrawer);
        }
        for (int i = 0; i < count(activity, R.id.video_list); i++) {
            System.out.println("Grid item " + i + ": " + ((Video) item(activity, R.id.video_list, i)).snippet.title);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder texts = new StringBuilder("Dialog open:");
            printTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println(texts);
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A dialog has its own window, outside the activity's decor, so it is drawn on top and
            // centred. For example, a 480-wide screen with a 400-wide dialog shifts it 40 px.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The target directory must already exist, as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
