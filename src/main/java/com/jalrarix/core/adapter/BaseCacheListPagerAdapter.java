/*
 * Pager adapter base whose pages are views built by the subclass in getAdapterView, added to the
 * container when a position is instantiated and removed when it is destroyed. The page view is its
 * own key object, so isViewFromObject is an identity check. The add, remove and clear methods
 * change the list without notifying the pager, so callers must call notifyDataSetChanged
 * afterwards. Because getItemPosition answers POSITION_NONE, that call rebuilds every page.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.CacheImageUtil;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCacheListPagerAdapter<T> extends PagerAdapter {

  protected Context context;
  protected BaseApplication application;
  protected AsyncImageLoader mAil;


  public BaseCacheListPagerAdapter(Context context){
    super();
    this.context = context;
    application = (BaseApplication) context.getApplicationContext();
    mAil = new AsyncImageLoader(context);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The object is the View returned by instantiateItem, so the cast holds for pages this adapter
    // created.
    container.removeView((View) object);
  }

  public abstract View getAdapterView(PagerAdapter pagerAdapter,View view, int position);

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    // The container is passed as the view argument, and the returned view must have no parent yet
    // since addView follows.
    View v = getAdapterView(this, container, position);
    container.addView(v);
    return v;
  }

  @Override
  public int getItemPosition(Object object) {
    // Every page counts as changed, so notifyDataSetChanged destroys and re-instantiates all
    // current pages.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * getList hands out this same live list, so edits made through it change the pager's data
   * directly.
   */
  protected final List<T> list = new ArrayList<T>();

  public void setCacheImage(ImageView imageView, String url, int imageIdRes, int scaleType) {
    ImageLoaderUtil.getInstance().displayImage(url, imageView, imageIdRes, scaleType);
  }

  public void setCacheImageWithImageOper(ImageView imageView, String url, int imageIdRes, int scaleType, CacheImageUtil.ImageOperate imageOperate) {
    CacheImageUtil.setCacheImageWithImageOper(imageView, url, imageOperate, context.getResources(), imageIdRes, scaleType, mAil);
  }

  public void setCacheImageWithoutDef(ImageView imageView, String url, int scaleType) {
    ImageLoaderUtil.getInstance().displayImage(url, imageView, R.drawable.img_default, scaleType);
  }


  public int getCount() {
    return list == null ? 0 : list.size();
  }

  public boolean addAll(List<? extends T> list) {
    return this.list.addAll(list);
  }

  public void clear() {
    list.clear();
  }

  public T getItem(int i) {
    return list.get(i);
  }

  public long getItemId(int id) {
    return id;
  }

  public boolean hasStableIds() {
    return true;
  }

  public boolean isEmpty() {
    return list == null ? true : list.isEmpty();
  }

  public T remove(int i) {
    return list.remove(i);
  }

  public void addItem(T t) {
    list.add(t);
  }

  public List<T> getList() {
    return list;
  }

}
