/*
 * Compares the installed app's version code with the newest version reported by the application's
 * HTTP API, and drives the upgrade dialogs from the result. Each check calls needUpdate, which
 * refreshes currVersion and newVersion through getVerInfo. The dialog methods then read those
 * fields, so they depend on a check having run first. Confirming the update dialog starts a
 * Downloadhelper download of the APK into the app's temporary SD path. Manual checks report
 * failures and up-to-date status by toast or dialog, while the automatic check stays silent unless
 * an update exists.
 */
package com.jalrarix.core.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.jalrarix.core.R;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.bean.VersionInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.HttpAPIAdapter;
import com.jalrarix.core.util.DeviceUtil;
import com.jalrarix.core.util.FileUtil;
import com.jalrarix.core.view.LoadingDialog;

public class VersionUpgradeHelper {
	private static VersionUpgradeHelper sInstance = null;
	public Context context = null;
	private VersionInfo currVersion, newVersion;
	private AlertDialog alertDialog;
	/**
	 * Static, so the flag is shared by every instance. initData resets it to false.
	 */
	private static boolean isCannel = false;
	private ProgressDialog progressDialog;
	private BaseApplication<HttpAPIAdapter> mApplication;
	private AlertDialog alertUpdateDialog;
	protected LoadingDialog tloadingDialog;

	public VersionUpgradeHelper(Context context) {
		this.context = context;
		// The application context must be a BaseApplication; any other application class makes
		// this cast throw a ClassCastException.
		mApplication = (BaseApplication<HttpAPIAdapter>) context
				.getApplicationContext();
	}

	private void initData() {
		isCannel = false;
	}

	/**
	 * 由用户自己触发的版本升级
	 */
	public void checkAndUpdateByHand() {
		if (DeviceUtil.isNetConnect(context)) {
			if (needUpdate()) {
				showUpdateDialog();
			} else if (newVersion == null) {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				notNewVersionShow();
			}
		} else {
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 由用户自己触发的版本升级
	 */
	public void checkAndUpdateByHand(VersionUpgradeListener versionUpListener) {
		if (DeviceUtil.isNetConnect(context)) {
			// The listener hooks surround the blocking version lookup. onGetedVersion runs before
			// any dialog or toast appears.
			versionUpListener.onPreGetVersion();

			boolean needUpdate = needUpdate();
			versionUpListener.onGetedVersion();

			if (needUpdate) {
				showUpdateDialog();
			} else if (newVersion == null) {
				Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				notNewVersionShow();
			}
		} else {
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 程序自动触发的版本升级
	 */
	public void checkAndUpdateByAuto() {
		// When offline, the automatic check returns without any user feedback.
		if (!DeviceUtil.isNetConnect(context)) {
			return;
		}
		if (needUpdate()) {
			showUpdateDialog();
		}
	}

	public void getVerInfo() {
		currVersion = getCurrentVersion();
		newVersion = getServerVerCode();
	}

	/**
	 * 获得服务器app版本
	 */
	private VersionInfo getServerVerCode() {
		VersionInfo appNewVersion = null;
		try {
			// Any exception from the API call is logged by its message and turned into a null
			// result, so lookup failures never reach the callers.
			appNewVersion = mApplication.getApi().getAppNewVersion();
		} catch (Exception e) {
			CorePreferences.ERROR(e.getMessage());
		}
		return appNewVersion;
	}

	/**
	 * Re-fetches both versions on every call. For example, a server code of 12 against an
	 * installed 11 gives true, while 12 against 12 gives false. A missing server version also
	 * gives false.
	 */
	public boolean needUpdate() {
		this.getVerInfo();
		if (newVersion != null) {
			if (newVersion.getVersionCode() <= currVersion.getVersionCode())
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	public VersionInfo getNewVersion() {
		return newVersion;
	}

	public void notNewVersionShow() {
		StringBuffer sb = new StringBuffer();
		sb.append(context.getResources().getString(R.string.version_current));
		sb.append(currVersion.versionName);
		sb.append("\n"
				+ context.getResources().getString(
						R.string.version_current_is_newset));
		// The dialog is only built when none is showing. The OK handler clears the field, so the
		// next call builds a fresh dialog with the current version text.
		if (alertDialog == null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context)
					.setTitle(R.string.version_update_title)
					.setMessage(sb.toString())
					.setPositiveButton(R.string.dialog_button_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									alertDialog = null;
								}
							});
			alertDialog = alert.create();
			alertDialog.show();
		}
	}

	public interface VersionUpgradeListener {
		public void onPreGetVersion();

		public void onGetedVersion();
	};

	public void showUpdateDialog() {
		// The update dialog is built once and then reused. Only the cancel button clears it, so
		// after a confirm, later calls show the same dialog again with the text from its first
		// build.
		if (alertUpdateDialog == null) {
			final String newverStr = context.getResources().getString(
					R.string.version_update_newver, newVersion.versionName);
			final String version_downloading = context.getResources()
					.getString(R.string.version_downloading,
							newVersion.versionName);
			// The target path is the temporary SD path, then "/", then the file name taken from
			// apkFileUrl. For example, a URL ending in app-2.apk gives tmp/app-2.apk.
			final String installapkfile = CorePreferences.getAppTmpSDPath()
					+ "/" + FileUtil.getFileNameFromUrl(newVersion.apkFileUrl);
			AlertDialog.Builder alert = new AlertDialog.Builder(context)
					.setTitle(newverStr)
					.setMessage(newVersion.getVersionNote())
					.setPositiveButton(R.string.version_update_immediately,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each tap on the confirm button creates a new Downloadhelper
									// and starts another download.
									Downloadhelper dm = new Downloadhelper(
											context, true);
									dm.downLoadFile(version_downloading,
											newVersion.getApkFileUrl(),
											installapkfile);

								}
							})
					.setNegativeButton(R.string.version_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									alertUpdateDialog = null;
								}
							});
			alertUpdateDialog = alert.create();
		}

		alertUpdateDialog.show();
	}

	/**
	 * Returns null when the app's own package lookup throws NameNotFoundException.
	 */
	public VersionInfo getCurrentVersion() {
		VersionInfo currVersion = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			currVersion = new VersionInfo();
			currVersion.versionCode = packageInfo.versionCode;
			currVersion.versionName = packageInfo.versionName;
			CorePreferences.DEBUG("\ufffd\ufffd\u01f0\ufffd\u6c7e\ufffd\ufffd" + currVersion.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			currVersion = null;
		}
		return currVersion;
	}

}
