/*
 * Base of the app's screens, giving each of them a shared duration formatter.
 */
package com.car.carlocation;

import android.app.Activity;

/**
 * 界面基类。
 */
public class BaseActivity extends Activity {

	/**
	 * Takes seconds. For 3725 it computes s=5, m=62, h=1 and d=0, giving "1小时2分钟", because seconds
	 * are shown only under an hour; a duration of zero gives an empty string.
	 */
	public String formatDuration(long duration) {
		long s = duration % 60;
		long m = (duration - s) / 60;
		long h = (m - (m % 60)) / 60 % 24;
		long d = ((m - (m % 60)) / 60 - h) / 24;
		return (d > 0 ? d + "天" : "") + (h > 0 ? h + "小时" : "")
				+ (m % 60 > 0 && d == 0 ? m % 60 + "分钟" : "")
				+ (s > 0 && d == 0 && h == 0 ? s + "秒" : "");
	}
}
