/*
 * Manages the Sina Weibo and QQ Weibo bindings from one screen with a back button. Each bind
 * button checks the current binding through Thirdpart. A bound account opens a confirmation dialog
 * that unbinds it, while an unbound one starts BBSWeiboAuthActivity with a token response type and
 * the account type. onResume redraws icons and button labels from the stored binding state, so the
 * screen reflects an authorization made on the auth screen once it returns.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart.BBSWeiboAuthActivity;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.core.view.ConfirmDialog;

public class SettingShareActivity extends CommonFragmentActivity {
    private Button top_back_btn;

    /**
     * Icon and button pairs per account; onResume and unbindDialog both write to them, so they
     * must be looked up in preparedCreate before either runs.
     */
    private ImageView icon_sina;

    private Button btn_sina;

    private ImageView icon_qqw;

    private Button btn_qqw;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_setting_share);

        // 返回
        top_back_btn = (Button) findViewById(R.id.top_back_btn);
        top_back_btn.setVisibility(View.VISIBLE);
        top_back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 新浪
        icon_sina = (ImageView) findViewById(R.id.icon_sina);
        // qq微薄
        icon_qqw = (ImageView) findViewById(R.id.icon_qq);

        // 新浪
        btn_sina = (Button) findViewById(R.id.btn_sina);
        btn_sina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The binding state is read on each click rather than taken from the button label,
                // so the action matches the stored state.
                if (Thirdpart.getInstace(SettingShareActivity.this).isBind(Thirdpart.TYPE_SINA_WEIBO))
                    unbindDialog(Thirdpart.TYPE_SINA_WEIBO);
                else {
                    Intent intent = new Intent(SettingShareActivity.this,
                            BBSWeiboAuthActivity.class);
                    // Both bind buttons send the same extras and differ only in the type, which
                    // tells the auth screen which account to bind.
                    intent.putExtra("response_type", "token");
                    intent.putExtra(Thirdpart.ACTION_THIRDPART_TYPE, Thirdpart.TYPE_SINA_WEIBO);
                    startActivity(intent);
                }
            }
        });
        // qq微博
        btn_qqw = (Button) findViewById(R.id.btn_qqw);
        btn_qqw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Thirdpart.getInstace(SettingShareActivity.this).isBind(Thirdpart.TYPE_QQ_WEIBO))
                    unbindDialog(Thirdpart.TYPE_QQ_WEIBO);
                else {
                    Intent intent = new Intent(SettingShareActivity.this,
                            BBSWeiboAuthActivity.class);
                    intent.putExtra("response_type", "token");
                    intent.putExtra(Thirdpart.ACTION_THIRDPART_TYPE, Thirdpart.TYPE_QQ_WEIBO);
                    startActivity(intent);
                }

            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, including after the auth screen
        // closes, which is how a new binding gets shown here.
        if (Thirdpart.getInstace(this).isBind(Thirdpart.TYPE_SINA_WEIBO)) {
            icon_sina.setImageResource(R.drawable.icon_sina);
            btn_sina.setText(getString(R.string.setting_share_unbind));
        } else {
            icon_sina.setImageResource(R.drawable.icon_sina_unauth);
            btn_sina.setText(getString(R.string.setting_share_bind));
        }

        if (Thirdpart.getInstace(this).isBind(Thirdpart.TYPE_QQ_WEIBO)) {
            icon_qqw.setImageResource(R.drawable.icon_qqw);
            btn_qqw.setText(getString(R.string.setting_share_unbind));
        } else {
            icon_qqw.setImageResource(R.drawable.icon_qqw_unauth);
            btn_qqw.setText(getString(R.string.setting_share_bind));
        }

    }

    /**
     * Only the two known types are acted on; any other value just closes the dialog. Unbinding
     * updates the icon and label at once and also switches the button background to the to-bind
     * drawable, which onResume does not set back.
     */
    public void unbindDialog(final int type) {
        ConfirmDialog mConfirmdialog = new ConfirmDialog.Builder(this)
                .setTitle(com.jalrarix.ext.R.string.app_name).setMessage("您确定要解除绑定吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (type == Thirdpart.TYPE_QQ_WEIBO) {
                            Thirdpart.getInstace(SettingShareActivity.this).unBind(Thirdpart.TYPE_QQ_WEIBO);
                            icon_qqw.setImageResource(R.drawable.icon_qqw_unauth);
                            btn_qqw.setBackgroundResource(R.drawable.btn_tobind);
                            btn_qqw.setText(getString(R.string.setting_share_bind));
                        } else if (type == Thirdpart.TYPE_SINA_WEIBO) {
                            Thirdpart.getInstace(SettingShareActivity.this).unBind(Thirdpart.TYPE_SINA_WEIBO);
                            icon_sina.setImageResource(R.drawable.icon_sina_unauth);
                            btn_sina.setBackgroundResource(R.drawable.btn_tobind);
                            btn_sina.setText(getString(R.string.setting_share_bind));
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mConfirmdialog.show();
    }

}
