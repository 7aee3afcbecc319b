package com.jalrarix.bbs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Support ViewPager whose page listener is also told the previous page and when a page has settled; like the old
 * forked pager, it takes up a change of its adapter's count when a page is set, without notifyDataSetChanged.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        super.setCurrentItem(item);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            private int current = getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (positionOffsetPixels == 0) {
                    listener.onPageScrolled(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
                listener.onPageSelected(position, current);
                current = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrolled(int position);

        void onPageSelected(int position);

        void onPageSelected(int position, int prePosition);

        void onPageScrollStateChanged(int state);
    }
}
