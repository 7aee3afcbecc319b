/*
 * Broadcast receiver that, on any received intent, creates a WeChat API instance and registers the
 * configured app ID with it.
 */
package com.jalrarix.core.sop.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrarix.core.sop.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WEIXINAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The app ID is passed as null here and supplied through registerApp instead.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(Constants.WEIXIN_APP_ID);
	}
	 
}
