/*
 * Checks the daily sign-in popup on MainActivity. No popup appears while logged out. After login a
 * FeelingPopup shows, and tapping a feeling signs in: the server raises demo's credits from 120 to
 * 125 and records typeid "2", and the app's user and the drawer's gold label follow. A second
 * sign-in the same day gets the already-signed toast and changes neither the credits nor the
 * sign-in table.
 */
package com.jalrarix.bbs.v4.ui.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeelingPopupTest extends ServerTest {

    /**
     * Runs queued main-looper work first so a popup posted during setup has been shown.
     */
    private PopupWindow shownPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void signInFromTheMainScreenAddsTheRewardOnceADay() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownPopup());

        login("demo", "demo123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupWindow popup = shownPopup();
        assertTrue(popup instanceof FeelingPopup && popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_feeling2).performClick();
        await(() -> "签到成功，获得5元宝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(125, server.user("1").getInt("credits"));
        // The second feeling icon was tapped, and the stored sign-in has typeid "2".
        assertEquals("2", server.find("signIns", "uid", "1").getString("typeid"));
        await(() -> app().getUser_2().getCredits() == 125 && "125".equals(text(main, R.id.am_ld_gold)));
        assertEquals(1, app().getUser_2().getIs_sign());

        // A new popup is built directly to try signing in a second time the same day.
        new FeelingPopup(main).getContentView().findViewById(R.id.iv_feeling1).performClick();
        await(() -> "您今天已经签过到了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(125, server.user("1").getInt("credits"));
        assertEquals(1, server.table("signIns").size());
    }
}
