/*
 * Cross-fades two drawables: setDrawables loads both as a 44dp square at the top-left, setValue
 * stores the blend factor and requests a redraw, and onDraw paints both with opposite alphas.
 * setDrawables must run before the first draw.
 */
package com.jalrarix.bbs.v4.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GradiantImageView extends ImageView {
	
	private Drawable d1;
	private Drawable d2;
	
	private float value = 0;
	
	
	public GradiantImageView(Context context) {
		super(context);
		
	}
	
	public GradiantImageView(Context context, AttributeSet attr) {
		super(context, attr);
		
	}
	
	public GradiantImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawables(int id1, int id2){
		d1 = getResources().getDrawable(id1);
		d2 = getResources().getDrawable(id2);
		int size = (int) DisplayUtil.dp2px(getContext(), 44);
		d1.setBounds(0, 0, size, size);
		d2.setBounds(0, 0, size, size);
	}
	
	
	public void setValue(float value){		
		this.value = value;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With value 0.25, the first drawable gets alpha 191 and the second 63, since the casts
		// truncate.
		d1.setAlpha((int) ((1-value) * 255));
		d2.setAlpha((int) (value * 255));
		d1.draw(canvas);
		d2.draw(canvas);
		
	}
	

}
