/*
 * Builds the settings screen: a list of seven fixed rows plus one login/logout button. The row
 * positions set in createAdapter are shared with the click switch and with CacheTask, which writes
 * the cache size into row 2. initView installs the adapter and the button. initData then starts a
 * CacheTask that only measures the cache directory, while tapping row 2 starts one that clears the
 * caches first and then measures.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.AboutActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.AgreementActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.FeedbackActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.RecomAppActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.adapter.SettingAdapter;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.task.UpgradeTask;
import com.jalrarix.core.util.FileUtil;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends CommonFragmentActivity {

    /**
     * Holds the adapter built by createAdapter; the toggle listener and CacheTask both reach the
     * rows through rView.getAdapter() rather than through a separate field.
     */
    private RecyclerView rView;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_setting);
    }

    @Override
    protected void initView() {
        rView = (RecyclerView) findViewById(R.id.as_list);
        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(createAdapter());
        rView.addItemDecoration(new DividerDecoration(this, R.color.common_list_item_bg_divider, 1, true));
        Button btn = (Button) findViewById(R.id.as_btn_logout);
        // The label is chosen from the login state once, when the view is built.
        btn.setText(getApp().isLogin() ? "退出登录" : "用户登录");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read again on click, so the action follows the current state
                // rather than the label: a signed-in user gets a logout task, anyone else is sent
                // to the login screen and this screen is closed.
                if (getApp().isLogin()) {
                    new AppTasks.LogoutTask(SettingActivity.this).asyncExecute();
                } else {
                    goToActivity(LoginActivity.class);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Passes false, so on start the task only measures the app storage directory and shows its
        // size in the cache row; nothing is deleted.
        new CacheTask(SettingActivity.this, false).asyncExecute();
    }

    /**
     * Rows are added in a fixed order, and their indices 0 to 6 are what the switch in onItemClick
     * and CacheTask's getItem(2) rely on; inserting or reordering a row means updating both.
     */
    private SettingAdapter createAdapter() {
        SettingAdapter adapter = new SettingAdapter();
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_notification),
                1, getApp().isEnablePushNotification(), null,
                new CompoundButton.OnCheckedChangeListener() {
                    // Keeps row 0's stored status in step with the switch so a rebound row shows
                    // the same state, then saves the choice and starts or stops push to match.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ((SettingAdapter) rView.getAdapter()).getItem(0).status = isChecked;
                        getApp().enablePushNotification(isChecked);
                        if (isChecked) {
                            getApp().startBaiduPush();
                        } else {
                            getApp().stopBaiduPush();
                        }
                    }
                }));
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_version), 0, false, getApp().getVersion(),
                null));
        // The cache row starts with an empty subtitle; CacheTask fills it with the measured size
        // when its work ends.
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_clear_cache), 0, true, "", null));
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_feedback), 0, true, "", null));
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_about_us), 0, true, "", null));
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_app_recommandation), 0, true, "", null));
        adapter.addItem(new SettingAdapter.SettingItem(getString(R.string.setting_item_agreement), 0, true, "", null));
        adapter.setOnItemClickListener(new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder) {
                // Position 0 has no case because the notification row is driven by its switch
                // listener instead.
                switch (position) {
                    case 1:
                        new UpgradeTask(SettingActivity.this, false).execute();
                        break;
                    case 2:
                        //clear cache.
                        new CacheTask(SettingActivity.this, true).asyncExecute();
                        break;
                    // Feedback needs a signed-in user; otherwise only a prompt to log in is shown
                    // and no screen opens.
                    case 3:
                        //feedback
                        if (getApp().isLogin())
                            goToActivity(FeedbackActivity.class);
                        else
                            Toast.makeText(SettingActivity.this, R.string.login_please, Toast.LENGTH_SHORT).show();

                        break;
                    case 4:
                        //about us
                        goToActivity(AboutActivity.class);
                        break;
                    case 5:
                        //app recommandation
                        goToActivity(RecomAppActivity.class);
                        break;
                    case 6:
                        //agreement.
                        goToActivity(AgreementActivity.class);
                        break;
                }
            }
        });
        return adapter;
    }

    /**
     * With clearCache true it empties the preference cache, app files, disk cache and the image
     * loader's disk and memory caches before measuring; in both modes it returns the size
     * FileUtil.getDirSize reports for the app storage directory.
     */
    class CacheTask extends CommonTask<Long> {

        private boolean clearCache;

        public CacheTask(Context context, boolean clearCache) {
            super(context);
            this.clearCache = clearCache;
        }

        @Override
        public void onAfterDoInBackgroup(Long result) {
            String s = FileUtil.convertFileSize(result) + "";
            SettingAdapter adapter = (SettingAdapter) rView.getAdapter();
            adapter.getItem(2).subTitle = s;
            // The row object is changed in place, so this refresh is what makes the list show the
            // new subtitle.
            adapter.notifyDataSetChanged();
        }

        @Override
        public Long onDoInBackgroup() {
            if (clearCache) {
                getApp().getPrefsManager().clearCache();
                getApp().cleanAllFile();
                getApp().getDiskCache().clear();
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearMemoryCache();
            }
            // The size is measured after any clearing, so after a clear the row shows what is left
            // rather than what was removed.
            File f = new File(CorePreferences.getAppSDPath());
            return FileUtil.getDirSize(f);
        }
    }
}
