/*
 * Checks for a newer app version in the background and shows the update dialog when one is needed.
 * isAuto marks a silent check: only a manual check gets a loading dialog, network-error toasts and
 * the no-new-version notice. onDoInBackgroup returns 0, 1 or 2 for no network, update needed or up
 * to date.
 */
package com.jalrarix.core.task;

import android.content.Context;

import com.jalrarix.core.R;
import com.jalrarix.core.helper.VersionUpgradeHelper;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.DeviceUtil;

public class UpgradeTask extends CommonAsyncTask<Integer> {
    VersionUpgradeHelper verUpgrade;
    boolean isAuto;
    private int NET_ERROR = 0;
    private int NEED_UPDATE = 1;
    private int NO_NEED_UPDATE = 2;

    public UpgradeTask(Context context, boolean isAuto) {
        super(context);
        this.isAuto = isAuto;
        if (!isAuto)
            super.setLoadingresid(R.string.version_infoing);
        verUpgrade = new VersionUpgradeHelper(context);
    }

    @Override
    public void onAfterDoInBackgroup(Integer result) {
        // If the helper holds no new version, a manual check reports a network error whatever the
        // code was. If it holds one, code 1 shows the update dialog even on a silent check.
        if (verUpgrade.getNewVersion() != null) {

            if (result == NET_ERROR && !isAuto) {
                ActivityUtil.showToast(context, R.string.net_error);
            } else if (result == NEED_UPDATE) {
                verUpgrade.showUpdateDialog();
            } else if (!isAuto) {
                verUpgrade.notNewVersionShow();
            }
        } else if (!isAuto) {
            ActivityUtil.showToast(context, R.string.net_error);
        }
    }

    @Override
    public Integer onDoInBackgroup() {
        if (!DeviceUtil.isNetConnect(context)) {
            return NET_ERROR;
        }
        if (verUpgrade.needUpdate()) {
            return NEED_UPDATE;
        } else {
            return NO_NEED_UPDATE;
        }
    }

    @Override
    protected void onNetworkUnavailable() {
        if (!isAuto)
            super.onNetworkUnavailable();
    }

    @Override
    protected void onHttpRequestError() {
        if (!isAuto) {
            ActivityUtil.showToast(context, R.string.net_error);
        }
    }

    @Override
    protected void onParseError() {
        super.onParseError();
    }

}
