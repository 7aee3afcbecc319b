package com.jalrarix.bbs.v4.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Unread;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyBBSActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyCollectionActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyExchangeActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyInfoActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyMessageActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyOrderActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.NotificationActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.SettingActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.adapter.LeftDrawerAdapter;
import com.jalrarix.bbs.v4.ui.util.StringUtil;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;

/**
 * 左侧导航栏管理类
 */
public class MainLeftDrawerManager implements View.OnClickListener, LeftDrawerAdapter.OnItemClickListener {

    private Activity activity;

    private DrawerLayout drawerLayout;
    private Button btnLogin;
    private TextView tvUserName;
    private TextView tvCommunity;
    private TextView tvPoint;
    private TextView tvGold;
    private ImageView ivAvatar;
    private ImageView ivIconCommunity;
    private LeftDrawerAdapter adapter;

    public MainLeftDrawerManager(Activity activity) {
        this.activity = activity;
        initView();
    }

    public void toggleLeftDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public void updateLoginStatus() {
        BBSApplication app = BBSApplication.getInstance();
        if (app.isLogin()) {
            btnLogin.setVisibility(View.INVISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            tvCommunity.setVisibility(View.VISIBLE);
            ivIconCommunity.setVisibility(View.VISIBLE);
            tvUserName.setText(app.getUser_2().getUsername());
            //设置小区
            String cName = "尚未绑定小区";
            if (!StringUtil.isNullOrEmpty(app.getUser_2().getCommunity_name())) {
                cName = app.getUser_2().getCommunity_name();
            }
            tvCommunity.setText(cName);
            //设置积分
            tvPoint.setText(app.getUser_2().getPoints() == null ? "0" : app.getUser_2().getPoints());
            //设置金币
            tvGold.setText(app.getUser_2().getCredits() + "");

            ImageLoaderUtil.getInstance().displayImage(app.getUser_2().getAvatar(), ivAvatar, R.drawable.v4_default_avatar);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.INVISIBLE);
            tvCommunity.setVisibility(View.INVISIBLE);
            ivIconCommunity.setVisibility(View.INVISIBLE);
            tvPoint.setText("0");
            tvGold.setText("0");
            ivAvatar.setImageResource(R.drawable.v4_default_avatar);
        }
    }

    public void updateItemStatus(Unread unread) {
        if (unread != null) {
            //消息
            adapter.getItem(R.drawable.v4_left_drawer_message).hasNew = unread.messagenum.equals("1");
            //通知
            adapter.getItem(R.drawable.v4_left_drawer_notification).hasNew = unread.noticenum.equals("1");
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        //头像
        ivAvatar = (ImageView) drawerLayout.findViewById(R.id.am_ld_avatar);
        ivAvatar.setOnClickListener(this);

        //登录按钮
        btnLogin = (Button) drawerLayout.findViewById(R.id.am_ld_btn_login);
        btnLogin.setOnClickListener(this);

        //用户名
        tvUserName = (TextView) drawerLayout.findViewById(R.id.am_ld_username);
        //小区
        tvCommunity = (TextView) drawerLayout.findViewById(R.id.am_ld_community);
        //积分
        tvPoint = (TextView) drawerLayout.findViewById(R.id.am_ld_point);
        //金币
        tvGold = (TextView) drawerLayout.findViewById(R.id.am_ld_gold);
        //小区图标
        ivIconCommunity = (ImageView) drawerLayout.findViewById(R.id.am_ld_icon_community);

        RecyclerView rView = (RecyclerView) drawerLayout.findViewById(R.id.am_ld_list);
        rView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LeftDrawerAdapter();

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_myinfo,
                activity.getString(R.string.left_drawer_myinfo)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_bbs,
                activity.getString(R.string.left_drawer_bbs)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_exchange,
                activity.getString(R.string.left_drawer_exchange)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_myorder,
                activity.getString(R.string.left_drawer_myorder)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_mycollection,
                activity.getString(R.string.left_drawer_mycollection)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_message,
                activity.getString(R.string.left_drawer_message)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_notification,
                activity.getString(R.string.left_drawer_notification)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_setting,
                activity.getString(R.string.left_drawer_setting)));

        adapter.addItem(new LeftDrawerAdapter.LeftDrawerItem(R.drawable.v4_left_drawer_custom_service,
						activity.getString(R.string.left_drawer_custom_service)));

        adapter.setOnItemClickListener(this);
        rView.setAdapter(adapter);
        rView.addItemDecoration(new DividerDecoration(activity, R.color.common_list_item_bg_divider, 1, true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.am_ld_avatar:
                goTo(MyInfoActivity.class, true);
                break;

            case R.id.am_ld_btn_login:
                goTo(LoginActivity.class, false);
                break;
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    private void goTo(Class cls, boolean checkLogin) {
        if (checkLogin && !BBSApplication.getInstance().isLogin()) {
            goTo(LoginActivity.class, false);
        } else {
            Intent intent = new Intent(activity, cls);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int iconId) {
        switch (iconId) {
            case R.drawable.v4_left_drawer_bbs:
                goTo(MyBBSActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_exchange:
                goTo(MyExchangeActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_mycollection:
                goTo(MyCollectionActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_message:
                goTo(MyMessageActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_myinfo:
                goTo(MyInfoActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_myorder:
                goTo(MyOrderActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_notification:
                goTo(NotificationActivity.class, true);
                break;

            case R.drawable.v4_left_drawer_setting:
                goTo(SettingActivity.class, false);
                break;

            case R.drawable.v4_left_drawer_custom_service:
				new AppTasks.CSTask(activity).asyncExecute();
                break;
        }
    }


}
