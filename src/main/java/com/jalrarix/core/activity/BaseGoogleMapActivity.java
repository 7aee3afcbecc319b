/*
 * Base map screen that subclasses finish by supplying preparedCreate and getMapView. onCreate
 * registers a receiver that closes the screen on the logged-out broadcast, and onDestroy
 * unregisters it. onResume and onPause bracket the page with analytics calls that share
 * analyseMetadata. A loading dialog is built on first use, and cancelling it finishes the screen
 * by default. Every startActivity, startActivityForResult and finish plays a slide transition
 * chosen from slipDirection, and getGeoPointOfScreen turns screen corners into map coordinates.
 */
package com.jalrarix.core.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.jalrarix.app.analyse.HouseAnalyse;
import com.jalrarix.app.analyse.data.AnalyseMetaData;
import com.jalrarix.core.R;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.anim.AnimBean;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.util.ImageLoaderUtil;
import com.jalrarix.core.view.LoadingDialog;

public abstract class BaseGoogleMapActivity extends MapActivity {
    protected BaseApplication mApplication;
    protected Activity thisInstance;
    protected LoadingDialog tloadingDialog;
    boolean mVisibleFromClient = true;
    /**
     * Handle returned by HouseAnalyse.onPageResume and handed back to onPagePause; it stays null
     * until the first onResume.
     */
    AnalyseMetaData analyseMetadata;
    /**
     * Picks the transition in getStartAnim and getFinishAnim: 1 top, 2 bottom, 3 left, 4 right,
     * and any other value falls back to bottom; initAnim sets it to 2 during onCreate.
     */
    private int slipDirection;
    public int getSlipDirection() {
        return slipDirection;
    }
    public void setSlipDirection(int slipDirection) {
        this.slipDirection = slipDirection;
    }
    /**
     * Created lazily by getImageLoader; onDestroy clears its cache only if it was created.
     */
    protected AsyncImageLoader mAil;

