package com.jalrarix.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/** Thumbnail strip of an album, shown in a Gallery. */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls = new ArrayList<String>();

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setGallery(Gallery gallery) {
        gallery.setAdapter(this);
    }

    public void addAll(List<String> list) {
        urls.addAll(list);
    }

    public void clear() {
        urls.clear();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            int size = (int) (60 * context.getResources().getDisplayMetrics().density);
            iv = new ImageView(context);
            iv.setLayoutParams(new Gallery.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoaderUtil.getInstance().displayImage(getItem(position), iv, R.drawable.img_default);
        return iv;
    }
}
