/*
 * Loads an image from a URI string into an ImageView through Glide, showing the placeholder
 * resource until it loads, then cross-fading in.
 */
package com.jalrarix.ext.exrecyclerview.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtil {

    public static void displayImage(Context context,String uri,ImageView view,int placeHolderId){
        Glide.with(context)
                .load(uri)
                .placeholder(placeHolderId)
                .crossFade()
                .into(view);
    }
}
