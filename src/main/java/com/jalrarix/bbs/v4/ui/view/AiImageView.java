/*
 * Image view whose size is fixed from XML attributes: width is a fraction of the application's
 * screen width, height follows a width-to-height ratio, and both are forced on every measure.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;

public class AiImageView extends ImageView {
	private int width = 0;
	private int height = 0;

	public AiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AiImageView);
		float f_whdth = typedArray.getFloat(R.styleable.AiImageView_widthRatio, 0);
		int f_than_w = typedArray.getInteger(R.styleable.AiImageView_thanWidth, 0);
		int f_than_h = typedArray.getInteger(R.styleable.AiImageView_thanHeight, 0);
		width = (int) (((BBSApplication) context.getApplicationContext())
				.getScreenWidth() * f_whdth);
		// The division is done in integers before the float conversion: screen 1080 and widthRatio
		// 0.5 give width 540, and thanWidth 4 with thanHeight 3 give 540*3/4 = 405.
		float f_height = width * f_than_h / f_than_w;
		height = (int) f_height;
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored; both specs are set to EXACTLY the sizes computed in
		// init.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
