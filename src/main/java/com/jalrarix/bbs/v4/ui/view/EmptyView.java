/*
 * Builds a placeholder panel, inflated from v4_view_nodata, with one image and two text lines to
 * show when a list has nothing to display. setupView fills the image and both lines from resource
 * ids. The static getEmptyView creates a fresh view and picks those ids from a type constant,
 * while setupEmptyView reconfigures an existing view for a smaller set of types.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

public class EmptyView extends FrameLayout {

	public static final int TYPE_EMPTY = 0x0;
	public static final int TYPE_NO_DATA = 0x1;
	public static final int TYPE_NETWORK_ERROR = 0x2;
	public static final int TYPE_LOAD_ERROR = 0x3;
	public static final int TYPE_PARSER_ERROR = 0x4;
	public static final int TYPE_NOT_LOGIN = 0x5;
	public static final int TYPE_LOADING = 0x7;
	public static final int TYPE_NO_RESULT = 0x6;

	public EmptyView(Context context) {
		super(context);
		View.inflate(getContext(), R.layout.v4_view_nodata, this);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(getContext(), R.layout.v4_view_nodata, this);
	}

	public void setupView(int drawableId, int empty_view_message1_id,
			int empty_view_message2_id) {
		setDrawable(drawableId);
		setMessage(empty_view_message1_id, empty_view_message2_id);
	}

	public void setDrawable(int drawableId) {
		// Negative ids leave the layout's image untouched. Zero passes this check, so
		// getEmptyView(context, TYPE_EMPTY) hands 0 to setImageResource.
		if (drawableId >= 0) {
			((ImageView) findViewById(R.id.iv_nodata)).setImageResource(drawableId);
		}
	}

	public void setMessage(int message_id, int message2_id) {
		// Ids of 0 or less clear the line to empty text instead of keeping the layout's text, so
		// setupView(0, 0, 0) leaves both lines blank.
		if (message_id > 0) {
			((TextView) findViewById(R.id.tv_nodata))
					.setText(message_id);
		} else {
			((TextView) findViewById(R.id.tv_nodata))
					.setText("");
		}
		if (message2_id > 0) {
			((TextView) findViewById(R.id.tv_nodata2))
					.setText(message2_id);
		} else {
			((TextView) findViewById(R.id.tv_nodata2))
					.setText("");
		}
	}

	/**
	 * An unknown type falls to default and returns the freshly inflated view with the layout's
	 * original contents.
	 */
	public static EmptyView getEmptyView(Context context, int emptyType) {
		EmptyView emptyView = new EmptyView(context);
		switch (emptyType) {
		case TYPE_EMPTY:
			emptyView.setupView(0, 0, 0);
			break;
		case TYPE_NO_DATA:
			emptyView.setupView(R.drawable.v4_empty_view_no_data,
					R.string.empty_view_no_data, R.string.empty_view_no_data2);
			break;
		case TYPE_NETWORK_ERROR:
			emptyView.setupView(R.drawable.v4_empty_view_no_network,
					R.string.empty_view_network_unavailable,
					R.string.empty_view_network_unavailable2);
			break;
		case TYPE_LOAD_ERROR:
			emptyView.setupView(R.drawable.v4_empty_view_load_error,
					R.string.empty_view_load_error,
					R.string.empty_view_http_parse_error2);
			break;
		case TYPE_PARSER_ERROR:
			emptyView.setupView(R.drawable.v4_empty_view_parser_error,
					R.string.empty_view_http_parse_error,
					R.string.empty_view_http_parse_error2);
			break;
		case TYPE_NOT_LOGIN:
			// The view is replaced by one inflated from a different layout with no parent, so the
			// instance created above is discarded. The cast requires that layout's root to be an
			// EmptyView.
			emptyView = (EmptyView) LayoutInflater.from(context).inflate(
					R.layout.v4_empty_login, null);
			break;
		case TYPE_LOADING:
			emptyView = (EmptyView) LayoutInflater.from(context).inflate(
					R.layout.v4_empty_login, null);
			break;
		case TYPE_NO_RESULT:
			emptyView.setupView(R.drawable.v4_empty_view_no_data,
					R.string.empty_view_shop_nodata,
					R.string.empty_view_shop_nodata2);
			break;
		default:
			break;
		}
		return emptyView;
	}
	
	/**
	 * Only TYPE_NO_RESULT, TYPE_NETWORK_ERROR and TYPE_EMPTY change the view here; any other type
	 * leaves it as it was.
	 */
	public static void setupEmptyView(EmptyView inEmptyView,int TYPE){
		switch (TYPE) {
		case TYPE_NO_RESULT:
			inEmptyView.setupView(R.drawable.v4_empty_view_no_data,
					R.string.empty_view_shop_nodata,
					R.string.empty_view_shop_nodata2);
			break;

		case EmptyView.TYPE_NETWORK_ERROR:
			inEmptyView.setupView(R.drawable.v4_empty_view_no_network,
					R.string.empty_view_network_unavailable,
					R.string.empty_view_network_unavailable2);
			break;
		case EmptyView.TYPE_EMPTY:
			inEmptyView.setupView(0, 0, 0);
			break;

		default:
			break;
		}
	}
}
