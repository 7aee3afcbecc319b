/*
 * Shows a camera preview and returns one captured preview frame to the activity that started it.
 * onCreate initialises AltasCameraManager, stores the screen size in static fields and turns the
 * flashlight on. Creating the surface opens the camera driver and starts the preview, and onPause
 * stops the preview and closes the driver. The take-photo button requests a single preview frame
 * delivered to mHandler, which returns the bytes as the "pic" extra with result code 20 and
 * finishes.
 */
package com.jalrarix.bbs.v4.ui.qrcode.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.core.constant.CorePreferences;

import java.io.IOException;

public class CameraPreview extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Reset to 0 in onCreate; the take-photo button requests a frame only while it is 0, so
	 * repeated taps send one request per creation.
	 */
	private static int PicPhotoCount = -1;
	/**
	 * Public and static, so the size recorded by the latest onCreate can be read from outside this
	 * activity.
	 */
	public static int ScrrenWidth;
	public static int ScrrenHeight;
	private Button btn_cancle;
	private Button btn_take_photo;
	private Button btn_flash_light;
	private Button btn_change_camera;
	private SaveThread mSaveThread = null;
	private boolean isclick = false;
	/**
	 * Message what 0 sets isclick and 1 clears it, so the flashlight flag can also be changed by
	 * posting to this handler.
	 */
	private Handler light_Handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isclick = true;
			} else if (msg.what == 1) {
				isclick = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before surfaceCreated and onPause call AltasCameraManager.get().
		AltasCameraManager.init(getApplication());
		setContentView(R.layout.camera);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScrrenWidth = dm.widthPixels;
		ScrrenHeight = dm.heightPixels;
		btn_cancle = (Button) findViewById(R.id.btn_cancel);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_flash_light = (Button) findViewById(R.id.btn_flashlight);
		btn_change_camera = (Button) findViewById(R.id.btn_change_camera);
		// The label starts at the text for switching the light off, matching the enableFlashlight
		// call at the end of onCreate.
		btn_flash_light.setText("关闭闪光灯");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btn_cancle.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		btn_flash_light.setOnClickListener(this);
		btn_change_camera.setOnClickListener(this);

		PicPhotoCount = 0;
		FlashlightManager.enableFlashlight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:

			finish();
			CorePreferences.DEBUG("sssssssssssssssss");
			break;
		case R.id.btn_flashlight:
			// From a fresh start the first tap disables the light and sets isclick, the second
			// sets the label back and enables it; the label check flips the text only on the
			// disabling tap.
			if (!isclick) {
				if (btn_flash_light.getText().equals("打开闪光灯")) {
					btn_flash_light.setText("关闭闪光灯");
				} else {
					btn_flash_light.setText("打开闪光灯");
				}
				FlashlightManager.disableFlashlight();
				isclick = true;
			} else {
				btn_flash_light.setText("关闭闪光灯");
				FlashlightManager.enableFlashlight();
				isclick = false;
			}
			break;

		case R.id.btn_take_photo:
			if (PicPhotoCount == 0) {
				PicPhotoCount++;
				AltasCameraManager.get().requestPreviewFrame(mHandler,
						R.id.save);
			}

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview stops before the driver closes; surfaceCreated opens the driver again when a
		// new surface is created.
		AltasCameraManager.get().stopPreview();
		AltasCameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("digilinx-Camera surfaceChanged", "width=" + width + "height=" + height + "Format=" + format);


	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			AltasCameraManager.get().openDriver(holder);
			AltasCameraManager.get().startPreview();
		} catch (IOException e) {
			// The SurfaceHolder callback cannot throw checked exceptions, so the IOException is
			// wrapped unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Receives the preview frame requested with R.id.save as a byte array in message.obj.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case R.id.save:
				byte[] buf = (byte[]) message.obj;
				// The launching intent is reused as the result, so the caller gets result code 20
				// with the frame bytes under "pic".
				getIntent().putExtra("pic", buf);
				setResult(20, getIntent());
				finish();
				break;
			}
		}

	};
}
