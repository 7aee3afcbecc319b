/*
 * Turns the app's three custom broadcast actions into in-process callbacks. The single shared
 * instance registers one receiver with the application context for those actions when it is first
 * created. That receiver forwards every matching intent to each listener in its list. Screens add
 * themselves with registerListener and remove themselves with unregisterListener, and the list is
 * shared between those calls and the receiver.
 */
package com.jalrarix.bbs.v4.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BroadcastCenter {
    public static final String ACTION_FAV = "action_fav";
    public static final String ACTION_UNREAD = "action_unread";
    public static final String ACTION_USER_UPDATE = "action_user_update";
    private static BroadcastCenter instance;
    private static Object syncObj = new Object();

    /**
     * Creation happens under the lock, so the receiver is registered with the application only
     * once.
     */
    public static BroadcastCenter getInstance() {
        synchronized (syncObj) {
            if (instance == null) {
                instance = new BroadcastCenter();
            }
            return instance;
        }

    }

    private List<OnBroadcastListener> list;
    private BCReceiver receiver;


    private BroadcastCenter() {
        list = new ArrayList<>();
        receiver = new BCReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FAV);
        filter.addAction(ACTION_UNREAD);
        filter.addAction(ACTION_USER_UPDATE);
        BBSApplication.getInstance().registerReceiver(receiver, filter);
    }

    public void registerListener(OnBroadcastListener listener) {
        // A listener already present by equals is skipped, so registering the same listener twice
        // still gives one call per broadcast.
        for(OnBroadcastListener bl:list){
            if(bl.equals(listener))
                return;
        }
        list.add(listener);
    }

    public void unregisterListener(OnBroadcastListener listener) {
        list.remove(listener);
    }


    interface OnBroadcastListener {
        void onReceiveBroadcast(Context context, Intent intent);
    }

    // 收藏状态变化
    // 未读消息数变化
    // 用户信息变化
    class BCReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Listeners are called in the order they were added, and a null entry is skipped.
            for(OnBroadcastListener listener:list){
                if(listener!=null)
                    listener.onReceiveBroadcast(context,intent);
            }
        }

    }
}
