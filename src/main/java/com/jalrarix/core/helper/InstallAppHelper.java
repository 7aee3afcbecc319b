/*
 * Opens a document that needs a helper app, first getting the user to install that app and
 * download the document when either is missing. openFile checks the app named by packageName, then
 * the document under the download directory, and only then opens it by file type. The APK and the
 * document are each fetched through Downloadhelper, behind dialogs that depend on whether Wi-Fi is
 * connected.
 */
package com.jalrarix.core.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.jalrarix.core.R;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.util.DeviceUtil;
import com.jalrarix.core.util.FileUtil;
import com.jalrarix.core.util.intent.IntentHelper;

import java.io.File;

public class InstallAppHelper {
	private static InstallAppHelper sInstance = null;
	private Context mContext;
	private String packageName;
	private String apkUrl;
	private String appName;
	private boolean isconfirm;

	public InstallAppHelper(Context context) {
		mContext = context;
	}

	public InstallAppHelper(Context context, String packagename,
			String appname, String apkurl) {
		mContext = context;
		packageName = packagename;
		apkUrl = apkurl;
		appName = appname;
	}

	public static InstallAppHelper getInstance(Context context) {
		return sInstance == null ? new InstallAppHelper(context) : sInstance;
	}

	public static InstallAppHelper getInstance(Context context,
			String packagename, String appname, String apkurl) {
		return sInstance == null ? new InstallAppHelper(context, packagename,
				appname, apkurl) : sInstance;
	}

	/**
	 * Each call re-checks from the start, so calling again after a download finishes moves on to
	 * the next step.
	 */
	public void openFile(String fileurl) {

		if (!PackageHelper.isInstalledApp(mContext, packageName)) {
			installApp();
		} else if (!FileUtil.isExistFile(getFilePath(fileurl))) {
			downloadFileConfirm(fileurl);
		} else {
			IntentHelper.openFileByType(mContext, new File(
					getFilePath(fileurl)));
		}

	}

	/**
	 * For a given URL this gives one fixed path while the download directory is unchanged, so the
	 * path that openFile checks matches the one that downloadFile writes to.
	 */
	public String getFilePath(String fileurl) {
		String mFilepath = CorePreferences.getAppDownloadSDPath() + "/"
				+ FileUtil.getFileNameFromUrl(fileurl);
		return mFilepath;
	}

	private void installApp() {
		// The APK sits in the temporary directory, and if it is already there it is opened by type
		// instead of downloaded again.
		final String installapkfile = CorePreferences.getAppTmpSDPath() + "/"
				+ FileUtil.getFileNameFromUrl(apkUrl);
		if (!FileUtil.isExistFile(installapkfile)) {
			// The APK download is offered only on Wi-Fi; otherwise the dialog just dismisses and
			// nothing is downloaded.
			if (DeviceUtil.isWifiConnect(mContext)) {
				// Built outside the listener and kept final so the click callback can use it as
				// the download's progress text.
				final String downloading = mContext.getResources().getString(
						R.string.apk_downloading, appName);
				String downloadtitle = mContext.getResources().getString(
						R.string.confirm_install_title);
				String downloadmessage = mContext.getResources().getString(
						R.string.apk_confirm_install_msg, appName);
				ViewHelper.showConfirmDialog(mContext, downloadtitle,
						downloadmessage,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Downloadhelper dm = new Downloadhelper(mContext, true);
								dm.downLoadFile(downloading,
										apkUrl, installapkfile);
							}
						});		
			} else {
				ViewHelper.showDialog(mContext,
						R.string.confirm_wifinet_title,
						R.string.confirm_nowifi_install_msg,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		} else {
			IntentHelper.openFileByType(mContext, new File(installapkfile));
		}
	}

	private void downloadFileConfirm(final String fileurl) {
		// A document may be downloaded off Wi-Fi, but only from the confirmation dialog's
		// listener; on Wi-Fi it starts at once.
		if (!DeviceUtil.isWifiConnect(mContext)) {
			String downloadtitle = mContext.getResources().getString(
					R.string.confirm_wifinet_title);
			String downloadmessage = mContext.getResources().getString(
					R.string.confirm_wifinet_msg);
			ViewHelper.showConfirmDialog(mContext, downloadtitle,
					downloadmessage, R.string.confirm_download_button_ok,
					R.string.confirm_download_button_cancel,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadFile(fileurl);
						}
					});
		} else {
			downloadFile(fileurl);
		}
	}

	/**
	 * download through Downloadhelper
	 */
	private void downloadFile(String fileurl) {
		String downloading = mContext.getResources().getString(
				R.string.downloading);
		Downloadhelper dm = new Downloadhelper(mContext);
		dm.downLoadFile(downloading, fileurl, getFilePath(fileurl));

	}
}
