/*
 * Lets the user enter a new delivery address or change an existing one, then submit it. goToEdit
 * passes an optional Address; without one the screen is in add mode (type "1"), with one it is in
 * edit mode (type "2"). The area field cannot be typed into: touching it opens
 * AreaChoooseActivity, and the comma-joined result fills the province, city and district fields of
 * the shared address. Saving checks that all five fields are filled, copies the text into address
 * and runs AddressEditTask, which closes the screen with RESULT_OK only when the server returns
 * result 1.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 编辑收获地址
 *
 */
public class AddressEditActivity extends CommonFragmentActivity {

    /**
     * Starts the screen with request code 0; pass null to add a new address. The caller only
     * learns of a successful save through RESULT_OK.
     */
    public static void goToEdit(Activity activity, Address address) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        intent.putExtra(Address.KEY, address);
        activity.startActivityForResult(intent, 0);
    }

    private EditText etName, etPhone, etAddress, etZipCode, etArea;
    private String type;
    private Address address;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        super.preparedCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_address_edit);
        address = (Address) getIntent().getSerializableExtra(Address.KEY);
        // Fixed once at creation: an address object created later by onActivityResult or
        // checkInput does not switch a new entry to "2".
        type = address == null ? "1" : "2";
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etZipCode = (EditText) findViewById(R.id.et_zip_code);
        etArea = (EditText) findViewById(R.id.et_area);
        // Returning true consumes every touch, so the field never takes focus or shows a keyboard;
        // the chooser opens only on ACTION_UP, giving one chooser per tap, and gets the current
        // address so its province is listed first.
        etArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AreaChoooseActivity.goToAreaChoose(AddressEditActivity.this, address, 0);
                }
                return true;
            }
        });
        CommonTopBar topbar = (CommonTopBar) findViewById(R.id.topbar);
        topbar.addSubText(TopBar.RIGHT_POSITION, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // In add mode every field starts empty, and the area stays blank until a region is picked,
        // so checkInput rejects the form until then.
        etName.setText(address != null ? address.a_name : "");
        etPhone.setText(address != null ? address.a_tel : "");
        etAddress.setText(address != null ? address.a_address_detail : "");
        etZipCode.setText(address != null ? address.a_code : "");
        if (address != null) {
            etArea.setText(address.a_province_name + " " + address.a_city_name + " " + address.a_district_name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to goToAreaChoose; a cancelled chooser leaves the
        // address unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (address == null) {
                address = new Address();
            }
            // Names and codes come back comma-joined in the same order, e.g. "江苏省,南京市,建邺区", and
            // index 1 is read without a check, so at least two parts are expected.
            String areaName[] = data.getStringExtra("selectName").split(",");
            String areaCode[] = data.getStringExtra("selectCode").split(",");
            address.a_province_name = areaName[0];
            address.a_province = areaCode[0];
            address.a_city_name = areaName[1];
            address.a_city = areaCode[1];
            // With three parts all levels are stored; with two parts, e.g. "江苏省,南京市", the district
            // name is cleared and its code set to "0" so no earlier district stays attached to the
            // new city.
            if (areaName.length == 3) {
                address.a_district_name = areaName[2];
                address.a_district = areaCode[2];
                etArea.setText(address.a_province_name + " " + address.a_city_name + " " + address.a_district_name);
            } else {
                etArea.setText(address.a_province_name + " " + address.a_city_name + " ");
                address.a_district_name = "";
                address.a_district = "0";
            }
        }
    }

    /**
     * Only the four typed fields are copied here; area codes were already written to address by
     * onActivityResult or came with the address passed in.
     */
    private void checkInput() {
        String name, phone, detail, code, area;
        name = etName.getEditableText().toString();
        phone = etPhone.getEditableText().toString();
        detail = etAddress.getEditableText().toString();
        code = etZipCode.getEditableText().toString();
        area = etArea.getEditableText().toString();
        // If any field is empty, including the area text, a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(code) || TextUtils.isEmpty(area)) {
            showToast("请填写完整内容！");
        } else {
            // Fallback for the case where the area text is filled but no address object exists
            // yet.
            if (address == null) {
                address = new Address();
            }
            address.a_name = name;
            address.a_tel = phone;
            address.a_address_detail = detail;
            address.a_code = code;
            new AddressEditTask(this).asyncExecute();
        }
    }

    class AddressEditTask extends CommonTask<CommonResultInfo> {

        public AddressEditTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在保存……");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo r) {
            // A null result is reported as a network error; otherwise the server message is shown,
            // and only result 1 sets RESULT_OK and finishes, so a rejected save keeps the form
            // open for correction.
            dismissLoadingDialog();
            if (r == null) {
                showToast(R.string.neterror);
            } else {
                showToast(r.getMsg());
                if (r.getResult() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
            // Sends the type chosen at creation together with the shared address object, which
            // checkInput and onActivityResult have filled.
            return getApp().getApi().editAddress(type, address);
        }
    }

}
