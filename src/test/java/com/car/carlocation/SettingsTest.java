/*
 * Robolectric tests of the settings side of the app. They check that the settings tab leads to the
 * options, account and about screens and that back closes it. They check that interval choices
 * land in Prefs and reschedule the repeating alarm, with 0 turning the refresh off. They also
 * check that a service id saved on the account screen is the one the next team load uses. Every
 * test begins with TrackingServer.start, either directly or through TeamActivityTest.start, so
 * each one sees fresh server data, cleared car maps and a known service id.
 */
package com.car.carlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.preferences.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks a view and returns the intent that the click started, or null if it started none.
	 * getNextStartedActivity also takes the intent off Robolectric's queue, so each call sees only
	 * what the latest click started.
	 */
	static Intent click(SettingActivity settings, int id) {
		settings.findViewById(id).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void settingsOpenEachScreenAndBackReturns() throws Exception {
		// The team screen is started first so that the server is running and the first load has
		// finished. The settings screen is then built from the very intent that the fourth tab
		// starts.
		TeamActivity team = TeamActivityTest.start("1001").get();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				TeamActivityTest.tab(team, R.id.item_04)).setup().get();
		assertEquals(SetOptionActivity.class.getName(), click(settings, R.id.options).getComponent().getClassName());
		assertEquals(AccountActivity.class.getName(), click(settings, R.id.account).getComponent().getClassName());
		Intent about = click(settings, R.id.about);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The about screen is built from the intent the click returned, so it gets whatever extras
		// the settings screen put in it.
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The root of the about layout, the first child of the content frame, is expected to be a
		// TextView holding the app's title.
		ViewGroup content = aboutActivity.findViewById(android.R.id.content);
		assertEquals("车辆定位", ((TextView) content.getChildAt(0)).getText().toString());
		// Back on the settings screen is expected to finish the activity rather than start another
		// one.
		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void intervalChoicesStoreTimesAndZeroTurnsRefreshOff() throws Exception {
		// Only the resets are needed here: no team screen is started in this test.
		TrackingServer.start("1001");
		SetOptionActivity options = Robolectric.buildActivity(SetOptionActivity.class).setup().get();
		options.oneTimePreference.setValue("30");
		assertEquals(30, Prefs.getInt("time_one"));
		// The 60 chosen here also reschedules the repeating alarm, which is kept in milliseconds:
		// 60 × 1000 = 60000.
		options.moreTimePreference.setValue("60");
		assertEquals(60, Prefs.getInt("time_more"));
		ShadowAlarmManager alarms = shadowOf(options.getSystemService(AlarmManager.class));
		assertEquals(60000, alarms.peekNextScheduledAlarm().getIntervalMs());
		assertFalse(Prefs.getBoolean(MyTrace_More.INTERVAL_OFF_KEY));
		// 0 is not stored as a time. It sets the off flag and leaves time_more at the last real
		// choice, 60.
		options.moreTimePreference.setValue("0");
		assertTrue(Prefs.getBoolean(MyTrace_More.INTERVAL_OFF_KEY));
		assertEquals(60, Prefs.getInt("time_more"));
	}

	@Test
	public void savedServiceIdIsSentByTheNextTeamLoad() throws Exception {
		// 9999 is an id the server does not know (see unknownServiceIdShowsTheFailureToast), so
		// this first load fails and leaves the list empty.
		ActivityController<TeamActivity> controller = TeamActivityTest.start("9999");
		// Pausing and stopping mimics leaving the team screen for the account screen, so that
		// restart below goes through the resume path again.
		controller.pause().stop();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The account screen shows the id that TrackingServer.start stored.
		assertEquals("9999", account.serviceIdView.getText().toString());
		account.serviceIdView.setText("1001");
		account.findViewById(R.id.save).performClick();
		assertTrue(account.isFinishing());
		// Coming back must reload with the saved id 1001, which gives the seven rows of its two
		// teams. await polls because the load finishes off the main thread.
		controller.restart().start().resume();
		assertTrue(TrackingServer.await(() -> Launcher.rows(controller.get()).size() == 7));
		assertEquals("一队 (2/3)", Launcher.rows(controller.get()).get(0));
	}
}
