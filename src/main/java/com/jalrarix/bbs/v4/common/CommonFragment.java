/*
 * Base fragment that puts off its setup until it both has a view and is visible, and reacts to the
 * user-update broadcast. onCreate joins the broadcast center and onDestroy leaves it. initialize
 * runs from onCreateView if requestInit was called first, or from setUserVisibleHint once the view
 * exists and setup has not yet succeeded. Subclasses build the view in initView and return true
 * from initialize when setup is done, which stops further attempts.
 */
package com.jalrarix.bbs.v4.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CommonFragment extends Fragment implements BroadcastCenter.OnBroadcastListener {
    private BBSApplication app;
    protected boolean initialized = false;
    private boolean isPrepared = false;
    private boolean isVisible = false;
    private boolean requestInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = BBSApplication.getInstance();

        BroadcastCenter.getInstance().registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastCenter.getInstance().unregisterListener(this);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Only the user-update action reaches onStateChanged, so favourite and unread-count
        // broadcasts are ignored here.
        if (intent.getAction().equals(BroadcastCenter.ACTION_USER_UPDATE)) {
            onStateChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        isPrepared = true;
        // requestInit lets a fragment that is shown before any visibility hint arrives initialize
        // as soon as its view exists. The flag is cleared afterwards either way.
        if (requestInit) {
            initialized = initialize();
        }
        requestInit = false;
        return view;
    }

    public BBSApplication getApp() {
        return app;
    }

    public void goToActivity(Class cls) {
        Intent i = new Intent(getContext(), cls);
        startActivity(i);
    }

    public void requestInit() {
        requestInit = true;
    }

    protected void onStateChanged() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        if (this.getUserVisibleHint()) {
            isVisible = true;
            // A hint that arrives before onCreateView does nothing, because isPrepared is still
            // false. If initialize returns false, initialized stays false, so the next visible
            // hint tries again.
            if (isPrepared && !initialized) {
                initialized = initialize();
            }
        } else {
            isVisible = false;
        }
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract boolean initialize();

}
