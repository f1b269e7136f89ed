/*
 * Applies the choice made in the monitoring-interval dialog on MyTrace_More and saves it in
 * preferences.
 */
package com.car.carlocation;

import android.content.DialogInterface;

import com.palmtrends.loadimage.Utils;
import com.preferences.Prefs;

/**
 * 监控间隔
 */
class MonitorIntervalListener implements DialogInterface.OnClickListener {
	final MyTrace_More owner;

	private int selectedIndex;

	public MonitorIntervalListener(MyTrace_More trace, int selectedIndex) {
		this.owner = trace;
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		setSelectedIndex(which);
		// Index 0 stops monitoring. Indexes 1 to 6 map to 15, 30, 45, 60, 300 or 900, and any
		// other index keeps the default of 15.
		int time = 15;
		switch (which) {
		case 0:
			// Stopping cancels and clears a running timer if there is one, then sets MONITOR_KEY
			// to true. The stored interval is left unchanged.
			if (owner.monitorTimer != null) {
				// 改变图标
				owner.monitorIcon.setImageResource(R.drawable.realfltime);
				owner.monitorTimer.cancel();
				owner.monitorText.setText("监控停止");
				Utils.showToast("监控停止信息");
				owner.monitorTimer = null;
			}
			Prefs.putBoolean(MyTrace_More.MONITOR_KEY, true);
			dialog.dismiss();
			return;
		case 1:
			time = 15;
			break;
		case 2:
			time = 30;
			break;
		case 3:
			time = 45;
			break;
		case 4:
			time = 60;
			break;
		case 5:
			time = 300;
			break;
		case 6:
			time = 900;
			break;
		}
		Prefs.putBoolean(MyTrace_More.MONITOR_KEY, false);
		// Mode 0 saves under "time_more", and any other mode under "time_one". Index 4 in mode 0
		// stores 60 there and in owner.interval.
		if (owner.mode == 0) {
			Prefs.putInt("time_more", time);
		} else {
			Prefs.putInt("time_one", time);
		}
		owner.interval = time;
		dialog.dismiss();
	}
}
