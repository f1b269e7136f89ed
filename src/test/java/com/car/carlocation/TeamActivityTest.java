/*
 * Robolectric tests of TeamActivity's car list against the Python tracking server. Each test
 * starts from fresh server data, waits for the first load to end and then drives the screen. The
 * tests use taps with chosen timestamps, tab clicks, the refresh button, the scheduled alarm and
 * the back key, and check the row texts, the backgrounds, the toasts and the intents that get
 * started. The static helpers start, row, touch and tab are shared with SettingsTest.
 */
package com.car.carlocation;

import static com.car.carlocation.TrackingServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.car.vehicle.CarInfo;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

	/**
	 * Resets the server and app state for serviceId, launches the screen and then waits until the
	 * progress view is GONE. That happens at the end of the first load whether it succeeded or
	 * failed, as the 9999 test shows. If the load never ends within await's limit of about five
	 * seconds, the test fails here.
	 */
	static ActivityController<TeamActivity> start(String serviceId) throws Exception {
		TrackingServer.start(serviceId);
		@SuppressWarnings("unchecked")
		ActivityController<TeamActivity> controller = (ActivityController<TeamActivity>) Launcher.launch();
		TeamActivity team = controller.get();
		assertTrue(await(() -> team.progressView.getVisibility() == View.GONE));
		return controller;
	}

	/** The list's row that shows the car, after a layout pass. */
	static View row(TeamActivity team, String carId) {
		// Idling the main looper first lets any pending layout run, so the list's children match
		// the latest data.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the children the list has laid out are searched, so a car that is scrolled out of
		// view also ends in the AssertionError below.
		for (int i = 0; i < team.listView.getChildCount(); i++) {
			View v = team.listView.getChildAt(i);
			// Rows are matched by the CarInfo held in their tag; rows whose tag is not a CarInfo
			// are skipped.
			if (v.getTag() instanceof CarInfo && carId.equals(((CarInfo) v.getTag()).id)) {
				return v;
			}
		}
		throw new AssertionError(carId);
	}

	/**
	 * Both events share the same down time, so they form one gesture. The caller's choice of down
	 * times decides whether two touches count as one double tap or as two single taps. The point
	 * (5, 5) lies inside the row.
	 */
	static void touch(View v, long down, long up) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Returns the resource id that Robolectric records for the drawable the background was created
	 * from. This is how the focused row background is told apart from the normal one.
	 */
	static int backgroundRes(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsTeamsWithCountsAndEachCarsState() throws Exception {
		TeamActivity team = start("1001").get();
		List<String> rows = Launcher.rows(team);
		assertEquals(7, rows.size());
		assertEquals("一队 (2/3)", rows.get(0));
		// The stopped time depends on the clock of the run, so only its units are matched, not the
		// number.
		assertTrue(rows.get(1), rows.get(1).matches(" +京A10001  静止 \\S*(小时|分钟)\\S*"));
		assertEquals("    京A10002  运动 45km/h", rows.get(2));
		// States with nothing to add, such as not activated or offline, still end in a space after
		// the state.
		assertEquals("    京A10003  未开通 ", rows.get(3));
		assertEquals("二队 (0/2)", rows.get(4));
		assertEquals("    京A20001  离线 ", rows.get(5));
		assertEquals("    京A20002  运动 30km/h", rows.get(6));
		// 京A10002 is an online car of type 2.
		ImageView icon = (ImageView) row(team, "c2").findViewById(R.id.group_item_indicate_img);
		assertEquals(R.drawable.car_online, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unknownServiceIdShowsTheFailureToast() throws Exception {
		TeamActivity team = start("9999").get();
		// The toast reads "sorry, loading failed", and no rows are shown.
		assertEquals("对不起，加载失败了", getTextOfLatestToast());
		assertEquals(0, Launcher.rows(team).size());
	}

	@Test
	public void stoppedTimeShowsDaysHoursMinutesOrSeconds() throws Exception {
		// formatDuration needs no running activity, so a bare BaseActivity is enough.
		BaseActivity activity = new BaseActivity();
		assertEquals("45秒", activity.formatDuration(45));
		assertEquals("2分钟5秒", activity.formatDuration(125));
		// Only the two largest units show. 3665 s is 1 h 1 min 5 s and gives hours and minutes. 2
		// days 3 h 2 min gives days and hours.
		assertEquals("1小时1分钟", activity.formatDuration(3665));
		assertEquals("2天3小时", activity.formatDuration(2 * 86400 + 3 * 3600 + 120));
	}

	@Test
	public void refreshButtonAndAlarmReloadWhileResumed() throws Exception {
		ActivityController<TeamActivity> controller = start("1001");
		TeamActivity team = controller.get();
		// Row 2 is the car at 45 km/h. Each edit starts from the value the previous step wrote,
		// because edit throws when the old text is missing.
		TrackingServer.edit("\"speed\":45", "\"speed\":50");
		team.findViewById(R.id.imageButton_left).performClick();
		assertTrue(await(() -> Launcher.rows(team).get(2).endsWith(" 50km/h")));

		TrackingServer.edit("\"speed\":50", "\"speed\":55");
		ShadowAlarmManager alarms = shadowOf(team.getSystemService(AlarmManager.class));
		// Firing the scheduled alarm by hand runs the same reload that the refresh interval would
		// run.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		assertTrue(await(() -> Launcher.rows(team).get(2).endsWith(" 55km/h")));

		// Once the screen is paused, the alarm must not reload. Here await runs its full 500
		// rounds of about 10 ms and returns false, so this is the slow step of the test.
		controller.pause();
		TrackingServer.edit("\"speed\":55", "\"speed\":60");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		assertFalse(await(() -> Launcher.rows(team).get(2).endsWith(" 60km/h")));
	}

	@Test
	public void tapHighlightsOneCarAndDoubleTapOpensItsMap() throws Exception {
		TeamActivity team = start("1001").get();
		long t = SystemClock.uptimeMillis();
		// The two touches are 1000 ms apart, so they are expected to be two single taps, and only
		// the last car, c2, stays selected.
		touch(row(team, "c1"), t, t + 50);
		touch(row(team, "c2"), t + 1000, t + 1050);
		assertEquals("c2", team.selectedItem.id);
		assertEquals(R.drawable.group_nomal_focus, backgroundRes(row(team, "c2")));
		assertEquals(R.drawable.group_nomal, backgroundRes(row(team, "c1")));

		// Starting 2 s on keeps this pair clear of the earlier taps. The second down comes 150 ms
		// after the first, close enough to count as a double tap on c4.
		t = SystemClock.uptimeMillis() + 2000;
		touch(row(team, "c4"), t, t + 50);
		touch(row(team, "c4"), t + 150, t + 200);
		Intent map = shadowOf(team).getNextStartedActivity();
		assertEquals(MyTrace_More.class.getName(), map.getComponent().getClassName());
		// A double tap opens the map in type 0, the same type the all-cars tab uses. Following one
		// car by tab or by the map button uses type 1.
		assertEquals(0, map.getIntExtra("type", -1));
		assertEquals("c4", ((CarInfo) map.getSerializableExtra("item")).id);
	}

	/** Taps the tab and lets its indicator slide to the end. */
	static Intent tab(TeamActivity team, int id) {
		team.findViewById(id).performClick();
		// idleFor moves Robolectric's clock forward, so the 500 ms pass at once rather than in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return shadowOf(team).getNextStartedActivity();
	}

	@Test
	public void tabsNeedAPickedCarForTrackingAndHistory() throws Exception {
		TeamActivity team = start("1001").get();
		// With no car picked, the tracking and history tabs start nothing. The first of them shows
		// the toast "please select a vehicle".
		assertNull(tab(team, R.id.item_01));
		assertEquals("请选择车辆", getTextOfLatestToast());
		assertNull(tab(team, R.id.item_02));
		Intent all = tab(team, R.id.item_03);
		assertEquals(MyTrace_More.class.getName(), all.getComponent().getClassName());
		assertEquals(0, all.getIntExtra("type", -1));
		assertEquals(SettingActivity.class.getName(), tab(team, R.id.item_04).getComponent().getClassName());

		// Picks a car without touching the list. carInfos is the static map filled by the load and
		// keyed by car id.
		team.selectedItem = TeamActivity.carInfos.get("c2");
		Intent follow = tab(team, R.id.item_01);
		assertEquals(1, follow.getIntExtra("type", -1));
		assertEquals("c2", ((CarInfo) follow.getSerializableExtra("item")).id);
		Intent history = tab(team, R.id.item_02);
		assertEquals(DateUpdate.class.getName(), history.getComponent().getClassName());
		assertEquals("c2", ((CarInfo) history.getSerializableExtra("item")).id);
	}

	@Test
	public void mapButtonFollowsThePickedCarElseShowsAll() throws Exception {
		TeamActivity team = start("1001").get();
		// With nothing picked, the map button opens the map of all cars, type 0.
		team.findViewById(R.id.imageButton_move).performClick();
		assertEquals(0, shadowOf(team).getNextStartedActivity().getIntExtra("type", -1));
		team.selectedItem = TeamActivity.carInfos.get("c5");
		team.findViewById(R.id.imageButton_move).performClick();
		Intent map = shadowOf(team).getNextStartedActivity();
		assertEquals(1, map.getIntExtra("type", -1));
		assertEquals("c5", ((CarInfo) map.getSerializableExtra("item")).id);
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		TeamActivity team = start("1001").get();
		// onKeyDown is called directly with a back key and is expected to show the quit dialog
		// rather than finish.
		team.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal that the click posted actually run before the dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(team.isFinishing());
		team.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A new dialog is shown for the second back key, and its positive button finishes the
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(team.isFinishing());
	}
}
