/*
 * Turns gestures on a car row of the team list into a selection. The row acted on is
 * owner.touchedView, which ItemTouchListener sets just before the event reaches the shared
 * detector.
 */
package com.car.carlocation;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.car.vehicle.CarInfo;

/**
 * 列表项手势监听器，单击选中车辆，双击直接进入该车辆的轨迹页面
 */
class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

	final TeamListAdapter owner;

	ItemGestureListener(TeamListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap moves the highlight to the touched row and takes its CarInfo from the tag
		// set in getChildView. It then opens MyTrace_More for that car with type 0.
		if (owner.owner.highlightView != null) {
			owner.owner.highlightView.setSelected(false);
		}
		owner.touchedView.setSelected(true);
		owner.owner.highlightView = owner.touchedView;
		owner.owner.selectedItem = (CarInfo) owner.owner.highlightView
				.getTag();
		Intent intent = new Intent();
		intent.putExtra("item", owner.owner.selectedItem);// 保存选择的车辆信息
		intent.putExtra("type", 0);
		intent.setClass(owner.owner, MyTrace_More.class);
		owner.owner.startActivity(intent);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap does more than a double tap: it also swaps the row backgrounds and notifies
		// the adapter. That lets getChildView repaint the focus background from selectedItem.
		if (owner.owner.highlightView != null) {
			owner.owner.highlightView.setSelected(false);
			owner.owner.highlightView
					.setBackgroundResource(R.drawable.group_nomal);
		}
		owner.touchedView.setSelected(true);
		owner.owner.highlightView = owner.touchedView;
		owner.owner.selectedItem = (CarInfo) owner.owner.highlightView
				.getTag();
		// 设置选中背景色
		owner.touchedView
				.setBackgroundResource(R.drawable.group_nomal_focus);
		owner.owner.adapter.notifyDataSetChanged();
		return super.onSingleTapUp(e);
	}

}
