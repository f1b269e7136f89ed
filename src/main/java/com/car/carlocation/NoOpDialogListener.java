/*
 * Dialog click handler that ignores every click, for buttons needing no action.
 */
package com.car.carlocation;

import android.content.DialogInterface;

/**
 * 提示框空事件监听器
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {

	final TeamActivity owner;

	NoOpDialogListener(TeamActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
