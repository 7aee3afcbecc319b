/*
 * Shows home entrance items in a horizontally scrolling RecyclerView. Construction wires it to a
 * HomeTempHorizontalAdapter through a horizontal LinearLayoutManager.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalrarix.bbs.v4.common.model.HomeEntrances;
import com.jalrarix.bbs.v4.ui.adapter.HomeTempHorizontalAdapter;

import java.util.List;

public class HomeTempHorizontalListView extends RecyclerView{

	private HomeTempHorizontalAdapter adapter;
	
	public HomeTempHorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HomeTempHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HomeTempHorizontalListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
		adapter = new HomeTempHorizontalAdapter(getContext());
		setAdapter(adapter);
	}
	
	public void addItems(List<HomeEntrances> list){
		adapter.setItemList(list);
		// The RecyclerView only rebinds after being notified that the adapter's list was set. This
		// call redraws every item, not just the new ones.
		adapter.notifyDataSetChanged();
	}

}
