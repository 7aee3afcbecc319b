package com.jalrarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.stub.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the app's tests: the stub server runs in-process with the tests' data and the JVM proxy points at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTest.CountedAsyncTask.class)
public abstract class ServerTest {
    /**
     * A new server for each test.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app's HTTP calls go through the JVM proxy, so they reach this server and its
        // data.json.
        server = StubServer.start("data.json").useAsProxy();
    }

    @After
    public void stopServer() throws Exception {
        try {
            awaitAllTasks(); // the screens' tasks end in their own test, not in the next one's main looper
        } finally {
            // In finally, so the server stops and the singletons are cleared even when tasks time
            // out.
            server.stop();
            ImageLoader.getInstance().destroy();
            // singletons of the app outlive Robolectric's per-test application: start the next test from scratch
            for (String c : new String[]{"com.jalrarix.bbs.v4.common.managers.PrefsManager", "com.jalrarix.bbs.v4.common.BroadcastCenter",
                    "com.jalrarix.bbs.v4.common.managers.BBSContentsManager", "com.jalrarix.core.thirdpart.auth.Thirdpart",
                    "com.jalrarix.core.constant.CorePreferences", "com.jalrarix.im.client.db.MessageDBService",
                    "com.jalrarix.bbs.v4.common.db.DBManager"}) {
                // Each listed class must have a static field named instance, or tearDown fails.
                Field f = Class.forName(c).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** AsyncTask as Robolectric runs it, counting the tasks from execute until their work has posted its result. */
    @Implements(AsyncTask.class)
    public static class CountedAsyncTask<P, G, R> extends ShadowPausedAsyncTask<P, G, R> {
        /**
         * Shared by every task; it is back at 0 once all have finished.
         */
        static final AtomicInteger running = new AtomicInteger();

        @Implementation
        @Override
        protected AsyncTask<P, G, R> executeOnExecutor(Executor exec, P... params) {
            // Counted before the handoff, so awaitAllTasks never sees 0 between execute and run.
            running.incrementAndGet();
            return super.executeOnExecutor(task -> exec.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws still counts down.
                    running.decrementAndGet();
                }
            }), params);
        }
    }

    protected BBSApplication app() {
        return BBSApplication.getInstance();
    }

    /** Logs in through the app's own API call and makes the user current, as LoginActivity's task does. */
    protected User login(String name, String password) {
        User user = app().getApi().clientLogin(name, password);
        // The login must answer with result 1.
        assertTrue(user.getResult() == 1);
        app().setUser(user);
        return user;
    }

    /** Logs in and keeps the user's bound mobile, as LoginActivity's task does. */
    protected User loginWithBoundPhone(String name, String password) {
        User user = login(name, password);
        app().getPrefsManager().setUserBindedMobile(user.getUid(), user.getTrueMobile());
        return user;
    }

    /** Makes the device's active network a connected one of the type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE). */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Detailed state, type, subtype 0, available, state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, and lets background tasks finish, until the condition holds (10 s at most). */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so results already posted are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until every AsyncTask started so far, and what its result started, has finished. */
    protected void awaitAllTasks() throws Exception {
        // A task's result can start another task, so the looper must be idle as well as the count
        // at 0.
        await(() -> CountedAsyncTask.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The list's row at position, laid out. */
    protected static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so the list scrolls and lays
        // out first.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(ExRecyclerView list, int position) {
        return row(list.getRecyclerView(), position);
    }

    /** The list's items, without its header and footer rows. */
    protected static int count(ExRecyclerView list) {
        return ((ExAdapter) list.getRecyclerView().getAdapter()).getRealItemCount();
    }

    protected static Intent next(Activity a) {
        // Takes the Intent off the queue; peekNextStartedActivity leaves it there.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits until the activity has started another one and returns its Intent. */
    protected Intent awaitNext(Activity a) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Hands an activity's result back to the one that started it. */
    protected static void answer(Activity caller, Intent started, Activity callee) {
        // The callee must have called finish.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The activity that `from` started last, of the class cls, created and resumed. */
    protected static <T extends Activity> T launched(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup creates, starts, resumes and shows the activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Presses OK on the latest alert dialog. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view on the right of the screen's top bar (its menu or text button). */
    protected static View topbarRight(Activity a) {
        // Rests on the topbar's right-hand group being its third child.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2)).getChildAt(0);
    }

    /** Taps the main screen's tab and returns the view of its fragment, of the class cls. */
    protected static View mainTab(MainActivity main, int tabId, Class<? extends Fragment> cls) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        // Null when no fragment of that class is attached.
        return null;
    }

    /** Clicks the main screen's drawer item at the position and returns the Intent it started. */
    protected static Intent drawerItem(MainActivity main, int position) {
        row((RecyclerView) main.findViewById(R.id.am_ld_list), position).performClick();
        return next(main);
    }
}
