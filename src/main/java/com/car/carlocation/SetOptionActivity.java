/*
 * Shows the option preferences and turns each change of the two interval lists into values in
 * Prefs. Choosing "0" in either list sets the interval-off flag. Any other value clears the flag
 * and stores the number. For the second list it also reschedules a repeating broadcast alarm,
 * whose period it reads back from "time_more".
 */
package com.car.carlocation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import com.preferences.Prefs;

public class SetOptionActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	PendingIntent alarmIntent;

	public void startRepeatingAlarm() {

		// A value of 0 is replaced by 15, so the alarm never gets a zero period.
		int time = Prefs.getInt("time_more");
		if (time == 0) {
			time = 15;
		}
		Intent in = new Intent("com.car.receiver");
		in.putExtra("msg", "21");
		// The same action, request code and flags give an equal PendingIntent, so setRepeating
		// replaces the earlier alarm instead of adding a second one.
		alarmIntent = PendingIntent.getBroadcast(this, 0, in, 0);
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		// The stored period is in seconds, so 15 becomes 15000 ms; the first broadcast fires at
		// once because the start time is now.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), time * 1000, alarmIntent);
	}

	ListPreference oneTimePreference = null;
	ListPreference moreTimePreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be removed before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序的标题栏

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.set_option);
		setContentView(R.layout.set_option);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(this);
		oneTimePreference = (ListPreference) findPreference("cache_option");
		moreTimePreference = (ListPreference) findPreference("cache_option_1");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only "cache_option" takes this branch; any other changed key in the default preferences
		// reads the second list.
		if (key.equals("cache_option")) {
			if ("0".equals(oneTimePreference.getValue())) {
				Prefs.putBoolean(MyTrace_More.INTERVAL_OFF_KEY, true);
			} else {
				Prefs.putBoolean(MyTrace_More.INTERVAL_OFF_KEY, false);
				Prefs.putInt("time_one",
						Integer.parseInt(oneTimePreference.getValue()));
			}
		} else {
			if ("0".equals(moreTimePreference.getValue())) {
				Prefs.putBoolean(MyTrace_More.INTERVAL_OFF_KEY, true);
			} else {
				Prefs.putBoolean(MyTrace_More.INTERVAL_OFF_KEY, false);
				Prefs.putInt("time_more", Integer.parseInt(moreTimePreference.getValue()));
				// time_more is written first, so the alarm picks up the new period.
				startRepeatingAlarm();
			}
		}
	}

	public void things(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		}
	}
}
