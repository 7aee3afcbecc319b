// Stand-in for the QQ SDK's Tencent (not served by any registry): keeps what was shared to QQ for a test to see.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    /** The share parameters handed to QQ, for a test to look at. */
    public static final List<Bundle> sharedToQQ = Collections.synchronizedList(new ArrayList<Bundle>());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sharedToQQ.add(params);
        listener.onComplete(params);
    }
}
