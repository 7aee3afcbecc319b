package com.jalrarix.bbs.v4.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.alaric.norris.aars.bulltip.bullog.BulLog;
import com.jalrarix.core.image.AsyncImageLoader;
import com.jalrarix.core.image.ImageViewLoadListener;
import com.jalrarix.ext.R;

import java.net.URLDecoder;

public class UILImageGetter implements Html.ImageGetter {

	OnLoadCompleteListener listener;
	Context context;
	TextView tv;
	float density;

	public static interface OnLoadCompleteListener{
		void onLoadComplete(int loadType);
		void onLoadFailed();
	}

	public UILImageGetter(TextView t, Context c, OnLoadCompleteListener listener) {
		context = c;
		tv = t;
		this.listener = listener;
		density = DisplayUtil.getScreenDensity(c);
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (!TextUtils.isEmpty(source) && source.startsWith("http://")) {
			drawable = getImage(URLDecoder.decode(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// A density of 1 or more scales the intrinsic size up, so a 100×50 bitmap at density 2
			// gets 200×100 bounds. Lower densities keep the intrinsic size.
			if (density >= 1.0f) {
				drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * density), (int) (drawable.getIntrinsicHeight() * density));
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		} else {
			drawable = new ColorDrawable(0);
		}
		return drawable;
	}

	public BitmapDrawable getImage(String imageUrl) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context);
		Bitmap bitmap = asyncImageLoader.loadDrawableFromUrl(imageUrl, new ImageViewLoadListener() {

			@Override
			public void imageLoading() {

			}

			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl,int LoadType) {
				BulLog.d("UILImageGetter:onLoadComplete(" + LoadType + ")" + imageUrl,"UHL");
				// Completion is reported only when a bitmap arrived, while failures always reach
				// the listener if one is set.
				if (bitmap != null && listener != null) {
					listener.onLoadComplete(LoadType);
				}
			}

			@Override
			public void imageLoadedFailure() {
				if (listener != null) {
					listener.onLoadFailed();
				}
			}
		}, AsyncImageLoader.IMAGE_SCALE_TYPE_LOW);
		return null == bitmap ? new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_default)) : new BitmapDrawable(bitmap);
	}

}
