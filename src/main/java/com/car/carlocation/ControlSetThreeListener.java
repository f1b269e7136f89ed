/*
 * Click handler that shows a "setting" progress dialog, then calls applySetThree on the owning
 * ControllActivity.
 */
package com.car.carlocation;

import android.view.View;

import com.palmtrends.loadimage.Utils;

class ControlSetThreeListener implements View.OnClickListener {
	final ControllActivity owner;

	ControlSetThreeListener(ControllActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Utils.showProcessDialog(owner, "正在设置...");
		owner.applySetThree();
	}
}
