/*
 * Created as a field of the map screen, so it runs on the thread that built that screen; each
 * message other than 10 starts a new LoadTraceTask.
 */
package com.car.carlocation;

import android.os.Handler;
import android.os.Message;

import com.palmtrends.loadimage.Utils;

/**
 * 地图界面的处理器：消息 10 是加载失败，其他消息是刷新定时器的一次触发。
 */
class MonitorHandler extends Handler {

	final MyTrace_More owner;

	MonitorHandler(MyTrace_More owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10) {
			Utils.showToast("对不起，加载失败了");
		} else {
			new LoadTraceTask(owner).execute();
		}
	}
}
