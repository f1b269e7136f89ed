/*
 * Stores the touched row on the adapter, then feeds the event to its gesture detector, consuming
 * every touch.
 */
package com.car.carlocation;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

	final TeamListAdapter owner;

	ItemTouchListener(TeamListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.touchedView = v;
		owner.gestureDetector.onTouchEvent(event);
		return true;
	}
}
