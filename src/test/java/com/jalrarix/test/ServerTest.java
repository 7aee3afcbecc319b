package com.jalrarix.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.stub.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the stub server runs in-process with the tests' data and the JVM proxy points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start("data.json").useAsProxy();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoader.getInstance().destroy();
        // singletons of the app outlive Robolectric's per-test application: start the next test from scratch
        for (String c : new String[]{"com.jalrarix.bbs.v4.common.managers.PrefsManager", "com.jalrarix.bbs.v4.common.BroadcastCenter",
                "com.jalrarix.bbs.v4.common.managers.BBSContentsManager", "com.jalrarix.core.thirdpart.auth.Thirdpart",
                "com.jalrarix.core.constant.CorePreferences", "com.jalrarix.im.client.db.MessageDBService"}) {
            Field f = Class.forName(c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected BBSApplication app() {
        return BBSApplication.getInstance();
    }

    /** Logs in through the app's own API call and makes the user current, as LoginActivity's task does. */
    protected User login(String name, String password) {
        User user = app().getApi().clientLogin(name, password);
        assertTrue(user.getResult() == 1);
        app().setUser(user);
        return user;
    }

    /** Runs the main looper, and lets background tasks finish, until the condition holds (10 s at most). */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
