/*
 * Runs a bottom dialog that gets photo paths either from the camera or from a picker screen, then
 * hands them to a listener. Each button click starts another activity with this dialog as the
 * result listener, and the dialog then closes. A camera shot is written to a timestamped file,
 * which is then cropped in place. The cropped file's path, or the paths the picker returns, are
 * appended to items up to maxCount. After each append the whole list goes to the
 * OnSelectedListener.
 */
package com.jalrarix.bbs.v4.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alaric.norris.aars.bulltip.bullog.BulLog;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.classificalabum.BucketListActivity;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.core.constant.CorePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照对话框
 */
public class PhotoChooseDialog extends BaseBottomDialog implements View.OnClickListener,
        CommonFragmentActivity.ActivityListener {

    /**
     * These values are the request codes passed to startActivityForResult: PHOTONONE for the
     * picker, PHOTOHRAPH for the camera and PHOTORESULT for the crop; PHOTOZOOM is not used here.
     */
    public final static int PHOTONONE = 0;// 啥也没干
    public final static int PHOTOHRAPH = 1;// 拍照

    public final static int PHOTOZOOM = 2; // 缩放
    public final static int PHOTORESULT = 3;// 结果
    public final static String IMAGE_UNSPECIFIED = "image/*";
    private CommonFragmentActivity activity;
    private int maxCount;
    /**
     * Accumulates across every pick made with this dialog and is never cleared here; the listener
     * receives this same list object each time.
     */
    public List<String> items;
    private OnSelectedListener listener;
    private String SHOT_SAVE_PATH;

    private File tmpFile;

    /**
     * The context must be a CommonFragmentActivity, or the cast throws; tmpFile starts as the temp
     * directory itself until doTakePhoto replaces it.
     */
    public PhotoChooseDialog(Context context) {
        super(context);
        SHOT_SAVE_PATH = BBSApplication.getInstance().AppCore.getAppTmpSDPath();
        activity = (CommonFragmentActivity) context;
        File file = new File("/sdcard/njbbs/");
        if (!file.exists()) {
            file.mkdirs();
        }
        tmpFile = new File(SHOT_SAVE_PATH);
        items = new ArrayList<String>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v4_dialog_photo_choose);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Caps the total size of items; while it stays at 0, no path is ever added.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                doTakePhoto();
                break;
            case R.id.btn_choose_photo:
                doChoosePhoto();
                break;
            case R.id.btn_cancel:
                break;
            default:
                break;
        }
        dismiss();
    }

    private void doChoosePhoto() {
        Intent intent = new Intent(activity, BucketListActivity.class);
        // Passes the remaining capacity, e.g. maxCount 9 with 3 items gives max 6.
        intent.putExtra("max", maxCount - items.size());
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, PHOTONONE, this);
    }

    private void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp gives each shot its own file name, so earlier shots are not
        // overwritten.
        tmpFile = new File(SHOT_SAVE_PATH + "/" + System.currentTimeMillis() + ".jpg");
        BulLog.d("doTakePhoto" + tmpFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        activity.startActivityForResult(intent, PHOTOHRAPH, this);
    }

    /**
     * Requests a square 1:1 crop scaled to 500x500 JPEG, with the result written to output.
     */
    public void startPhotoZoom(Uri uri, Uri output) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        activity.startActivityForResult(intent, PHOTORESULT, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The shot is cropped in place, using tmpFile as both input and output; this runs before
        // the null-data check because the camera writes to EXTRA_OUTPUT and may return no data.
        if (requestCode == PHOTOHRAPH) {
            startPhotoZoom(Uri.fromFile(tmpFile), Uri.fromFile(tmpFile));
        }

        if (data == null) {
            return;
        }

        if (requestCode == PHOTORESULT) {
            // Once items holds maxCount paths, the crop is dropped but the listener is still
            // notified.
            if (items.size() < maxCount) {
                items.add(tmpFile.getAbsolutePath());
            }
            if (listener != null) {
                listener.onSelected(items);
            }
        }

        // Only the picker path requires RESULT_OK, so any other non-cancel code is ignored here.
        if (requestCode == PHOTONONE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> tDataList = (ArrayList<String>) bundle.getSerializable("dataList");
                CorePreferences.DEBUG("****tDataList******" + tDataList);
                if (tDataList != null) {
                    // Stops at whichever limit comes first, e.g. with 3 items, maxCount 9 and 8
                    // returned paths, only 6 are added.
                    for (int i = 0; i < tDataList.size() && items.size() < maxCount; i++) {
                        items.add(new String(tDataList.get(i)));
                    }
                    if (listener != null) {
                        listener.onSelected(items);
                    }
                }
            }
        }
    }

    public interface OnSelectedListener {
        void onSelected(List<String> filePath);
    }
}
