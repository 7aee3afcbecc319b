/*
 * Shows the logged-in user's profile as a column of ListItemLayout rows and lets the user edit it.
 * initView wires the click handlers and fills the rows that are not refreshed later (name and
 * phone). updateView rereads avatar, gender and community from the app's shared user object. It
 * runs from onResume and after a gender change, so values changed while another screen was on top
 * show on return. Avatar and gender edits run as CommonTask subclasses: onPreExecute shows a
 * loading dialog, and onDoInBackgroup calls the API. onAfterDoInBackgroup then dismisses the
 * dialog, writes the new value into the shared user object and redraws the row.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindCommunityActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindPhoneActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.ChangePasswordActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.AddressListActivity;
import com.jalrarix.bbs.v4.ui.util.StringUtil;
import com.jalrarix.bbs.v4.ui.view.ListItemLayout;
import com.jalrarix.bbs.v4.ui.view.dialog.PhotoChooseDialog;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyInfoActivity extends CommonFragmentActivity implements View.OnClickListener, PhotoChooseDialog.OnSelectedListener {

    private ListItemLayout avatarLayout;
    private ListItemLayout genderLayout;
    private ListItemLayout communityLayout;
    /**
     * Photo picker limited to one image in initView; the chosen path comes back through
     * onSelected.
     */
    private PhotoChooseDialog photoPopup;
    /**
     * Labels indexed by the numeric gender code: code 0, 1 or 2 shows the entry at that index. The
     * dialog's item position is sent back as the new code, so the order of this array is the code
     * mapping in both directions.
     */
    private String[] strGender = {"保密", "男", "女"};

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_myinfo);
    }

    @Override
    protected void initView() {
        photoPopup = new PhotoChooseDialog(this);
        photoPopup.setMaxCount(1);
        photoPopup.setOnSelectedListener(this);
        // The user is read once here; the name and phone rows below are set only at this point and
        // are not touched by updateView.
        User user = getApp().getUser_2();

        avatarLayout = (ListItemLayout) findViewById(R.id.myinfo_avatar);
        avatarLayout.setOnClickListener(this);

        ListItemLayout nameLayout = (ListItemLayout) findViewById(R.id.myinfo_name);
        nameLayout.setTextItem(user.getUsername());

        genderLayout = (ListItemLayout) findViewById(R.id.myinfo_gender);
        genderLayout.setOnClickListener(this);

        ListItemLayout phoneLayout = (ListItemLayout) findViewById(R.id.myinfo_phone);
        // The phone value cell is filled only when a true mobile is on record; the action label
        // and click handler are set either way.
        if (user.getTrueMobile() != null) {
            phoneLayout.setTextItem(user.getMobile(), 0);
        }
        phoneLayout.setTextItem("更换");
        phoneLayout.setOnClickListener(this);

        communityLayout = (ListItemLayout) findViewById(R.id.myinfo_community);
        communityLayout.setOnClickListener(this);

        ListItemLayout addressLayout = (ListItemLayout) findViewById(R.id.myinfo_address);
        addressLayout.setOnClickListener(this);

        ListItemLayout passwordLayout = (ListItemLayout) findViewById(R.id.myinfo_password);
        passwordLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the rows reflect whatever the shared user object
        // holds now.
        updateView();
        // Any picker still open when the activity resumes is closed.
        if (photoPopup != null)
            photoPopup.dismiss();
    }

    private void updateView() {
        User user = getApp().getUser_2();
        avatarLayout.setImageItem(user.getAvatar(), R.drawable.v4_default_avatar);
        // The gender code is used directly as an index; for example, code 2 shows strGender[2].
        genderLayout.setTextItem(strGender[user.getGender()]);
        communityLayout.setTextItem(user.getCommunity_name());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myinfo_avatar:
                // Drops the picker's earlier selection before showing it again, so a new pick
                // starts empty.
                photoPopup.items.clear();
                photoPopup.show();
                break;
            case R.id.myinfo_gender:
                showListDialog();
                break;
            case R.id.myinfo_phone:
                Intent bindPhone = new Intent(this, BindPhoneActivity.class);
                // The rebind extra is true only when getTrueMobile is non-null and non-empty, so a
                // first-time bind gets false.
                bindPhone.putExtra("rebind", !StringUtil.isNullOrEmpty(getApp().getUser_2().getTrueMobile()));
                startActivity(bindPhone);
                break;
            case R.id.myinfo_community:
                goToActivity(BindCommunityActivity.class);
                break;
            case R.id.myinfo_address:
                goToActivity(AddressListActivity.class);
                break;
            case R.id.myinfo_password:
                goToActivity(ChangePasswordActivity.class);
                break;
        }
    }

    public void showListDialog() {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setItems(strGender, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the gender already stored sends nothing. Otherwise the item position
                // becomes the new code; for example, the third item sends 2.
                if (which != getApp().getUser_2().getGender()) {
                    new UpdateGenderTask(MyInfoActivity.this, which).asyncExecute();
                }
            }
        });
        listDialog.create().show();
    }

    @Override
    public void onSelected(List<String> list) {
        // An empty list means nothing was picked; only the first path is uploaded, matching
        // setMaxCount(1).
        if (list.size() > 0) {
            new UpdateAvatarTask(this, list.get(0)).asyncExecute();
        }
    }

    class UpdateAvatarTask extends CommonTask<Map<String, String>> {
        String filePath;

        public UpdateAvatarTask(Context context, String filePath) {
            super(context);
            this.filePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在上传头像……");
        }

        @Override
        public void onAfterDoInBackgroup(Map<String, String> r) {
            dismissLoadingDialog();
            // A null map is treated as a failed upload and leaves the stored avatar unchanged.
            if (r != null) {
                showToast("上传成功");
                // The bigUrl entry of the response becomes the new avatar URL, and only the avatar
                // row is redrawn.
                getApp().getUser_2().setAvatar(r.get("bigUrl"));
                avatarLayout.setImageItem(getApp().getUser_2().getAvatar(), R.drawable.v4_default_avatar);
            } else {
                showToast("上传失败");
            }
        }

        @Override
        public Map<String, String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            return getApp().getApi().updateAvatar(filePath);
        }
    }

    class UpdateGenderTask extends CommonTask<CommonResultInfo> {
        public int gender;

        public UpdateGenderTask(Context context, int gender) {
            super(context);
            this.gender = gender;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在更改……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo r) {
            dismissLoadingDialog();
            // A result code of 1 means success. Only then is the local user changed, so the shown
            // gender stays in step with the server.
            if (r.getResult() == 1) {
                getApp().getUser_2().setGender(gender);
                updateView();
                showToast("修改成功");
            } else {
                showToast("修改失败");
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException {
            // The code is sent as a string; for example, 1 becomes "1".
            return getApp().getApi().updateGender("" + gender);
        }
    }
}
