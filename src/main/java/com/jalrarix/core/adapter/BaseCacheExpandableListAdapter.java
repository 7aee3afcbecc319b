/*
 * Adds image-loading helpers to BaseExpandableListAdapter for use when binding rows. setCacheImage
 * and setCacheImageWithoutDef go through the shared ImageLoaderUtil singleton.
 * setCacheImageWithImageOper instead passes the caller's ImageOperate, this adapter's resources
 * and its own AsyncImageLoader to CacheImageUtil.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.util.ImageLoaderUtil;

public abstract class BaseCacheExpandableListAdapter<V, T> extends
        BaseExpandableListAdapter<V, T> {
    protected Context context;
    private BaseApplication mApplication;
    private AsyncImageLoader mAil;

    public BaseCacheExpandableListAdapter(Context context) {
        super();
        this.context = context;
        mApplication = (BaseApplication) context.getApplicationContext();
        // Each adapter creates its own loader, which only setCacheImageWithImageOper uses.
        mAil = new AsyncImageLoader(context);
    }

    public void clear() {
        super.clear();

    }

    public void setCacheImage(ImageView imageView, String url, int imageIdRes,
                              int scaleType) {
        ImageLoaderUtil.getInstance().displayImage(url, imageView, imageIdRes, scaleType);
    }

    public void setCacheImageWithImageOper(ImageView imageView, String url,
                                           int imageIdRes, int scaleType, CacheImageUtil.ImageOperate imageOperate) {
        CacheImageUtil.setCacheImageWithImageOper(imageView, url, imageOperate,
                context.getResources(), imageIdRes, scaleType, mAil);
    }

    public void setCacheImageWithoutDef(ImageView imageView, String url,
                                        int scaleType) {
        // Behaves like setCacheImage with the resource fixed to R.drawable.img_default.
        ImageLoaderUtil.getInstance().displayImage(url, imageView, R.drawable.img_default, scaleType);
    }
}
