package com.jalrarix.bbs.model;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;

/**
 * 获取验证码按钮的倒计时
 */
public class MyCount extends CountDownTimer {
	private TextView tv;

	public MyCount(long millisInFuture, long countDownInterval, TextView tv) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		tv.setText(R.string.text_get_verify_code);
		tv.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		tv.setEnabled(false);
		tv.setText(tv.getResources().getString(R.string.text_get_verify_code)+"("+ (millisUntilFinished / 1000 - 1) + ")");
	}
}
