/*
 * Adds nothing to ViewPager beyond its two constructors; the one taking an AttributeSet is what
 * XML inflation calls.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The ViewPager the tab screens use. */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
