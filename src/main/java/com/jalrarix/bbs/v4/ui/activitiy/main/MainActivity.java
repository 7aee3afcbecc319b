package com.jalrarix.bbs.v4.ui.activitiy.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Unread;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.ui.MainLeftDrawerManager;
import com.jalrarix.bbs.v4.ui.MainTabManager;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.SearchActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.BBSFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.GrouponFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.HomeFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.MallFragment;
import com.jalrarix.bbs.v4.ui.view.popup.FeelingPopup;
import com.jalrarix.bbs.v4.ui.view.topbar.MainTopBar;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.action.TabChangeReceiver;
import com.jalrarix.core.action.TabChanger;
import com.jalrarix.core.task.UpgradeTask;

/** The main screen: home, forum, group-buy and mall tabs, the top bar and the left drawer. */
public class MainActivity extends CommonFragmentActivity implements MainTabManager.OnTabSelectListener, TabChanger {

    /**
     * The index order is shared with fragments and createFragment: 0 home, 1 forum, 2 group-buy, 3
     * mall.
     */
    private static final int[] TITLES = {R.string.main_tab_home, R.string.main_tab_bbs,
            R.string.main_tab_groupon, R.string.main_tab_mall};

    private MainTopBar topBar;
    private MainTabManager tabManager;
    private MainLeftDrawerManager drawerManager;
    /**
     * Each tab's fragment is created the first time its tab is selected and then kept. The array
     * size must equal the length of TITLES.
     */
    private CommonFragment[] fragments = new CommonFragment[4];
    /**
     * -1 means no tab is shown yet, so the first onTabSelected has nothing to hide.
     */
    private int current = -1;
    private TabChangeReceiver tabChangeReceiver;
    private boolean feelingShown;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_main);
    }

    @Override
    protected void initView() {
        drawerManager = new MainLeftDrawerManager(this);
        topBar = (MainTopBar) findViewById(R.id.topbar);
        topBar.setLeftIcon(R.drawable.v4_topbar_icon_drawer);
        topBar.addWord(MainTopBar.LEFT_POSITION, "菜单");
        topBar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerManager.toggleLeftDrawer();
            }
        });
        topBar.setRightImage(R.drawable.v4_topbar_icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(SearchActivity.class);
            }
        });
        topBar.addWord(MainTopBar.RIGHT_POSITION, "搜索");
        tabManager = new MainTabManager(this);
        tabManager.setOnTabSelectListener(this);
        // Shows the home tab at start. This needs topBar to be set above.
        onTabSelected(0);
    }

    @Override
    protected void initData() {
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        tabChangeReceiver = new TabChangeReceiver(this);
        registerReceiver(tabChangeReceiver, new IntentFilter(ActionTag.INTENT_ACTION_CHANGE_TAB));
        new UpgradeTask(this, true).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerManager.updateLoginStatus();
        if (getApp().isLogin()) {
            new AppTasks.UnreadTask(this).asyncExecute();
            // feelingShown limits the popup to once per activity instance, even though onResume
            // runs on every return.
            if (!feelingShown && getApp().getUser_2().getIs_sign() == 0) {
                feelingShown = true;
                final View root = findViewById(R.id.drawer_layout);
                // The popup is posted so it opens after the root view is attached. showAtLocation
                // needs a window token.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        new FeelingPopup(MainActivity.this).showAtLocation(root, Gravity.CENTER, 0, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        if (BroadcastCenter.ACTION_USER_UPDATE.equals(intent.getAction())) {
            drawerManager.updateLoginStatus();
        } else if (BroadcastCenter.ACTION_UNREAD.equals(intent.getAction())) {
            drawerManager.updateItemStatus((Unread) intent.getSerializableExtra("unread"));
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Tabs are hidden and shown rather than replaced, so each fragment keeps its state across
        // switches.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            fragments[index].requestInit();
            ft.add(R.id.main_container, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        current = index;
        topBar.setTitle(getString(TITLES[index]));
    }

    private CommonFragment createFragment(int index) {
        switch (index) {
            case 1:
                return new BBSFragment();
            case 2:
                return new GrouponFragment();
            case 3:
                return new MallFragment();
            // Index 0 and any unexpected index give the home fragment.
            default:
                return new HomeFragment();
        }
    }

    public void selectTab(int index) {
        tabManager.selectTab(index);
    }

    @Override
    public void changeTab(int index) {
        // Routed through the tab manager like a user tap, rather than calling onTabSelected
        // directly.
        selectTab(index);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it can leave the screen.
        if (drawerManager.isDrawerOpen()) {
            drawerManager.toggleLeftDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tabChangeReceiver);
    }
}
