package com.jalrarix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.bbs.photos.PhotoActivity;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.test.TabHostShadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): runs the stub server with stubs/sample-data.json, starts the manifest's
 * launcher activity as Android does, follows the activities the app starts until its screen stops changing, prints
 * that screen's texts and saves target/start.png. -Dstart.run=later starts it as a later run (guide already seen);
 * -Dstart.run=photos starts the photo hub's own launcher entry (its TabHost runs through the tests' TabHostShadows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class, TabHostShadows.TabActivities.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start("stubs/sample-data.json").useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        if ("later".equals(System.getProperty("start.run"))) ((BaseApplication) app).setFirst(false);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if ("photos".equals(System.getProperty("start.run"))) intent.setClassName(app, PhotoActivity.class.getName());
        List<String> path = new ArrayList<String>();
        ActivityController<? extends Activity> current = launch(app, intent, path);
        String shown = null;
        long since = System.currentTimeMillis(), end = since + 60000, fakeMs = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            fakeMs += 100;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The new activity is created, started and resumed before the current one is
                // paused, unlike Android, which pauses the current activity before the next one is
                // created.
                ActivityController<? extends Activity> started = launch(app, next, path);
                if (started != null) {
                    current.pause();
                    // Only a finishing activity is destroyed, and an earlier stopped one is never
                    // resumed when the current one finishes, unlike Android, which returns to the
                    // activity below it in the task.
                    if (current.get().isFinishing()) current.stop().destroy();
                    else current.stop();
                    current = started;
                }
                continue;
            }
            String now = texts(current.get().getWindow().getDecorView(), new StringBuilder()).toString();
            if (!now.equals(shown)) {
                shown = now;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since > 2500 && fakeMs > 3000) {
                break;
            }
            Thread.sleep(20);
        }
        View decor = current.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screens: " + String.join(" -> ", path));
        System.out.println("texts of " + current.get().getClass().getSimpleName() + ":");
        System.out.print(shown.isEmpty() ? "(none)\n" : shown);
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Creates, starts and resumes the activity the intent resolves to; null when it leaves the app. */
    private ActivityController<? extends Activity> launch(Application app, Intent intent, List<String> path)
            throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to no activity, or to another package, is only recorded in the
        // path and not started, unlike Android, which opens the other app or throws when nothing
        // resolves.
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            path.add("(outside the app: " + intent + ")");
            return null;
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        path.add(cls.getSimpleName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The texts of the visible TextViews on screen, one a line, in layout order. */
    private static StringBuilder texts(View v, StringBuilder sb) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return sb;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
        return sb;
    }
}
