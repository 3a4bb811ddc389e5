/*
 * Robolectric tests of the home screen. Each test gets a freshly set-up FirstActivity and checks
 * four things: the title and its three buttons, which screen each button starts, and the
 * back-press exit screen with its privacy link and its No and Yes buttons. The fourth is the exit
 * screen's grid of apps fetched from an AdServer, where a tap is counted by the server and opens
 * the store page. Started activities are read back from Robolectric one intent per read.
 */
package mas.gifcamera.gif;

import static mas.gifcamera.gif.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own home screen,
     * already taken through create, start and resume by setup().
     */
    private final FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();

    /**
     * Takes the next intent off the shadow's queue of started activities, so a second call sees a
     * different one; it throws NullPointerException when nothing was started.
     */
    private String nextStarted(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTitleInAssetFontAndThreeButtons() {
        TextView title = home.findViewById(R.id.txttitle);
        // Only proves that some typeface other than the default was set on the title.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertTrue(title.isShown());
        assertTrue(home.findViewById(R.id.lin_createvid).isShown());
        assertTrue(home.findViewById(R.id.lin_mywork).isShown());
        assertTrue(home.findViewById(R.id.lin_fromlocal).isShown());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Each click is read back before the next one, so every assertion sees the intent of the
        // button just clicked.
        home.findViewById(R.id.lin_createvid).performClick();
        assertEquals(CameraPortraitPreview.class.getName(), nextStarted(home));
        home.findViewById(R.id.lin_mywork).performClick();
        assertEquals(MyImageViewer.class.getName(), nextStarted(home));
        home.findViewById(R.id.lin_fromlocal).performClick();
        assertEquals(ActivityLocalPhotos.class.getName(), nextStarted(home));
    }

    @Test
    public void backOpensExitScreenWhoseNoReturnsAndYesClosesTheApp() {
        // Back starts the exit screen instead of finishing home; home finishes only later, when
        // Yes is chosen.
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        assertFalse(home.isFinishing());

        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.txt_inter_privacy).performClick();
        Intent privacy = shadowOf(exit).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), privacy.getComponent().getClassName());
        Privacy_Policy_activity page = Robolectric.buildActivity(Privacy_Policy_activity.class, privacy).setup().get();
        // The WebView is taken as the first child of the content frame, so this breaks if the page
        // sets a different content view.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Makeup_Const.PRIVACY_POLICY2, shadowOf(web).getLastLoadedUrl());

        exit.findViewById(R.id.btn_no).performClick();
        // Runs work posted to the main looper, so a finish queued by the click has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        // A second exit screen is needed because the first one is already finishing after No.
        exit = Robolectric.buildActivity(AdViewExitActivity.class, exitIntent).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitGridShowsServedAppsAndATapCountsTheClickAndOpensTheStore() throws Exception {
        // The shared exit list is emptied first, so the rows counted below can only come from what
        // the AdServer returns.
        TapToStartActivity.AdData.setArrAdDataExit(new ArrayList<TapToStartActivity.AdData>());
        File icon = new File("src/main/res/drawable/loading.png");
        final AdServer server = new AdServer(80, Arrays.asList(
                new AdServer.App("Alpha Cam", "com.example.alpha", icon),
                new AdServer.App("Beta Loop", "com.example.beta", icon)));
        try {
            AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
            final RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
            // The grid fills off the main thread; waitFor keeps idling the looper until both rows
            // are bound.
            waitFor(() -> grid.getChildCount() == 2);
            assertEquals("Alpha Cam", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
            assertEquals("Beta Loop", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());

            grid.getChildAt(1).performClick();
            // The tap must reach the server as exactly one count for Beta's package before the
            // store intent is read.
            waitFor(() -> server.clicks("com.example.beta") == 1);
            Intent store = shadowOf(exit).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.beta", store.getDataString());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            server.stop();
        }
    }
}
