/*
 * Turns ItemGroup into a single-choice group. A click records the clicked child's index as
 * selected, then tells the listener, for every child, whether it is now the selected one.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SelectGroup extends ItemGroup {
    private int selected = -1;
    private OnSelectedChangeListener scListener;

    public SelectGroup(Context context) {
        super(context);
    }

    public SelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(int count, OnInitViewListener listener, OnSelectedChangeListener listener2) {
        super.init(count, listener);
        scListener = listener2;
        // scListener is set before this click, so the first child is selected and the initial
        // state is reported. With count 0 nothing is clicked, and selected keeps its previous
        // value, which is -1 if nothing was ever selected.
        if (count > 0) {
            getChildAt(0).performClick();
        }
    }

    @Override
    protected void onClick(View view) {
        selected = (int) view.getTag();
        if (scListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                scListener.onSelectedChange(getChildAt(i), i == selected);
            }
        }
    }

    public int getSelected() {
        return selected;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(View view, boolean isSelected);
    }
}
