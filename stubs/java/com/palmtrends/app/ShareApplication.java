// Stand-in for the palmtrends library's ShareApplication: the application object that the library's helpers use,
// and the flag that tells a screen to load its data anew.
package com.palmtrends.app;

import android.app.Application;

public class ShareApplication extends Application {
	public static ShareApplication share;
	public static boolean flag = true;

	@Override
	public void onCreate() {
		super.onCreate();
		share = this;
	}
}
