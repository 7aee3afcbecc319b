package com.jalrarix.bbs.v4.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainTabManager implements View.OnClickListener {

    private Activity activity;

    private List<LinearLayout> tabLayouts;

    private OnTabSelectListener listener;

    private int selectedIndex = -1;

    public MainTabManager(Activity activity) {
        this.activity = activity;
        tabLayouts = new ArrayList<>();
        initLayouts();
        selectTab(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }


    private void initLayouts() {
        setUpLayout(R.id.am_tab_home, R.drawable.v4_main_tab_home_selector, R.string.main_tab_home);

        setUpLayout(R.id.am_tab_bbs, R.drawable.v4_main_tab_bbs_selector, R.string.main_tab_bbs);

        setUpLayout(R.id.am_tab_event, R.drawable.v4_main_tab_groupon_selector, R.string.main_tab_groupon);

        setUpLayout(R.id.am_tab_mall, R.drawable.v4_main_tab_mall_selector, R.string.main_tab_mall);
    }

    private void setUpLayout(int layoutId, int iconId, int textId) {
        LinearLayout layout = (LinearLayout) activity.findViewById(layoutId);

        ((ImageView) layout.findViewById(R.id.amt_icon)).setImageResource(iconId);
        ((TextView) layout.findViewById(R.id.amt_title)).setText(textId);

        layout.setOnClickListener(this);

        tabLayouts.add(layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.am_tab_home:
                selectTab(0);
                break;

            case R.id.am_tab_bbs:
                selectTab(1);
                break;

            case R.id.am_tab_event:
                selectTab(2);
                break;

            case R.id.am_tab_mall:
                selectTab(3);
                break;
        }

    }

    public void selectTab(int id) {
        if (id != selectedIndex) {
            selectedIndex = id;

            for (int i = 0; i < tabLayouts.size(); i++) {
                if (i == selectedIndex) {
                    setSelected(tabLayouts.get(i), true);
                } else {
                    setSelected(tabLayouts.get(i), false);
                }
            }

            if (listener != null) {
                listener.onTabSelected(selectedIndex);
            }
        }
    }

    private void setSelected(LinearLayout layout, boolean selected) {
        layout.findViewById(R.id.amt_icon).setSelected(selected);
        layout.findViewById(R.id.amt_title).setSelected(selected);
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }

}
