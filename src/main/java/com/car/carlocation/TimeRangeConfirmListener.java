/*
 * Checks the start and end times picked on TimeUpdate and returns them to the caller.
 */
package com.car.carlocation;

import android.content.Intent;
import android.view.View;

import com.palmtrends.loadimage.Utils;

class TimeRangeConfirmListener implements View.OnClickListener {
	final TimeUpdate owner;

	TimeRangeConfirmListener(TimeUpdate owner) {
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int startHour = owner.startTimePicker.getCurrentHour();
		int endHour = owner.endTimePicker.getCurrentHour();
		int startMinute = owner.startTimePicker.getCurrentMinute();
		int endMinute = owner.endTimePicker.getCurrentMinute();
		// The end must be strictly later within the same day. Both 9:30 to 9:30 and 10:00 to 9:45
		// are rejected with a toast.
		if (endHour < startHour
				|| (endHour == startHour && endMinute <= startMinute)) {
			Utils.showToast("请重新设置开始时间");
		} else {
			Intent intent = owner.getIntent();
			// Fields are not zero-padded, so 9:05 becomes "9:5:00". Result code 1 is sent back
			// with the screen's own intent.
			intent.putExtra("date_b", startHour + ":" + startMinute + ":00");
			intent.putExtra("date_e", endHour + ":" + endMinute + ":00");
			owner.setResult(1, intent);
			owner.finish();
		}
	}
}
