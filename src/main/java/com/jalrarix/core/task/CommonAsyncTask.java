/*
 * Runs one background job and delivers its result to the main thread through onAfterDoInBackgroup.
 * onPreExecute shows an optional loading dialog, and doInBackground calls onDoInBackgroup, mapping
 * each checked exception to result code 1, 2 or 3. onPostExecute dismisses the dialog, reports any
 * failure code through onError and then passes the data on, or null after a failure. Nothing is
 * delivered once the hosting activity is finishing.
 */
package com.jalrarix.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.bean.common.CommonTaskInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.view.LoadingDialog;

import java.io.IOException;

import org.json.JSONException;

public abstract class CommonAsyncTask<V> extends AsyncTask<Object, Object, Object> {
    protected Context context;
    protected BaseApplication mApplication;
    protected int loadingresid;
    protected LoadingDialog loadingDialog;

    /**
     * context may be an Activity or the BaseApplication itself. For any other Context the cast to
     * Activity throws ClassCastException, and the fallback casts context directly, which throws
     * again unless it is a BaseApplication.
     */
    public CommonAsyncTask(Context context) {
        super();
        this.context = context;

        try {
            mApplication = (BaseApplication) ((Activity) context).getApplication();
        } catch (ClassCastException e) {
            mApplication = (BaseApplication) context;
        }

    }

    public CommonAsyncTask(Context context, int loadingresid) {
        super();
        this.context = context;
        this.loadingresid = loadingresid;
        try {
            mApplication = (BaseApplication) ((Activity) context).getApplication();
        } catch (ClassCastException e) {
            mApplication = (BaseApplication) context;
        }

    }

    /**
     * Created once with cancelling enabled; cancelling it only calls onDialogCancel, so stopping
     * the task itself is left to a subclass override.
     */
    public LoadingDialog getLoadingDialog() {

        if (loadingDialog == null) {

            loadingDialog = new LoadingDialog(context, R.style.dialog, loadingresid);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    onDialogCancel();
                }
            });

        }
        return loadingDialog;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public int getLoadingresid() {
        return loadingresid;
    }

    public void setLoadingresid(int loadingresid) {
        this.loadingresid = loadingresid;
    }

    @Override
    protected void onPreExecute() {
        if (loadingresid > 0 && getLoadingDialog() != null) {
            this.getLoadingDialog().show();
        }
    }

    // result codes: 0 success, 1 network unavailable, 2 http request error, 3 parse error
    @Override
    protected CommonTaskInfo<V> doInBackground(Object... params) {
        // IOException counts as an HTTP error (2), while JSONException, InstantiationException and
        // IllegalAccessException count as parse errors (3). Code 0 stays only when onDoInBackgroup
        // returns normally.
        CommonTaskInfo<V> commonTaskInfo = new CommonTaskInfo<V>();
        commonTaskInfo.setResult(0);
        V v = null;
        try {
            v = onDoInBackgroup();
        } catch (NetworkUnavailableException e) {
            CorePreferences.ERROR(e);
            commonTaskInfo.setResult(1);
        } catch (HtppApiException e) {
            CorePreferences.ERROR(e);
            commonTaskInfo.setResult(2);
        } catch (HttpParseException e) {
            CorePreferences.ERROR(e);
            commonTaskInfo.setResult(3);
        } catch (JSONException e) {
            e.printStackTrace();
            commonTaskInfo.setResult(3);
        } catch (IOException e) {
            e.printStackTrace();
            commonTaskInfo.setResult(2);
        } catch (InstantiationException e) {
            e.printStackTrace();
            commonTaskInfo.setResult(3);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            commonTaskInfo.setResult(3);
        }
        commonTaskInfo.setData(v);
        return commonTaskInfo;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Dismissed before the finishing check so the dialog closes even when no callback runs.
        if (loadingresid > 0) {
            this.getLoadingDialog().dismiss();
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        CommonTaskInfo<V> commonTaskInfo = (CommonTaskInfo<V>) result;
        V v = commonTaskInfo.getData();
        // A failure calls onError with its code and discards any data, so onAfterDoInBackgroup
        // always runs and gets null after an error. For example, code 2 leads to onError(2) and
        // then onAfterDoInBackgroup(null); a successful null return looks the same to it.
        if (commonTaskInfo.getResult() == 1) {
            onError(1);
            v = null;
        }
        if (commonTaskInfo.getResult() == 2) {
            onError(2);
            v = null;
        }
        if (commonTaskInfo.getResult() == 3) {
            onError(3);
            v = null;
        }

        onAfterDoInBackgroup(v);
    }

    /**
     * Empty by default; override to react to codes 1, 2 or 3 before onAfterDoInBackgroup is
     * called.
     */
    public void onError(int errorCode) {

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

    public abstract void onAfterDoInBackgroup(V v);

    public abstract V onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
            HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException;

}
