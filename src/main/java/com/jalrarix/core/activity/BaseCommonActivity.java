/*
 * Gives activities a fixed start-up order: onCreate stores the application, then calls
 * preparedCreate, initView and initData in turn. Subclasses therefore set their layout and read
 * extras before building views and loading data. One loading dialog is created lazily and shared
 * by the show and dismiss methods. onDestroy runs clean, closes that dialog and clears the
 * touch-image loader's cache if a loader was made.
 */
package com.jalrarix.core.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.touch.ImageViewTouch;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.core.view.LoadingDialog;

/** Base of the app's activities: preparedCreate, initView, initData in onCreate, toasts, loading dialog, images. */
public abstract class BaseCommonActivity extends FragmentActivity {
    protected BaseApplication mApplication;
    private LoadingDialog loadingDialog;
    private AsyncImageLoader mAil;

    protected abstract void preparedCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    /** Called in onDestroy to release what the page holds. */
    protected void clean() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be a BaseApplication; any other class
        // fails here with ClassCastException.
        mApplication = (BaseApplication) getApplication();
        preparedCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        clean();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (mAil != null)
            mAil.clearCacheImage();
        super.onDestroy();
    }

    public void showToast(String msg) {
        ActivityUtil.showToast(this, msg);
    }

    public void showToast(int resId) {
        ActivityUtil.showToast(this, resId);
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // Made on first use and then kept; cancelling it, for example with the back key,
            // finishes the whole activity, not just the load.
            loadingDialog = new LoadingDialog(this, R.style.dialog, R.string.loading);
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        return loadingDialog;
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.loading);
    }

    public void showLoadingDialog(int resId) {
        LoadingDialog dialog = getLoadingDialog();
        // The message is set on every show, since all callers share one dialog.
        dialog.setMessage(getString(resId));
        dialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing while no dialog has been made yet.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public void setImage(ImageView imageView, String url, int resId, int scaleType) {
        ImageLoaderUtil.getInstance().displayImage(url, imageView, resId, scaleType);
    }

    public void setTouchImage(ImageViewTouch imageView, String url, int tmpResId, int scaleType) {
        // The loader is made only on first use, which is why onDestroy checks it for null.
        if (mAil == null)
            mAil = new AsyncImageLoader(this);
        CacheImageUtil.setTouchImage(imageView, url, getResources(), tmpResId, scaleType, mAil);
    }
}
