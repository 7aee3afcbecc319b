/*
 * Covers broadcast and event-bus wiring. The change-tab broadcast selects a main-screen tab: index
 * 3 shows MallFragment, and without an index the home tab is selected. EventBus delivers interact
 * and login events to a registered subscriber only while it is registered. The WeChat refresh
 * broadcast registers the app id "njbbs" with WXAPIFactory. SystemMessage.sendMsg opens an SMS
 * composer and runs its callback only once a SENT_SMS_ACTION broadcast arrives with RESULT_OK.
 * Each broadcast is followed by idle() so its receivers run before the assertions.
 */
package com.jalrarix.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.MallFragment;
import com.jalrarix.core.sop.message.SystemMessage;
import com.jalrarix.lib.extension.capabilities.InteractiveCapability;
import com.jalrarix.lib.extension.events.EB_Interact4Fragment;
import com.jalrarix.lib.extension.events.EB_UserLogin;
import com.jalrarix.test.ServerTest;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventsAndReceiversTest extends ServerTest {

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeTabBroadcastSwitchesTheMainScreen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_CHANGE_TAB).putExtra("tab_index", 3));
        idle();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MallFragment && f.isVisible()));
        // Without a tab_index extra, the broadcast falls back to the home tab.
        a.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_CHANGE_TAB));
        idle();
        assertTrue(a.findViewById(R.id.am_tab_home).findViewById(R.id.amt_title).isSelected());
    }

    /** A fragment's side of the contract; EventBus needs @Subscribe on the class's own method. */
    public static class Panel implements InteractiveCapability {
        /**
         * Collects what arrives in order, so the final string shows which events came and how many
         * times.
         */
        String got = "";

        @Subscribe
        @Override
        public void onEvent(EB_Interact4Fragment event) {
            // Appends the event's Type; INTERACT_TYPE_2 gives "2 ".
            got += event.Type + " ";
        }

        @Subscribe
        public void onEvent(EB_UserLogin event) {
            got += "login ";
        }
    }

    @Test
    public void registeredPanelGetsTheInteractAndLoginEvents() {
        Panel panel = new Panel();
        EventBus.getDefault().register(panel);
        EventBus.getDefault().post(new EB_Interact4Fragment(EB_Interact4Fragment.INTERACT_TYPE_2));
        EventBus.getDefault().post(new EB_UserLogin());
        // The post after unregister must not reach the panel, so "login" appears only once.
        EventBus.getDefault().unregister(panel);
        EventBus.getDefault().post(new EB_UserLogin());
        assertEquals("2 login ", panel.got);
    }

    @Test
    public void weChatRefreshRegistersTheAppAndSmsShareHearsItWasSent() {
        // Clears earlier registrations and marks WeChat as installed just around the broadcast,
        // then resets it so later tests see it uninstalled.
        WXAPIFactory.registeredAppIds.clear();
        WXAPIFactory.setWXAppInstalledForTest(true);
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        WXAPIFactory.setWXAppInstalledForTest(false);
        assertEquals("[njbbs]", WXAPIFactory.registeredAppIds.toString());

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // An array so the lambda can change the value.
        final String[] sent = {"no"};
        SystemMessage.sendMsg(a, "河西新盘 http://mbbs.forum.example/app/showthread/1", () -> sent[0] = "yes");
        Intent sms = next(a);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("河西新盘 http://mbbs.forum.example/app/showthread/1", sms.getStringExtra("sms_body"));
        // The composer has opened, but the callback has not run yet.
        assertEquals("no", sent[0]);
        // An ordered broadcast whose initial result code is RESULT_OK, which the SMS receiver
        // reads.
        a.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals("yes", sent[0]);
    }
}
