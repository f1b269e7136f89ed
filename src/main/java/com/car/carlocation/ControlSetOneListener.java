/*
 * Click handler that shows a "setting" progress dialog, then calls applySetOne on the owning
 * ControllActivity.
 */
package com.car.carlocation;

import android.view.View;

import com.palmtrends.loadimage.Utils;

class ControlSetOneListener implements View.OnClickListener {
	final ControllActivity owner;

	ControlSetOneListener(ControllActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Utils.showProcessDialog(owner, "正在设置...");
		owner.applySetOne();
	}
}
