/*
 * Loads one page of a list for an ExRecyclerView in the background and hands it back to that view.
 * The constructor reads the view's current page once. onDoInBackgroup picks the API call from the
 * type code. onAfterDoInBackgroup passes the list, together with the empty view kept by
 * CommonTask, to the view's onLoadComplete.
 */
package com.jalrarix.bbs.v4.common.task;

import android.content.Context;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AppListTask extends CommonTask<List<?>> {
	public static final int TYPE_MY_EXCHANGE = 0;
	public static final int TYPE_NOTIFICATION = 1;
	public static final int TYPE_MY_FAV_FORUM = 2;
	public static final int TYPE_MALL = 3;
	public static final int TYPE_MY_MSG = 4;
	public static final int TYPE_SYS_MSG = 5;
	private BBSApplication app = BBSApplication.getInstance();
	private ExRecyclerView rView;
	private int page;
	private int type;

	public AppListTask(Context context, ExRecyclerView rView, int type) {
		super(context);
		this.rView = rView;
		this.type = type;
		// The page is read once here, so later page changes on the view do not affect this task.
		this.page = rView.getListPage();
	}

	@Override
	public void onAfterDoInBackgroup(List<?> result) {
		if (rView != null) {
			rView.onLoadComplete(result, getEmptyView());
		}
	}

	@Override
	public List<?> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException, JSONException, IOException, IllegalAccessException,
			InstantiationException {
		List<?> result = null;
		switch (type) {
		case TYPE_MY_EXCHANGE:
			// This list is requested without a page, so every load returns the same call's result.
			result = app.getApi().getMyExchangeList();
			break;
		case TYPE_NOTIFICATION:
			// The API takes a zero-based page index, so view page 1 requests index 0.
			result = app.getApi().getNotice(page - 1);
			break;
		case TYPE_MY_FAV_FORUM:
			result = app.getApi().getUserFavForum(page - 1);
			break;
		case TYPE_MALL:
			result = app.getApi().getMallList(page - 1);
			break;
		case TYPE_MY_MSG:
			result = app.getApi().getMyMsgList(page - 1);
			break;
		case TYPE_SYS_MSG:
			result = app.getApi().getSysMsgList(page - 1);
			break;
		// An unknown type code leaves the result null, and the view still gets onLoadComplete with
		// null.
		default:
			break;
		}
		return result;
	}

}
