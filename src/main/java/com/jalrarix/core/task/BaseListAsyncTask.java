/*
 * Loads a list off the main thread and applies the outcome to a list view on the main thread.
 * onPreExecute shows an optional loading dialog and prepares the list through ViewUtil.
 * doInBackground wraps the subclass's list, or a failure code, in a CommonTaskInfo. onPostExecute
 * then either stops the refresh or footer spinner and calls an error hook, or hands the data to
 * ViewUtil. The shared RefreshInfo carries the page number and refresh flag between these steps.
 */
package com.jalrarix.core.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.jalrarix.core.R;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.bean.common.CommonTaskInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.util.TimeUtil;
import com.jalrarix.core.util.ViewUtil;
import com.jalrarix.core.view.ListFooterView;
import com.jalrarix.core.view.LoadingDialog;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public abstract class BaseListAsyncTask<T> extends AsyncTask<Object, Object, Object> {
    protected Context context;
    protected BaseApplication mApplication;
    /**
     * Only the first constructor sets this; the others leave it at 0, and a value of 0 or less
     * means no loading dialog is shown or dismissed.
     */
    protected int loadingresid;
    protected RefreshInfo listRefresh;
    private PullToRefreshBase<?> pullListView;
    private ListView listView;
    private BaseListAdapter adapter;
    protected LoadingDialog loadingDialog;
    private ListFooterView footerView;

    /**
     * Every constructor casts context to Activity, so any other Context throws ClassCastException.
     * This one and the next bind a pull-to-refresh view, and the third binds a plain ListView with
     * a footer. The last binds none and leaves listRefresh null, so no list handling happens.
     */
    public BaseListAsyncTask(Context context, int loadingresid, PullToRefreshListView pullListView,
            RefreshInfo listRefresh, BaseListAdapter adapter) {
        super();
        this.context = context;
        this.loadingresid = loadingresid;
        this.pullListView = pullListView;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public BaseListAsyncTask(Context context, PullToRefreshBase<?> pullListView,
                             RefreshInfo listRefresh, BaseListAdapter adapter) {
        super();
        this.context = context;
        this.listRefresh = listRefresh;
        this.adapter = adapter;
        this.pullListView = pullListView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public BaseListAsyncTask(Context context, ListView pullListView, ListFooterView footerView,
                             RefreshInfo listRefresh, BaseListAdapter adapter) {
        super();
        this.context = context;
        this.listRefresh = listRefresh;
        this.footerView = footerView;
        this.adapter = adapter;
        this.listView = pullListView;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    public BaseListAsyncTask(Context context) {
        super();
        this.context = context;
        mApplication = (BaseApplication) ((Activity) context).getApplication();
    }

    /**
     * Builds the dialog once and reuses it, so the show in onPreExecute and the dismiss in
     * onPostExecute act on the same object.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.dialog, loadingresid);
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    @Override
    protected void onPreExecute() {
        if (loadingresid > 0) {
            this.getLoadingDialog().show();
        }
        // With no RefreshInfo the list is left alone; a pull-to-refresh view takes precedence over
        // the plain ListView and footer.
        if (listRefresh != null) {
            if (pullListView != null) {
                ViewUtil.onPreLoadingListData(listRefresh, pullListView, adapter);
            } else {
                ViewUtil.onPreLoadingListData(listRefresh, listView, footerView);
            }
        }
    }

    // result codes: 0 success, 1 network unavailable, 2 http request error, 3 parse error
    @Override
    protected CommonTaskInfo<List<T>> doInBackground(Object... params) {
        CommonTaskInfo<List<T>> commonTaskInfo = new CommonTaskInfo<List<T>>();
        commonTaskInfo.setResult(0);
        List<T> v = null;
        boolean catchE = false;
        try {
            v = onDoInBackgroup();
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(1);
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(2);
        } catch (HttpParseException e) {
            CorePreferences.ERROR(e);
            catchE = true;
            commonTaskInfo.setResult(3);
        }
        pageDecrement(catchE);
        commonTaskInfo.setData(v);
        return commonTaskInfo;
    }

    /**
     * Steps the page back by one only for a failed load-more, never for a refresh. For example, a
     * failed load-more with page at 3 leaves it at 2, while a failed refresh leaves the page
     * unchanged.
     */
    private void pageDecrement(boolean catchE) {
        if (catchE && listRefresh != null && !listRefresh.isRefresh()) {
            listRefresh.page--;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The dialog is dismissed before the finishing check, so it closes even when the activity
        // is going away and nothing else runs.
        if (loadingresid > 0) {
            this.getLoadingDialog().dismiss();
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        CommonTaskInfo<List<T>> commonTaskInfo = (CommonTaskInfo<List<T>>) result;
        // In each error branch a plain ListView only has its footer spinner stopped. A
        // pull-to-refresh view is completed instead, with a timestamp in seconds since the epoch
        // on a refresh. That path reads listRefresh.isRefresh(), so listRefresh must be set
        // whenever pullListView is.
        if (commonTaskInfo.getResult() == 1) {
            if (pullListView == null) {
                if (footerView != null)
                    footerView.setLoading(false);
            } else if (listRefresh.isRefresh())
                pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
            else
                pullListView.onRefreshComplete();
            onNetworkUnavailable();
        } else if (commonTaskInfo.getResult() == 2) {
            if (pullListView == null) {
                if (footerView != null)
                    footerView.setLoading(false);
            } else if (listRefresh.isRefresh())
                pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
            else
                pullListView.onRefreshComplete();
            onHttpRequestError();
        } else if (commonTaskInfo.getResult() == 3) {
            if (pullListView == null) {
                if (footerView != null)
                    footerView.setLoading(false);
            } else if (listRefresh.isRefresh())
                pullListView.onRefreshComplete(TimeUtil.toDateAndTime(System.currentTimeMillis() / 1000));
            else
                pullListView.onRefreshComplete();
            onParseError();
        } else {
            // Any code other than 1, 2 or 3 counts as success. The data is applied only when
            // listRefresh is set, and onAfterRefresh runs only on a refresh, never on a load-more.
            List<T> v = commonTaskInfo.getData();
            if (listRefresh != null) {
                if (pullListView != null) {
                    ViewUtil.onListDataComplete(context, v, listRefresh, adapter, pullListView);
                } else {
                    ViewUtil.onListDataComplete(context, v, listRefresh, adapter, listView, footerView);
                }
                if (listRefresh.isRefresh()) {
                    onAfterRefresh(v);
                }
            }


        }
    }

    public PullToRefreshBase<?> getPullListView() {
        return pullListView;
    }

    /**
     * Subclass hook, called with the new list after a successful refresh; empty by default.
     */
    protected void onAfterRefresh(List<T> v) {

    }

    protected void onDialogCancel() {

    }

    protected void onNetworkUnavailable() {
        ActivityUtil.showToast(context, R.string.text_network_unavailable);
    }

    protected void onHttpRequestError() {
        ActivityUtil.showToast(context, R.string.text_http_request_error);
    }

    protected void onParseError() {
        ActivityUtil.showToast(context, R.string.text_http_parse_error);
    }

    /**
     * Runs on the background thread. The three checked exceptions become result codes 1, 2 and 3,
     * and any other exception is not caught by doInBackground.
     */
    public abstract List<T> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException;
}
