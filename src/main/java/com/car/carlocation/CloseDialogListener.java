/*
 * Dialog click handler that finishes the owning TeamActivity, whichever button index it receives.
 */
package com.car.carlocation;

import android.content.DialogInterface;

/**
 * 关闭确认提示框对话框监听器
 * 
 */
class CloseDialogListener implements DialogInterface.OnClickListener {
	final TeamActivity owner;

	CloseDialogListener(TeamActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
