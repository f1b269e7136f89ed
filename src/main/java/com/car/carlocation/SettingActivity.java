/*
 * Settings menu screen whose buttons call things(View), which either closes the screen or opens
 * the about, account or options screen.
 */
package com.car.carlocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class SettingActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序的标题栏
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);
	}

	/**
	 * Click handler chosen by view id; ids not listed do nothing.
	 */
	public void things(View v) {
		Intent in = null;
		switch (v.getId()) {

		case R.id.back: // 返回
			finish();
			break;

		case R.id.about:
			in = new Intent();

			in.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(in);
			break;
			
		case R.id.account:
			in = new Intent();

			in.setClass(SettingActivity.this, AccountActivity.class);
			startActivity(in);
			break;
		case R.id.options:
			in = new Intent();

			in.setClass(SettingActivity.this, SetOptionActivity.class);
			startActivity(in);
			break;	
		}
	}
}
