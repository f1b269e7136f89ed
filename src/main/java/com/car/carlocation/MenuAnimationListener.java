/*
 * Acts on a menu item once its animation ends, using the view id to choose the next screen. The
 * first two items need a car selected in TeamActivity and pass it on: with type 1 to MyTrace_More,
 * or with type 2 to DateUpdate. The third item opens MyTrace_More with type 0 and no car, and the
 * fourth opens settings.
 */
package com.car.carlocation;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.palmtrends.loadimage.Utils;

class MenuAnimationListener implements Animation.AnimationListener {

	final TeamActivity owner;
	private final View v;

	MenuAnimationListener(TeamActivity owner, View v) {
		this.owner = owner;
		this.v = v;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch (v.getId()) {
		case R.id.item_01:
			// With no car chosen, only a toast is shown.
			if (owner.selectedItem == null) {
				Utils.showToast("请选择车辆");
				break;
			}
			Intent intent01 = new Intent();
			intent01.putExtra("item", owner.selectedItem);
			intent01.putExtra("type", 1);
			intent01.setClass(owner, MyTrace_More.class);
			owner.startActivity(intent01);
			break;
		case R.id.item_02:
			if (owner.selectedItem == null) {
				Utils.showToast("请选择车辆");
				break;
			}
			Intent intent02 = new Intent();
			intent02.putExtra("item", owner.selectedItem);
			intent02.putExtra("type", 2);
			intent02.setClass(owner, DateUpdate.class);
			owner.startActivity(intent02);
			break;
		case R.id.item_03:
			Intent intent03 = new Intent();
			intent03.putExtra("type", 0);
			intent03.setClass(owner, MyTrace_More.class);
			owner.startActivity(intent03);
			break;
		case R.id.item_04:
			Intent intent04 = new Intent();
			intent04.setClass(owner, SettingActivity.class);
			owner.startActivity(intent04);
			break;
		}
		// The view is recorded here for every id, including the toast cases and ids no case
		// matches.
		owner.selectedView = v;
	}
}
