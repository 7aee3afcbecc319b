/*
 * A ListView whose plain setAdapter wraps the adapter in a SwingRightInAnimationAdapter so rows
 * swing in from the right, while the two-argument overload with false keeps the adapter as given.
 */
package com.jalrarix.core.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;

public class AnimationListView extends ListView {

	private static final String TAG = AnimationListView.class.getSimpleName();

	public AnimationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationListView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every one-argument call, including the standard ListView one, takes the animated path.
		setAdapter(adapter, true);
	}

	public void setAdapter(ListAdapter adapter, boolean isNeedAnimation) {
		if(isNeedAnimation){
			// The cast requires a BaseAdapter; any other ListAdapter throws ClassCastException
			// here.
			SwingRightInAnimationAdapter mAdapter = new SwingRightInAnimationAdapter((BaseAdapter) adapter);
			// Ties the wrapper to this list before it is installed.
			mAdapter.setAbsListView(this);
			super.setAdapter(mAdapter);
		}else{
			// The adapter is passed unchanged, so no BaseAdapter cast is needed.
			super.setAdapter(adapter);
		}
	}
}
