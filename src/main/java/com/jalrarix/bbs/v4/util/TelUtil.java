/*
 * Shows a confirmation dialog for a phone number and, when the user confirms, starts an
 * ACTION_CALL intent. The intent's tel: URI is built from the number after filterTel normalises
 * it. Cancelling does nothing.
 */
package com.jalrarix.bbs.v4.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalrarix.bbs.v4.ui.view.dialog.CustomDialogUtil;
import com.jalrarix.core.inter.ConfirmDialogListener;

public class TelUtil {
	
	
	public static void getCallIntent(final String mobile,final Activity activity){
		
		CustomDialogUtil.showCustomerDialog(activity, "找客服", "拨打电话："+mobile, "确定", "取消", new ConfirmDialogListener() {
			
			@Override
			public void onPositive(DialogInterface dialog) {
				String callUri = "tel:";
				// A null number leaves a bare "tel:" URI; filterTel is skipped because it would
				// call replace on null.
				if(mobile!=null)callUri =callUri+ filterTel(mobile);
				Uri callToUri = Uri.parse(callUri);
				Intent mIntent = new Intent(Intent.ACTION_CALL, callToUri);
				mIntent.addCategory(Intent.CATEGORY_DEFAULT);
				activity.startActivity(mIntent);
				
			}
			
			@Override
			public void onNegative(DialogInterface dialog) {
				
			}
		});
	}
	public static String filterTel(String tel) {
		String tel1 = "";
		// An empty string or either listed placeholder word maps to the fixed fallback "4008"
		// rather than an empty number.
		if ("".equals(tel) || "暂无".equals(tel) || "待定".equals(tel)) {
			tel1 = "4008";
		} else {
			// The character 转 becomes a comma, then dashes and spaces are removed, so "010-1234
			// 转5/6" becomes "0101234,5/6".
			String tel2 = tel.replace("转", ",");
			tel2 = tel2.replace("-", "");
			tel1 = tel2.replace(" ", "");
			// Only the part before the first slash is kept, so "0101234,5/6" becomes "0101234,5".
			if (tel1.contains("/")) {
				tel1 = tel1.split("/")[0];
			}
		}
		return tel1;
	}

}
