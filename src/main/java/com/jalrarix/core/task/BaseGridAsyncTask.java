package com.jalrarix.core.task;

import android.app.Activity;
import android.content.Context;

import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.bean.common.CommonTaskInfo;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.util.ViewUtil;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

/** BaseListAsyncTask for a PullToRefreshGridView: loads a page and puts it into the grid's adapter. */
public abstract class BaseGridAsyncTask<T> extends BaseListAsyncTask<T> {
    private final PullToRefreshGridView gridView;
    private final BaseListAdapter adapter;

    public BaseGridAsyncTask(Context context, PullToRefreshGridView gridView, RefreshInfo listRefresh,
                             BaseListAdapter adapter) {
        super(context);
        this.gridView = gridView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        ViewUtil.onPreLoadingListData(listRefresh, gridView, adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        CommonTaskInfo<List<T>> info = (CommonTaskInfo<List<T>>) result;
        if (info.getResult() == 0) {
            ViewUtil.onListDataComplete(context, info.getData(), listRefresh, adapter, gridView);
            if (listRefresh.isRefresh())
                onAfterRefresh(info.getData());
            return;
        }
        gridView.onRefreshComplete();
        if (info.getResult() == 1)
            onNetworkUnavailable();
        else if (info.getResult() == 2)
            onHttpRequestError();
        else
            onParseError();
    }
}
