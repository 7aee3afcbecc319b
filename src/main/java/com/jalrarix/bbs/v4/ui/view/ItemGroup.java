/*
 * Builds child views through a callback and reports clicks on them with their index. init clears
 * the children, adds one view per position, then tags each child with its index and gives it the
 * shared click listener, which forwards to onClick.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class ItemGroup extends LinearLayout  {
    private AdapterView.OnItemClickListener itemClickListener;
    public ItemGroup(Context context){
        super(context);
    }
    public ItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener=listener;
    }

    protected void onClick(View view) {
        int pos=(int)view.getTag();
        if (itemClickListener!=null){
            // No AdapterView exists here, so the parent is passed as null and the id is always 0.
            itemClickListener.onItemClick(null,view,pos,0);
        }
    }

    private OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemGroup.this.onClick(v);
        }
    };

    public void init(int count,OnInitViewListener listener){
        removeAllViews();
        if (listener!=null){
            View view;
            for (int i=0;i<count;i++){
                view=listener.onInitView(i);
                if (view!=null)
                addView(view);
            }

            // Indices count the added children, so a null from onInitView shifts later tags: with
            // a null at position 1 of 3, the view built for position 2 gets tag 1.
            for (int i=0;i<getChildCount();i++){
                View child=getChildAt(i);
                child.setTag(i);
                child.setOnClickListener(clickListener);
            }
        }
    }

    public interface  OnInitViewListener{
        public View onInitView(int pos);
    }
}
