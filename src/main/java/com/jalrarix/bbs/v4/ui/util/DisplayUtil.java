/*
 * Reads the display metrics from the given context's resources; dp2px multiplies by the density
 * factor.
 */
package com.jalrarix.bbs.v4.ui.util;

import android.content.Context;

/** Screen size and dp conversion from the display metrics. */
public class DisplayUtil {

    public static float dp2px(Context context, float dp) {
        // At density 3.0, 12dp gives 36.0; callers truncate the float themselves.
        return dp * getScreenDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
