/*
 * Lets the user edit the service id stored under p_user_setting, which ControlTask sends with
 * every request. Saving trims the text, marks the vehicle list for reloading and closes the
 * screen.
 */
package com.car.carlocation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.palmtrends.app.ShareApplication;
import com.preferences.Prefs;

// 账号设置：保存每次请求发送的服务号。
public class AccountActivity extends BaseActivity {

	EditText serviceIdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		serviceIdView = (EditText) findViewById(R.id.serviceid);
		serviceIdView.setText(Prefs.getString("p_user_setting"));
	}

	/**
	 * Click handler for the save and back buttons. Back closes without storing anything, and any
	 * other id is ignored.
	 */
	public void things(View v) {
		switch (v.getId()) {
		case R.id.save:
			Prefs.putString("p_user_setting", serviceIdView.getText().toString().trim());
			ShareApplication.flag = true; // 车辆列表重新加载
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
