package com.jalrarix.core.task;

import android.content.Context;

import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;

/** BaseListAsyncTask for a PullToRefreshGridView: loads a page and puts it into the grid's adapter. */
public abstract class BaseGridAsyncTask<T> extends BaseListAsyncTask<T> {

    /**
     * The grid view, refresh info and adapter are passed unchanged to the BaseListAsyncTask
     * constructor.
     */
    public BaseGridAsyncTask(Context context, PullToRefreshGridView gridView, RefreshInfo listRefresh,
                             BaseListAdapter adapter) {
        super(context, gridView, listRefresh, adapter);
    }
}
