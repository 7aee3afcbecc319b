/*
 * Runs the paging steps for a list in one of two forms: a pull-to-refresh view, or a ListView with
 * a footer. The caller sets info.refresh, calls onPreLoadingListData to pick the page, loads it,
 * then passes the result to onListDataComplete. A full page means more can follow.
 */
package com.jalrarix.core.util;

import android.content.Context;
import android.widget.ListView;

import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.view.ListFooterView;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

/** Paging of lists: the page to load next, and the loaded page put into the adapter. */
public class ViewUtil {

    public static void onPreLoadingListData(RefreshInfo info, PullToRefreshBase<?> view, BaseListAdapter adapter) {
        // This changes info.page, so it must be called once per load, before the request is built.
        nextPage(info);
        if (info.isRefresh())
            view.setHeaderRefreshing();
    }

    public static void onPreLoadingListData(RefreshInfo info, ListView listView, ListFooterView footerView) {
        nextPage(info);
        // The footer shows loading only when loading more, not on a refresh.
        footerView.setLoading(!info.isRefresh());
    }

    public static void onListDataComplete(Context context, List<?> data, RefreshInfo info, BaseListAdapter adapter,
                                          PullToRefreshBase<?> view) {
        addData(context, data, info, adapter);
        if (info.isRefresh())
            view.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
        else
            view.onRefreshComplete();
        view.setFooterEnabled(hasMore(data, info));
    }

    public static void onListDataComplete(Context context, List<?> data, RefreshInfo info, BaseListAdapter adapter,
                                          ListView listView, ListFooterView footerView) {
        addData(context, data, info, adapter);
        footerView.setLoading(false);
        // A short page removes the footer. A full page re-adds it only when no footer is attached,
        // so it is never added twice.
        if (!hasMore(data, info))
            listView.removeFooterView(footerView);
        else if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView);
    }

    private static void nextPage(RefreshInfo info) {
        // A refresh starts again at page 1; otherwise the page moves forward, for example from 3
        // to 4.
        if (info.isRefresh())
            info.page = 1;
        else
            info.page++;
    }

    private static boolean hasMore(List<?> data, RefreshInfo info) {
        // With a page size of 20, a page of 20 items means more may follow, 19 means none, and
        // null means none.
        return data != null && data.size() >= info.getAvgpage();
    }

    @SuppressWarnings("unchecked")
    private static void addData(Context context, List<?> data, RefreshInfo info, BaseListAdapter adapter) {
        // Null data leaves the adapter as it was, even on a refresh.
        if (data != null) {
            if (info.isRefresh())
                adapter.clear();
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        }
        // A load-more that brings nothing, or fails with null, shows a "no more" toast in Chinese.
        if (!info.isRefresh() && (data == null || data.isEmpty()))
            ActivityUtil.showToast(context, "没有更多了");
    }
}
