/*
 * Shows each URL in the inherited list as a square, centre-cropped thumbnail in a Gallery. Rows
 * reuse recycled views, and the image itself is loaded through ImageLoaderUtil with a default
 * drawable shown in the meantime.
 */
package com.jalrarix.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrarix.core.R;
import com.jalrarix.core.util.ImageLoaderUtil;

/** Thumbnail strip of an album, shown in a Gallery. */
public class GalleryAdapter extends BaseListAdapter<String> {

    public GalleryAdapter(Context context) {
        super(context);
    }

    public void setGallery(Gallery gallery) {
        gallery.setAdapter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only a fresh one gets its size and scale type.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            // The side is 60 density-independent pixels, so a density of 2.0 gives 120 pixels.
            int size = (int) (60 * context.getResources().getDisplayMetrics().density);
            iv = new ImageView(context);
            iv.setLayoutParams(new Gallery.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Called for reused views too, so a recycled thumbnail is pointed at the new URL.
        ImageLoaderUtil.getInstance().displayImage(getItem(position), iv, R.drawable.img_default);
        return iv;
    }
}
