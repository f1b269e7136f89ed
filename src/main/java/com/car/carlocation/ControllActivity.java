/*
 * Control screen for the car passed under item. Each of the four buttons gets a listener that
 * holds this screen, and each apply method starts a ControlTask with its own code, 0 to 3.
 */
package com.car.carlocation;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.car.vehicle.CarInfo;

// 车辆控制设置：每个按钮向服务器发送一项设置。
public class ControllActivity extends BaseActivity {

	/**
	 * ControlTask reads this for the cid parameter, so the intent must carry the car before any
	 * button is clicked.
	 */
	CarInfo car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controll);
		car = (CarInfo) getIntent().getSerializableExtra("item");
		((TextView) findViewById(R.id.car_name_text)).setText(car.name);
		findViewById(R.id.button_set).setOnClickListener(new ControllClickListener(this));
		findViewById(R.id.button_set_one).setOnClickListener(new ControlSetOneListener(this));
		findViewById(R.id.button_set_two).setOnClickListener(new ControlSetTwoListener(this));
		findViewById(R.id.button_set_three).setOnClickListener(new ControlSetThreeListener(this));
	}

	void applySettings() {
		new ControlTask(this, "0").execute();
	}

	void applySetOne() {
		new ControlTask(this, "1").execute();
	}

	void applySetTwo() {
		new ControlTask(this, "2").execute();
	}

	void applySetThree() {
		new ControlTask(this, "3").execute();
	}
}
