/*
 * Screen for picking a time range with two 24-hour time pickers. The start defaults to 00:00 and
 * the end to the current hour. Confirm and cancel are handled by listeners that are given this
 * activity, and Back simply finishes.
 */
package com.car.carlocation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

// 选择时间段。
public class TimeUpdate extends BaseActivity {

	private Button confirmButton = null;
	private Button cancelButton = null;
	private Calendar calendar = null;
	TimePicker startTimePicker, endTimePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_range);
		startTimePicker = (TimePicker) findViewById(R.id.timePicker_start);
		endTimePicker = (TimePicker) findViewById(R.id.timePicker_end);
		Calendar now = Calendar.getInstance();
		startTimePicker.setIs24HourView(true);
		startTimePicker.setCurrentHour(0);
		startTimePicker.setCurrentMinute(0);
		endTimePicker.setIs24HourView(true);
		// Only the end hour is set; its minute keeps the picker's own initial value.
		endTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(new TimeRangeConfirmListener(this));
		cancelButton = (Button) findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new TimeRangeCancelListener(this));
	}

	/**
	 * 返回状态处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
