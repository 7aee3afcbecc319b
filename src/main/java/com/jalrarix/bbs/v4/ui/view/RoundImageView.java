/*
 * Both constructors turn on oval mode after the base constructor, so a view made in code or from
 * XML is drawn oval.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/** A round (oval) image view, used for avatars. */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        super(context);
        setOval(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
