/*
 * Keeps one list of image URLs and feeds it to two views: a GalleryAdapter and an inner
 * PagerAdapter that builds zoomable ImageViewTouch pages. addAll and clear update the gallery
 * adapter and the URL list together, and notifyDataSetChanged refreshes both adapters. Callers
 * should change data only through these methods and then call notifyDataSetChanged. Built pages
 * are tracked by position in soft references, so getImageView can reach a page while it exists.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.touch.ImageViewTouch;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseAlbumAdapter {
    protected BaseApplication application;
    protected AsyncImageLoader mAil;
    private GalleryAdapter galleryAdapter;
    private Context context;
    /**
     * When nonzero, each new page first gets this resource through setTouchImage with an empty
     * URL; when 0, the page gets a black background instead.
     */
    private int resBg;
    /**
     * Resource passed together with the real URL when each page is filled.
     */
    private int img_def_big = R.drawable.img_default_big;
    private AlubmPagerAdapter pageAdapter;

    public AlubmPagerAdapter getPageAdapter() {
        return pageAdapter;
    }

    public void setPageAdapter(AlubmPagerAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }

    public int getResBg() {
        return resBg;
    }

    public void setResBg(int resBg) {
        this.resBg = resBg;
    }

    public GalleryAdapter getGalleryAdapter() {
        return galleryAdapter;
    }

    public void setGalleryAdapter(GalleryAdapter galleryAdapter) {
        this.galleryAdapter = galleryAdapter;
    }

    /**
     * The pager's getCount and getItem read this list, so it must stay in step with galleryAdapter
     * through addAll and clear.
     */
    protected final List<String> list;

    public BaseAlbumAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<String>();
        application = (BaseApplication) context.getApplicationContext();
        mAil = new AsyncImageLoader(context);
        pageAdapter = new AlubmPagerAdapter();
        galleryAdapter = new GalleryAdapter(context);
    }

    public void setGallery(Gallery gallery) {
        galleryAdapter.setGallery(gallery);
    }

    /**
     * The same list goes to the gallery adapter first, and the result reports only whether this
     * adapter's own list changed.
     */
    public boolean addAll(List<String> list) {
        galleryAdapter.addAll(list);
        return this.list.addAll(list);
    }

    public void clear() {
        galleryAdapter.clear();
        list.clear();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public String getItem(int i) {
        return list.get(i);
    }

    /**
     * Both adapters read the same data, so both are refreshed together.
     */
    public void notifyDataSetChanged() {
        galleryAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();
    }

    public void setTouchImage(ImageViewTouch image, String url, int tmpResId,
                              int scaleType) {
        CacheImageUtil.setTouchImage(image, url, context.getResources(),
                tmpResId, scaleType, mAil);
    }

    public ImageViewTouch getImageView(int position) {
        // A position with no built page has no map entry, so the chained get throws
        // NullPointerException; a cleared soft reference returns null instead.
        return pageAdapter.views.get(position).get();
    }

    public void setImg_def_big(int img_def_big) {
        this.img_def_big = img_def_big;
    }

    /**
     * Applied only when a page is created, so a later setInitialMaxZoom affects only pages built
     * after the call.
     */
    private float mInitialMaxZoom = 3.0f;

    public void setInitialMaxZoom(float initialMaxZoom) {
        mInitialMaxZoom = initialMaxZoom;
    }

    public class AlubmPagerAdapter extends PagerAdapter {
        /**
         * Keyed by page position; entries are added in instantiateItem and removed in destroyItem.
         */
        public HashMap<Integer, SoftReference<ImageViewTouch>> views = new HashMap<Integer, SoftReference<ImageViewTouch>>();

        AlubmPagerAdapter() {
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return BaseAlbumAdapter.this.getCount();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageViewTouch imageView = new ImageViewTouch(context);
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(mParams);
            imageView.setInitialMaxZoom(mInitialMaxZoom);
            if (resBg != 0) {
               setTouchImage(imageView, "", resBg, AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE);

            } else {
                imageView.setBackgroundColor(Color.BLACK);
            }
            String imageUrl = getItem(position);
            setTouchImage(imageView, imageUrl, img_def_big,
                    AsyncImageLoader.IMAGE_SCALE_TYPE_HIGH);
            ((ViewPager) container).addView(imageView);
            // Recorded only after the view is attached, so getImageView sees only pages that are
            // in the pager.
            views.put(position, new SoftReference<ImageViewTouch>(imageView));
            return imageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The entry is removed first, then the displayed bitmap is recycled and the view
            // detached, so a destroyed page is never returned and its bitmap can no longer be
            // drawn.
            views.remove(position);
            ImageViewTouch imageView = (ImageViewTouch) object;
            imageView.mBitmapDisplayed.recycle();
            imageView.clear();
            ((ViewPager) container).removeView(imageView);
        }

        @Override
        public void startUpdate(View container) {


        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page object, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {


        }

    }


}
