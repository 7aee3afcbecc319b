// Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the calls the app makes on it.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
