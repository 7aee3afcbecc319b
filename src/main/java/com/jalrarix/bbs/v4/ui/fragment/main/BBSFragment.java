/*
 * Hosts five swipeable tabs: a focus list first, then four thread lists, one per forum id in fids.
 * Taps in these lists come back here and open the tapped thread, while a view tagged with a forum
 * id switches to that forum's tab. Initialization and state changes reach only the first tab, and
 * the menu button opens the all-forums screen.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.AllForumActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;

import de.greenrobot.event.EventBus;

public class BBSFragment extends CommonFragment
        implements BBSListFragment.OnItemClickListener,View.OnClickListener {
    /**
     * Forum ids in tab order: fids[k] feeds tab k+1 because tab 0 is the focus list, so this array
     * and the tab order in initView must change together.
     */
    private String[] fids = new String[]{"2", "1963", "1388", "1662"};
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabPagerAdapter adapter;

    public void main() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(int type, Object item) {
        // The type argument is ignored; every item is cast to a thread.
        WebThreadActivity.goToThread(getContext(), ((com.jalrarix.bbs.v4.common.model.Thread) item));
    }

    @Override
    public void onClick(View view) {
        String fid = (String)view.getTag();
        for (int i = 0; i < fids.length; i++) {
            // Example: a tag of "1388" matches i = 2 and selects tab 3; a tag matching no id
            // changes nothing.
            if (fid.equals(fids[i])) {
                tabLayout.getTabAt(i + 1).select();
            }
        }

    }

    /**
     * Only the first tab, the focus list, is asked to initialize; this needs initView to have
     * built the adapter already.
     */
    @Override
    public boolean initialize() {
        ((CommonFragment) adapter.getItem(0)).requestInit();
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_bbs, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (CustomViewPager) view.findViewById(R.id.fb_viewpager);

        adapter = new TabPagerAdapter(getFragmentManager());
        adapter.addFragment(FocusListFragment.create(this), "推荐");
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_NORMAL, new Forum().setFid(fids[0]), this), "房产");
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_NORMAL, new Forum().setFid(fids[1]), this), "亲子");
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_NORMAL, new Forum().setFid(fids[2]), this), "南京");
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_NORMAL, new Forum().setFid(fids[3]), this), "理财");
        viewPager.setAdapter(adapter);
        // A limit of 5 covers the other four pages from any tab, so every tab stays loaded while
        // switching.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        view.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(AllForumActivity.class);
            }
        });

        return view;
    }

    /**
     * Calls the first tab's initialize directly rather than its requestInit.
     */
    public void onStateChanged() {
        ((CommonFragment)adapter.getItem(0)).initialize();
    }
}
