/*
 * First-run guide of three full-screen images in a ViewPager. The enter button becomes visible
 * when the last page is selected and is hidden on any other page. Pressing it clears the first-run
 * flag and opens MainActivity, then finishes this screen so Back does not return to it.
 */
package com.jalrarix.bbs.v4.ui.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;

/** The first run's guide pages; the button of the last one enters the main screen and ends the first run. */
public class UserGuideActivity extends CommonFragmentActivity {

    /**
     * Pages are shown in array order, and the button logic keys on the last index, PAGES.length -
     * 1.
     */
    private static final int[] PAGES = {R.drawable.v4_guide_1, R.drawable.v4_guide_2, R.drawable.v4_guide_3};

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_user_guide);
    }

    @Override
    protected void initView() {
        final View btnEnter = findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().setFirst(false);
                startActivity(new Intent(UserGuideActivity.this, MainActivity.class));
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView that is added to the container and returned as its
                // key; isViewFromObject compares that key by identity and destroyItem removes it.
                ImageView iv = new ImageView(UserGuideActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(PAGES[position]);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button; swiping back to 0 or 1 hides
                // it again.
                btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
