/*
 * Follows the launch sequence from the package's launcher intent. The splash shows its image and
 * reports the device id and app version 4.0 into the server's deviceInfos table. After two seconds
 * it finishes and starts either the three-page user guide on first run or MainActivity on later
 * runs. Pressing the guide's enter button, which appears only on the last page, clears the app's
 * first-run flag, which is what sends the second launch straight to MainActivity, so the two
 * launches must stay in this order inside one test.
 */
package com.jalrarix.bbs.v4.ui.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.test.ServerTest;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServerTest {

    /**
     * Asserts that the manifest's launcher entry is SplashActivity before building it, so a
     * manifest change fails here instead of driving some other screen.
     */
    private Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Lets the splash's 2 s pass and returns the activity it started. */
    private Intent afterSplash(Activity splash) {
        // Idling 1900 ms and then 100 ms brackets the 2 s delay: nothing may be started before it,
        // and the splash must be finishing right after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideLaterRunsTheMainScreen() throws Exception {
        Activity splash = launch();
        ImageView image = (ImageView) splash.findViewById(R.id.splash_img);
        assertEquals(R.drawable.v4_splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Device registration is asynchronous, so the test waits for a row to appear before
        // reading the first entry.
        await(() -> !server.table("deviceInfos").isEmpty());
        JSONObject info = server.table("deviceInfos").get(0);
        assertEquals(app().getDeviceId_2(), info.getString("deviceid"));
        assertEquals("4.0", info.getString("v"));

        Intent next = afterSplash(splash);
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        View enter = guide.findViewById(R.id.btn_enter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Page index 2 is the last of three; the main looper is idled so the page change is
        // processed before the button's visibility is checked.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The first-run flag stays set until enter is pressed.
        assertTrue(app().isFirst());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(app().isFirst());

        // A second launch in the same app sees the cleared flag and skips the guide.
        next = afterSplash(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
