/*
 * Gallery adapter that turns each URL into a 60dp square ImageView. The base class's image cache
 * fills the view, and a default picture shows until the download finishes.
 */
package com.jalrarix.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.adapter.BaseCacheListAdapter;
import com.jalrarix.core.image.AsyncImageLoader;

/** Thumbnail strip of the thread picture viewer; each item is a picture URL. */
public class ImageAdapter extends BaseCacheListAdapter<String> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            int size = (int) DisplayUtil.dp2px(context, 60);
            view = new ImageView(context);
            // The view sits in a Gallery, so its layout params are of Gallery's own type.
            view.setLayoutParams(new Gallery.LayoutParams(size, size));
            // CENTER_CROP fills the square and trims the longer side of the picture.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs on every bind, including recycled views, so the image is requested again for the
        // new URL.
        setCacheImage(view, getItem(position), R.drawable.img_img_default, AsyncImageLoader.IMAGE_SCALE_TYPE_MIDDLE);
        return view;
    }
}
