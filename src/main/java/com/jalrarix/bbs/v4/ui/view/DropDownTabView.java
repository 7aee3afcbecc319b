/*
 * Horizontal bar of equal-width drop-down tabs that share one full-screen popup listing the tapped
 * tab's options. Tapping a tab marks it chosen, unmarks the previous one, and shows its list below
 * the bar. If the popup is already open, it is dismissed with this view as a one-shot dismiss
 * listener; onDismiss reshows it with the new list and restores the default listener, which
 * unmarks the selected tab. Picking an option closes the popup before the caller's listener runs.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.GrouponConfig;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;

import java.util.ArrayList;
import java.util.List;

public class DropDownTabView extends LinearLayout implements
		PopupWindow.OnDismissListener {

	private PopupWindow popupWindow;
	private PopupWindow.OnDismissListener dismissListener;
	private int selectPosition;
	/**
	 * Tab whose list is, or last was, in the popup; the default dismiss listener unmarks it.
	 */
	private DropDownItemView selectedItem;
	private List<View> views = new ArrayList<>();
	private ArrayList<DropDownItemView> tabItems = new ArrayList<>();

	public DropDownTabView(Context context) {
		super(context);
		init();
	}

	public DropDownTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Out-of-range positions are ignored here, and getTitle returns an empty string for them.
	 */
	public void setTitle(String valueText, int position) {
		if (position < tabItems.size())
			tabItems.get(position).setText(valueText);
	}
	
	public String getTitle(int position) {
		if (position < tabItems.size() && tabItems.get(position).getTextView().getText() != null) 
			return tabItems.get(position).getTextView().getText().toString();
		return "";
	}

	/**
	 * Only marks the tab's colour and arrow; it neither opens the popup nor sets selectedItem.
	 */
	public void setChecked(int position) {
		tabItems.get(position).setChosed(true);
	}

	private void clear() {
		removeAllViews();
		tabItems.clear();
		views.clear();
	}

	public void addTab(String text, List<GrouponConfig.Category> itemList, final ExAdapter.OnItemClickListener listener) {
		DropDownItemView item = (DropDownItemView) LayoutInflater.from(getContext()).inflate(R.layout.v4_item_drop_down, null);
		((TextView) item.findViewById(com.jalrarix.ext.R.id.text)).setText(text);
		
		List<String> list = new ArrayList<>();
		for (int i = 0; i < itemList.size(); i++) {
			list.add(itemList.get(i).name);
		}
		
		// The wrapper closes the popup and unmarks the tab before the caller's listener receives
		// the chosen position.
		item.setTextList(list, new ExAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int pos) {
				onPressBack();
				if (listener != null) listener.onItemClick(v, pos);
			}
		});
		// Weight 1 on every tab gives each one an equal share of the bar's width.
		addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1));
		tabItems.add(item);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DropDownItemView item = (DropDownItemView) view;
				item.setChosed(true);
				if (selectedItem != null && selectedItem != item) {
					selectedItem.setChosed(false);
				}
				selectedItem = item;
				startAnimation();
			}
		});
		
	}

	/**
	 * Indexes the children of this layout rather than tabItems; the two agree while every child
	 * comes from addTab.
	 */
	public void setTabText(int index, String text) {
		((TextView) getChildAt(index).findViewById(com.jalrarix.ext.R.id.text)).setText(text);
	}
	
	private void startAnimation() {
		// The popup is built once, on the first tap, sized to the screen with a translucent
		// background; because it is focusable and outside-touchable, a tap outside dismisses it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContext() );
			popupWindow.setWidth(DisplayUtil.getScreenWidth(getContext() ));
			popupWindow.setHeight(DisplayUtil.getScreenHeight(getContext() ));
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x55555555));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOnDismissListener(dismissListener = new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					selectedItem.setChosed(false);
				}
			});
		}
		// After a tab click selectedItem is always chosen here, so an open popup is dismissed and
		// then reopened through onDismiss; the else branch only closes an open popup.
		if (selectedItem.getChosed()) {
			if (!popupWindow.isShowing()) {
				showPopup(selectPosition);
			} else {
				// switching tabs: reopen the popup with the new content once dismissed
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
			}
		} else {
			if (popupWindow.isShowing())
				popupWindow.dismiss();
		}
	}

	private void showPopup(int position) {

		// The content is swapped only when a different tab's list is selected, and the popup is
		// then anchored directly below the bar.
		if (popupWindow.getContentView() != selectedItem.getDropDownView()) {
			popupWindow.setContentView(selectedItem.getDropDownView());
		}
		popupWindow
				.showAsDropDown(DropDownTabView.this, 0, 0);
	}

	/**
	 * Returns true only when it closed an open popup; option clicks also use it to close the list.
	 */
	public boolean onPressBack() {
		boolean isdismiss = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (selectedItem != null)
				selectedItem.setChosed(false);
			isdismiss = true;
		}
		return isdismiss;
	}

	public boolean isPopShowing(){
		return popupWindow != null && popupWindow.isShowing();
	}

	private void init() {
		setOrientation(HORIZONTAL);
	}

	@Override
	public void onDismiss() {
		// Runs once per tab switch: it shows the new tab's list, then restores the default
		// listener so later dismissals unmark the tab again.
		showPopup(selectPosition);
		popupWindow.setOnDismissListener(dismissListener);
	}
}
