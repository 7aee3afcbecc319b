/*
 * Only sets its layout; no views are looked up and no listeners are set here, so the rest is left
 * to CommonFragmentActivity.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting;

import android.os.Bundle;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;

/** The user agreement text (SettingActivity item 6). */
public class AgreementActivity extends CommonFragmentActivity {
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_setting_agreement);
    }
}
