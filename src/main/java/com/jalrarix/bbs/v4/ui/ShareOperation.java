/*
 * Builds a webpage share for a post and shows it in a share dialog: the shared Share singleton is
 * reset, then filled with the title, page URL, app icon thumbnail and screen size, and handed to
 * ShareDialog with the calling Activity.
 */
package com.jalrarix.bbs.v4.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.model.ShareInfo;
import com.jalrarix.bbs.v4.ui.view.dialog.ShareDialog;
import com.jalrarix.core.sop.Constants;
import com.jalrarix.core.sop.bean.Share;
import com.jalrarix.core.sop.bean.ShareType;
import com.jalrarix.ext.R;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareOperation {
	public static void share(String app, Context context, ShareInfo shareInfo){
		Constants.setWEIXIN_APP_ID(app);

		// The context must be an Activity whose application is a BBSApplication, or these casts
		// throw ClassCastException.
		BBSApplication mApplication = (BBSApplication) ((Activity) context).getApplication();

		ShareDialog dialog = new ShareDialog(context);
		Share share = Share.getInstance();
		share.clearData();
		share.setApp(app);
		// The screen size is filled in only when either dimension is zero after clearData, so a
		// nonzero size already held is kept.
		if (share.getWidth() == 0 || share.getHeight() == 0) {
			share.setWidth(mApplication.getScreenWidth());
			share.setHeight(mApplication.getScreenHeight());
		}
		dialog.setShare(share);

		final Activity activity = (Activity)context;

		dialog.setActivity(activity);

		share.setDescription(shareInfo.title);
		share.setTitle(shareInfo.title);

		WXWebpageObject obj = new WXWebpageObject();

		obj.webpageUrl = shareInfo.share_url;
		share.setMediaObject(obj);

		share.setShareType(ShareType.WEBPAGE);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		share.setThumb(bitmap);
		// The title and URL are joined by two spaces, so title "News" and URL "u" give "News  u".
		share.setSystemMsg(shareInfo.title+"  "+shareInfo.share_url);
		share.setWebpageUrl(shareInfo.share_url);
		dialog.show();
	}
}
