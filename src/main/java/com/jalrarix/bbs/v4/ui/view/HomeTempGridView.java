/*
 * Shows home entrance items in a four-column grid that expands to its full height, backed by a
 * HomeTempGridAdapter created in initView. Every constructor runs initView, and addItems forwards
 * lists to that adapter.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.ui.adapter.HomeTempGridAdapter;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;

import java.util.List;

public class HomeTempGridView extends GridView{

	private HomeTempGridAdapter adapter;

	public HomeTempGridView(Context context) {
		super(context);
		initView();
	}

	public HomeTempGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HomeTempGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with a huge AT_MOST height so every row is shown inside a scrolling parent
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        		View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds for a size,
        // because the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private void initView(){
		adapter = new HomeTempGridAdapter(getContext());
		setAdapter(adapter);
		setNumColumns(4);
		// The 1dp spacing is used both across and down. With STRETCH_COLUMN_WIDTH, the leftover
		// width is split among the four columns rather than added to the gaps.
		int space = (int) DisplayUtil.dp2px(getContext(), 1);
		setHorizontalSpacing(space);
		setVerticalSpacing(space);
		setStretchMode(HomeTempGridView.STRETCH_COLUMN_WIDTH);
		setBackgroundColor(getContext().getResources().getColor(R.color.common_bg_color));
	}
	
	public void addItems(List<HomeEntrances> list){
		adapter.addItems(list);
	}
	
}
