package com.jalrarix.bbs.v4.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A FragmentPagerAdapter over fragments added with their tab titles. */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * These are parallel lists: titles[i] belongs to fragments[i], and addFragment keeps them in
     * step.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Add all fragments before setting the adapter on a ViewPager, since nothing here notifies the
     * pager of changes.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
