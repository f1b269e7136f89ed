/*
 * Second step of history playback: the button opens TimeUpdate to pick a time range. A confirmed
 * result joins the picked day with that range and opens the map in playback mode for the car this
 * screen was given.
 */
package com.car.carlocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

// 选择日期，再选择时间段，然后回放历史轨迹。
public class DateUpdate extends BaseActivity {

	DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_update);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
	}

	public void things(View v) {
		startActivityForResult(new Intent(this, TimeUpdate.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as confirmed. The month is zero-based and nothing is padded,
		// so December 15, 2026 gives "2026-12-15 ".
		if (resultCode == 1) {
			String day = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
					+ datePicker.getDayOfMonth() + " ";
			Intent intent = new Intent(this, MyTrace_More.class);
			intent.putExtra("type", 2);
			intent.putExtra("item", getIntent().getSerializableExtra("item"));
			intent.putExtra("beginTime", day + data.getStringExtra("date_b"));
			intent.putExtra("endTime", day + data.getStringExtra("date_e"));
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
