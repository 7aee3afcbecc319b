// Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry): no WeChat app on the device; keeps the requests sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    /** Requests handed to WeChat, for a test to look at. */
    public static final List<BaseReq> sentReqs = Collections.synchronizedList(new ArrayList<BaseReq>());
    /** App ids registered with WeChat, for a test to look at. */
    public static final List<String> registeredAppIds = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean wxAppInstalled;

    /** Only a test calls this: pretends the WeChat app is (or is not) installed. */
    public static void setWXAppInstalledForTest(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                if (wxAppInstalled) {
                    registeredAppIds.add(appId);
                }
                return wxAppInstalled;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // only WeChat sends the intents it would hand to the handler, and it is not here
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!wxAppInstalled) {
                    return false;
                }
                sentReqs.add(req);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }
        };
    }
}
