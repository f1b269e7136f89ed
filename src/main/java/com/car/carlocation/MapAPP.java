/*
 * Application class that holds the vehicle list's refresh handler as static state.
 */
package com.car.carlocation;

import android.os.Handler;

import com.palmtrends.app.ShareApplication;

/**
 * 应用程序：保存车辆列表的刷新处理器，列表界面显示时才有值。
 */
public class MapAPP extends ShareApplication {
	public static Handler refreshHandler;
}
