/*
 * Starts a new LoadTeamsTask for the owner on each message, whatever its contents.
 */
package com.car.carlocation;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final TeamActivity owner;

	RefreshHandler(TeamActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		new LoadTeamsTask(owner).execute();
		super.handleMessage(msg);
	}
}
