/*
 * Hosts four BBSListFragment tabs (own threads, favourites, replies the user made, and replies to
 * the user) in a pager linked to a TabLayout. Each fragment is created with this activity as its
 * click listener. onItemClick therefore receives the list type with the clicked item and chooses
 * between opening a thread page and showing the reply-site dialog. Only the first tab is asked to
 * load during initView.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.fragment.main.BBSListFragment;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;
import com.jalrarix.bbs.v4.ui.view.dialog.ReplySelectionDialog;

public class MyBBSActivity extends CommonFragmentActivity implements BBSListFragment.OnItemClickListener {
    /**
     * Created once in preparedCreate and reused for every reply-list click.
     */
    private ReplySelectionDialog rsDialog; //可供回复的站点Dialog


    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_mybbs);
        rsDialog = new ReplySelectionDialog(this);
    }

    @Override
    protected void initView() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_POST, this), "主题帖");//我的发帖
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_FAV, this),"收藏帖");//我的收藏
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_MY_REPLY, this),"我回复的");//我回复的
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_REPLY_ME, this),"回复我的");//回复我
        viewPager.setAdapter(adapter);
        // A limit of 5 is above the four pages, so every created page is retained instead of being
        // destroyed when off screen.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        //第一次初始化
        ((BBSListFragment) adapter.getItem(0)).requestInit();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(int type, Object item) {
        // The two reply lists deliver Post items, which go to the reply-site dialog. Every other
        // type is cast to Thread and opened as a thread page, so each list type must stay paired
        // with its item class.
        switch (type) {
            case BBSListFragment.TYPE_THREAD_MY_REPLY:
            case BBSListFragment.TYPE_THREAD_REPLY_ME:
                //弹出选择回复站点对话框
                rsDialog.show((Post) item);
                break;
            default:
                //跳转到帖子详情
                WebThreadActivity.goToThread(this,(com.jalrarix.bbs.v4.common.model.Thread)item);
                break;
        }
    }

}
