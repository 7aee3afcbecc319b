/*
 * Base activity for the app's screens that locks portrait, offers navigation helpers with an
 * optional login check, and forwards activity results to one callback. It listens to the broadcast
 * center only while resumed: it registers in onResume and leaves in onPause, so it gets no
 * broadcasts while paused. Subclasses override onReceiveBroadcast to react. The lifecycle hooks
 * from the base class are left empty here.
 */
package com.jalrarix.bbs.v4.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.util.ImageLoaderUtil;

public class CommonFragmentActivity extends BaseCommonActivity implements BroadcastCenter.OnBroadcastListener {
    private ActivityListener listener;

    @Override
    protected void onResume() {
        super.onResume();
        BroadcastCenter.getInstance().registerListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BroadcastCenter.getInstance().unregisterListener(this);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Removes the window's background drawable, so only the layout's own backgrounds are
        // drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Only one listener is kept. A second call replaces the first, so results for an earlier
     * request go to the newest listener, which gets the request code to tell them apart.
     */
    public void startActivityForResult(Intent i, int requestCode, ActivityListener listener) {
        this.listener = listener;
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener is not cleared after use, so it also sees results of later plain
        // startActivityForResult calls.
        if (listener != null)
            listener.onActivityResult(requestCode, resultCode, data);
    }

    public BBSApplication getApp() {
        return BBSApplication.getInstance();
    }

    public void goToActivity(Class cls) {
        goToActivity(cls, false);
    }

    public void goToActivity(Class cls, boolean checkLogin) {
        // With checkLogin false the target opens directly. With it true and no login,
        // LoginActivity opens instead and the requested class is not kept: goToActivity(X, true)
        // while logged out starts LoginActivity, never X.
        if (!checkLogin || BBSApplication.getInstance().isLogin()) {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } else {
            goToActivity(LoginActivity.class, false);
        }

    }

    public interface ActivityListener {
        void onActivityResult(int request, int result, Intent intent);
    }

    public void displayImage(String uri, ImageView view, int placeHolderId) {
        ImageLoaderUtil.getInstance().displayImage(uri, view, placeHolderId);
    }
}
