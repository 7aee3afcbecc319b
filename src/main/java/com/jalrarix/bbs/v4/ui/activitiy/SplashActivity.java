/*
 * Shows a fixed splash image and, if the network is reachable, uploads device info in the
 * background. After a two-second delay it applies the push preference and opens the next screen.
 * preparedCreate sets up the view and schedules the delayed callback, which calls startSplash,
 * which calls enterApp. enterApp picks the user guide or the main screen and finishes this
 * activity.
 */
package com.jalrarix.bbs.v4.ui.activitiy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.core.util.DeviceUtil;

public class SplashActivity extends CommonFragmentActivity {

    private ImageView splash_img;
    private static final String CUSTOM_LOADING_PNG = "custom_loading.jpg";//本地引导页图片设置

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.splash);
        splash_img = (ImageView) findViewById(R.id.splash_img);
        // The upload is started only when a connection is reported. It runs on the shared thread
        // pool, so it does not wait behind other AsyncTasks in the default serial queue.
        if (DeviceUtil.isNetConnect(getApp())) {
            new SendAndroidDeviceInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        splash_img.setImageResource(R.drawable.v4_splash);
        splash_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the activity is already finishing when the 2000 ms delay ends, for example
                // because the user left, nothing is launched.
                if (!isFinishing()) startSplash();
            }
        }, 2000);
    }

    private class SendAndroidDeviceInfo extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getApp().getApi().sendAndroidDeviceInfo();
        }

        @Override
        protected void onPostExecute(String res) {
        }
    }

    private void startSplash() {

        // On first launch, push is stored as enabled and started. On later launches, push is
        // started or stopped to match the saved preference.
        if (mApplication.isFirst()) {
            // 默认开启推送
            mApplication.enablePushNotification(true);
            getApp().startBaiduPush();
            enterApp();
        } else {
            if (mApplication.isEnablePushNotification()) {
                getApp().startBaiduPush();
            } else {
                getApp().stopBaiduPush();
            }
            enterApp();
        }
    }

    protected void enterApp() {
        if (getApp().isFirst()) {
            startActivity(new Intent(this, UserGuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
