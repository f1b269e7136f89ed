/*
 * Closes the TimeUpdate screen without setting a result when cancel is clicked.
 */
package com.car.carlocation;

import android.view.View;

class TimeRangeCancelListener implements View.OnClickListener {
	final TimeUpdate owner;

	TimeRangeCancelListener(TimeUpdate owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
