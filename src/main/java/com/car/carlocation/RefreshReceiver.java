/*
 * Parses the broadcast's msg extra as an integer and sends it as a message to the vehicle list's
 * handler; when no handler is set, the broadcast is ignored.
 */
package com.car.carlocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收定时刷新广播（com.car.receiver），交给车辆列表的刷新处理器。
 */
public class RefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MapAPP.refreshHandler != null) {
			MapAPP.refreshHandler.sendEmptyMessage(Integer.parseInt(intent.getStringExtra("msg")));
		}
	}
}
