// Stand-in for the HouseAnalyse analytics client (not served by any registry): only logs the calls.
package com.jalrarix.app.analyse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalrarix.app.analyse.data.AnalyseMetaData;

public class HouseAnalyse {
    private static final String TAG = "HouseAnalyse";

    public static void onCallAPI(Context context, String name, String detail) {
        Log.d(TAG, "api " + name + " " + detail);
    }

    public static AnalyseMetaData onPageResume(Activity activity) {
        return new AnalyseMetaData(activity.getClass().getSimpleName());
    }

    public static void onPagePause(AnalyseMetaData metaData) {
        Log.d(TAG, "page " + metaData.page);
    }
}
