/*
 * One tab of a drop-down bar. It combines a label and an arrow icon from the inflated layout with
 * a separately built RecyclerView list, which the owning tab bar shows in a popup through
 * getDropDownView. setChosed switches the label colour and the arrow direction and records the
 * state that getChosed returns.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.bbs.v4.ui.adapter.TextAdapter;
import com.jalrarix.ext.R;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;

import java.util.List;

public class DropDownItemView extends LinearLayout{

	private boolean ischosed;
	/**
	 * Created in code and never added to this layout; whoever calls getDropDownView decides where
	 * it is shown.
	 */
	private RecyclerView rView;
	private TextView tv;
	private ImageView iv;
	private String text;
	
	public DropDownItemView(Context context) {
		super(context);
		init();
	}

	public DropDownItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * The label and icon come from the inflated children, so setChosed, setText and getTextView
	 * work only on an instance inflated from XML.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv = (TextView)findViewById(R.id.text);
		iv = (ImageView)findViewById(R.id.icon);
	}

	/**
	 * Runs from both constructors, so the list exists before inflation finishes and before
	 * setTextList is called.
	 */
	private void init() {
		rView = new RecyclerView(getContext());
		rView.setLayoutManager(new LinearLayoutManager(getContext()));
		rView.addItemDecoration(new DividerDecoration(getContext(),com.jalrarix.bbs.activity.R.color.common_list_item_bg_divider,1));
	}

	public void setChosed(boolean chosed) {
		this.ischosed = chosed;
		if (chosed) {
			tv.setTextColor(getContext().getResources().getColor(com.jalrarix.bbs.activity.R.color.common_text_hightlight_color));
			iv.setBackgroundResource(com.jalrarix.bbs.activity.R.drawable.v4_popup_icon_arrow_up);
		} else {
			tv.setTextColor(getContext().getResources().getColor(com.jalrarix.bbs.activity.R.color.common_text_main_color));
			iv.setBackgroundResource(com.jalrarix.bbs.activity.R.drawable.v4_popup_icon_arrow_down);
		}
	}

	/**
	 * Each call replaces the adapter with a new one holding the given strings, and the listener is
	 * registered on that new adapter.
	 */
	public void setTextList(List<String> list, ExAdapter.OnItemClickListener listener) {
		TextAdapter adapter = new TextAdapter(getContext());
		adapter.setItemList(list);
		adapter.setOnItemClickListener(listener);
		rView.setAdapter(adapter);
		adapter.setRecyclerView(rView);
	}

	public View getDropDownView() {
		return rView;
	}

	public boolean getChosed() {
		return ischosed;
	}

	public void setText(int text_id) {
		tv.setText(text_id);
	}
	
	/**
	 * Only this overload records the string; setText(int) updates the label alone.
	 */
	public void setText(String text) {
		this.text = text;
		tv.setText(text);
	}

	public TextView getTextView() {
		return tv;
	}
	
}
