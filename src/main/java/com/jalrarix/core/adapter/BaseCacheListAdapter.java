/*
 * Base list adapter that adds image loading on top of BaseListAdapter: the constructor keeps the
 * context, casts its application context to BaseApplication and creates an AsyncImageLoader. Most
 * image helpers pass the URL, placeholder resource and scale type to the ImageLoaderUtil instance.
 * The operate variant instead goes through CacheImageUtil with this adapter's loader and
 * resources.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCacheListAdapter<T> extends BaseListAdapter<T> {
    protected Context context;
    protected BaseApplication application;
    protected AsyncImageLoader mAil;

    private boolean hasFirstScrolled = false;//已经第一次滚动


    /**
     * Public and keyed by Integer, so callers can attach data to views; clear() leaves it
     * untouched.
     */
    public  Map<Integer,Object> viewReferences=new HashMap<Integer,Object>();//view中的相关数据绑定

    public BaseCacheListAdapter(Context context) {
        super(context);
        this.context = context;
        // Throws ClassCastException if the application context is not a BaseApplication.
        application = (BaseApplication) context.getApplicationContext();
        mAil = new AsyncImageLoader(context);
    }

    /**
     * Only the parent's data is cleared; hasFirstScrolled and viewReferences keep their values.
     */
    public void clear() {
        super.clear();
    }

    //直接加载图片
    public void setCacheImage(ImageView imageView, String url, int imageIdRes,
                              int scaleType) {
      ImageLoaderUtil.getInstance().displayImage(url,imageView,imageIdRes,scaleType);
    }

    //加载图片并交给imageOperate处理
    public void setCacheImageWithImageOper(ImageView imageView, String url,
                                           int imageIdRes, int scaleType, CacheImageUtil.ImageOperate imageOperate) {
        CacheImageUtil.setCacheImageWithImageOper(imageView, url, imageOperate,
                context.getResources(), imageIdRes, scaleType, mAil);
    }

    public void setCacheImageWithoutDef(ImageView imageView, String url,
                                        int scaleType) {
        ImageLoaderUtil.getInstance().displayImage(url, imageView, R.drawable.img_default, scaleType);
    }

    public void setCacheImageFromLocalFile(ImageView imageView, String url,
                                           int imageIdRes, int scaleType) {
        // Takes the same path as setCacheImage, with the URL passed unchanged to the loader.
        ImageLoaderUtil.getInstance().displayImage(url, imageView, imageIdRes, scaleType);
    }


    public boolean hasFirstScrolled() {
        return hasFirstScrolled;
    }


    public void setHasFirstScrolled(boolean hasFirstScrolled) {
        this.hasFirstScrolled = hasFirstScrolled;
    }
}