    /**
     * Finishes this screen when the logged-out broadcast arrives, so each open screen built on
     * this class closes on logout.
     */
    private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            return;
        }

    };

    /**
     * Corner selector for getGeoPointOfScreen.
     */
    public enum GeoPointSceen {
        TOP_LEFT, BOTTOM_RIGHT

    }

    /**
     * 自定义
     *
     * @param savedInstanceState
     */
    protected abstract void preparedCreate(Bundle savedInstanceState);

    /**
     * getGeoPointOfScreen dereferences the result directly, so this must return the live map view.
     */
    public abstract MapView getMapView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before preparedCreate, so a subclass that calls setSlipDirection in preparedCreate
        // overrides the default of 2.
        initAnim();
        thisInstance = this;
        // Paired with unregisterReceiver in onDestroy; the two calls must stay matched or the
        // receiver leaks or the unregister fails.
        registerReceiver(mLoggedOutReceiver, new IntentFilter(ActionTag.INTENT_ACTION_LOGGED_OUT));
        // Set before preparedCreate so subclasses can use it there; getGeoPointOfScreen also reads
        // display metrics from it.
        mApplication = (BaseApplication) getApplication();
        preparedCreate(savedInstanceState);
    }
    /*
     * 新开页面的默认滑动方向
     */
    protected void initAnim() {
        setSlipDirection(2);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    // for image loading
    public AsyncImageLoader getImageLoader() {
        if (mAil == null)
            mAil = new AsyncImageLoader(this);
        return mAil;
    }

    public void setImage(ImageView imageView, String url, int resid, int scaleType) {
        ImageLoaderUtil.getInstance().displayImage(url, imageView, resid, scaleType);
    }

    /**
     * Goes through getImageLoader, so it creates the loader if none exists yet.
     */
    public void invalidate(String url) {
        getImageLoader().invalidate(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAil != null)
            mAil.clearCacheImage();
        unregisterReceiver(mLoggedOutReceiver);

    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
     * MapActivity call back methods
	 */

    /*
     * (non-Javadoc)
     *
     * @see com.google.android.maps.MapActivity#isRouteDisplayed()
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handle returned here is the one onPause passes back, so each pause closes the page
        // started by the matching resume.
        analyseMetadata = HouseAnalyse.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HouseAnalyse.onPagePause(analyseMetadata);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////


    private LoadingDialog getLoadingDialog() {
        // Cancelability is read once, when the dialog is first built, so an isCancelDialog result
        // that changes later does not affect the existing dialog.
        if (tloadingDialog == null) {
            tloadingDialog = new LoadingDialog(this, R.style.dialog,
                    R.string.loading);
            tloadingDialog.setCancelable(isCancelDialog());
            if (isCancelDialog()) {
                tloadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onExitDialog();
                    }
                });
            }
        }

        return tloadingDialog;

    }

    public void showLoadingDialog() {
        // getLoadingDialog builds the dialog on the first call, so this check passes and the same
        // instance is shown each time.
        if (getLoadingDialog() != null) {
            getLoadingDialog().show();
        }

    }

    public void showLoadingDialog(int resid) {
        if (getLoadingDialog() != null) {

            getLoadingDialog().setMessage(getResources().getString(resid));
            getLoadingDialog().show();
        }
    }

    public void dismissLoadingDialog() {
        if (getLoadingDialog() != null) {
            // Calling this before any show still creates the dialog, because it goes through
            // getLoadingDialog.
            getLoadingDialog().dismiss();
        }
    }

    /**
     * dialog是否可取消,取消时调用onExitDialog
     */
    public boolean isCancelDialog() {
        // The default true makes the dialog cancelable, and cancelling it runs onExitDialog.
        return true;
    }

    public void onExitDialog() {
        // thisInstance is this activity, so the overridden finish runs and plays the exit
        // transition.
        thisInstance.finish();
    }

    /**
     * TOP_LEFT maps pixel (0,0), BOTTOM_RIGHT maps the view's far corner, and any other value,
     * including null, falls back to (0,0).
     */
    public GeoPoint getGeoPointOfScreen(GeoPointSceen screen) {
        Projection projection = getMapView().getProjection();
        GeoPoint point;

        if (screen == GeoPointSceen.TOP_LEFT) {
            point = projection.fromPixels(0, 0);
        } else if (screen == GeoPointSceen.BOTTOM_RIGHT) {
            // The size comes from the first nonzero source among laid-out, measured and display
            // size; for example, before layout both view sizes are 0, so on a 480x800 display the
            // corner is fromPixels(480, 800).
            int maxX = 0;
            int maxY = 0;
            if (getMapView().getWidth() != 0) {
                maxX = getMapView().getWidth();
                maxY = getMapView().getHeight();
            }
            if (maxX == 0 && getMapView().getMeasuredWidth() != 0) {
                maxX = getMapView().getMeasuredWidth();
                maxY = getMapView().getMeasuredHeight();
            }
            if (maxX == 0) {
                maxX = mApplication.getMetrics().widthPixels;
                maxY = mApplication.getMetrics().heightPixels;
            }
            point = projection.fromPixels(maxX, maxY);
        } else {
            point = projection.fromPixels(0, 0);
        }
        return point;
    }

    /**
     * overridePendingTransition takes effect only right after finish or startActivity, which is
     * why it follows the super call.
     */
    public void finish() {
        super.finish();

        AnimBean animBean = getFinishAnim();

        // Both resource ids must be positive; the getters here never return null, but an override
        // may.
        if (animBean != null && animBean.getIn() > 0
                && animBean.getOut() > 0) {
            overridePendingTransition(animBean.getIn(), animBean.getOut());
        }

    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);

        AnimBean animBean = getStartAnim();
        if (animBean != null && animBean.getIn() > 0
                && animBean.getOut() > 0) {
            overridePendingTransition(animBean.getIn(), animBean.getOut());
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        AnimBean animBean = getStartAnim();
        if (animBean != null && animBean.getIn() > 0
                && animBean.getOut() > 0) {
            overridePendingTransition(animBean.getIn(), animBean.getOut());
        }
    }


    /**
     * The new screen slides in from the chosen side while this one holds still with slide_fix; for
     * example, slipDirection 3 gives slide_in_left.
     */
    public AnimBean getStartAnim() {
        AnimBean animBean=null;
        switch (slipDirection) {
            case 1:
                animBean = new AnimBean(R.anim.slide_in_top, R.anim.slide_fix);
                break;
            case 2:
                animBean = new AnimBean(R.anim.slide_in_bottom, R.anim.slide_fix);
                break;
            case 3:
                animBean = new AnimBean(R.anim.slide_in_left, R.anim.slide_fix);
                break;
            case 4:
                animBean = new AnimBean(R.anim.slide_in_right, R.anim.slide_fix);
                break;
            // Same as case 2, which matches the default set by initAnim.
            default:
                animBean = new AnimBean(R.anim.slide_in_bottom, R.anim.slide_fix);
                break;
        }
        return animBean;
    }

    /**
     * Mirror of getStartAnim: the returning screen holds with slide_fix while this one slides out
     * toward the same side it came in from.
     */
    public AnimBean getFinishAnim() {
        AnimBean animBean=null;
        switch (slipDirection) {
            case 1:
                animBean = new AnimBean(R.anim.slide_fix, R.anim.slide_out_top);
                break;
            case 2:
                animBean = new AnimBean(R.anim.slide_fix, R.anim.slide_out_bottom);
                break;
            case 3:
                animBean = new AnimBean(R.anim.slide_fix, R.anim.slide_out_left);
                break;
            case 4:
                animBean = new AnimBean(R.anim.slide_fix, R.anim.slide_out_right);
                break;
            default:
                animBean =new AnimBean(R.anim.slide_fix, R.anim.slide_out_bottom);
                break;
        }
      return animBean;
    }

}
