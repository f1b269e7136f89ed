// Stand-in for the com.preferences library: the app's settings, kept in a SharedPreferences file of their own.
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.palmtrends.app.ShareApplication;

public class Prefs {
	private static SharedPreferences prefs() {
		return ShareApplication.share.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}
}
