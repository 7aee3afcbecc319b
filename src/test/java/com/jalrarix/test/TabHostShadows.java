package com.jalrarix.test;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let PhotoActivity's TabHost run as on a device (used by PhotoTest and the start command):
 * Robolectric's own TabHost shadow neither fills the TabWidget nor starts a tab's activity.
 */
public class TabHostShadows {

    /** Lets TabHost run its own code. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Lets TabSpec run its own code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Runs a tab's activity embedded in the group, as Android's ActivityThread does (Robolectric's cannot). */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        /**
         * One activity per tab id, kept so going back to a tab reuses it.
         */
        private final Map<String, Activity> started = new HashMap<String, Activity>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // Built only on the first start; later starts return the same window whatever the
            // intent.
            if (!started.containsKey(id)) {
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.put(id, Robolectric.buildActivity(c, intent).create().start().resume().get());
            }
            return started.get(id).getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Null for an id never started.
            return started.get(id);
        }
    }
}
