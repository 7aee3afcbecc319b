package com.jalrarix.bbs.view;

/** The pager adapter of {@link ViewPager}: the support one, with its View-based callbacks. */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
