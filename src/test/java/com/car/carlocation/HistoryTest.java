/*
 * Walks the history path from the team list's tab through DateUpdate and TimeUpdate to the
 * playback intent. It then runs MyTrace_More in mode 2 against the server and checks the range
 * rules, the played points and the toast for an empty range.
 */
package com.car.carlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.car.vehicle.CarInfo;
import com.car.vehicle.CarMarkerItem;
import com.car.vehicle.TrackPoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** From the team list's history tab for the car to the time range screen. */
	static TimeUpdate pickDay(DateUpdate[] date, String carId, int year, int month, int day) throws Exception {
		// Starts the team list for service id 1001 and picks the car whose history tab opens
		// DateUpdate.
		TeamActivity team = TeamActivityTest.start("1001").get();
		team.selectedItem = TeamActivity.carInfos.get(carId);
		date[0] = Robolectric.buildActivity(DateUpdate.class, TeamActivityTest.tab(team, R.id.item_02)).setup().get();
		// The month is zero-based, so 11 is December.
		date[0].datePicker.updateDate(year, month, day);
		// things never reads its view, so null is enough here.
		date[0].things(null);
		ShadowActivity.IntentForResult forResult = shadowOf(date[0]).getNextStartedActivityForResult();
		return Robolectric.buildActivity(TimeUpdate.class, forResult.intent).setup().get();
	}

	/** Sets the range, confirms it, and hands TimeUpdate's result back to DateUpdate. */
	static Intent confirm(DateUpdate date, TimeUpdate time, int h0, int m0, int h1, int m1) {
		time.startTimePicker.setCurrentHour(h0);
		time.startTimePicker.setCurrentMinute(m0);
		time.endTimePicker.setCurrentHour(h1);
		time.endTimePicker.setCurrentMinute(m1);
		time.findViewById(R.id.button_confirm).performClick();
		ShadowActivity shadow = shadowOf(time);
		// TimeUpdate stays open when it refuses the range, so no result is handed back and null is
		// returned.
		if (!time.isFinishing()) {
			return null;
		}
		// Hands the result code and extras to DateUpdate the way the system would, then returns
		// whatever DateUpdate started.
		shadowOf(date).receiveResult(new Intent(date, TimeUpdate.class), shadow.getResultCode(),
				shadow.getResultIntent());
		return shadowOf(date).getNextStartedActivity();
	}

	@Test
	public void dayAndRangeOpenThePlayback() throws Exception {
		DateUpdate[] date = new DateUpdate[1];
		TimeUpdate time = pickDay(date, "c2", 2026, 11, 15);
		Intent playback = confirm(date[0], time, 9, 5, 10, 0);
		assertEquals(MyTrace_More.class.getName(), playback.getComponent().getClassName());
		assertEquals(2, playback.getIntExtra("type", -1));
		assertEquals("c2", ((CarInfo) playback.getSerializableExtra("item")).id);
		// Hours and minutes are not padded, so 9:05 becomes 9:5, while the seconds come as 00.
		assertEquals("2026-12-15 9:5:00", playback.getStringExtra("beginTime"));
		assertEquals("2026-12-15 10:0:00", playback.getStringExtra("endTime"));
	}

	@Test
	public void rangeMustEndAfterItsStartAndCancelReturnsNothing() throws Exception {
		DateUpdate[] date = new DateUpdate[1];
		TimeUpdate time = pickDay(date, "c2", 2026, 11, 15);
		// An end equal to the start is refused with a toast asking for a new start time.
		assertNull(confirm(date[0], time, 10, 0, 10, 0));
		assertEquals("请重新设置开始时间", getTextOfLatestToast());
		time.findViewById(R.id.button_cancel).performClick();
		assertTrue(time.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(time).getResultCode());
	}

	static MyTrace_More play(String begin, String end) throws Exception {
		TrackingServer.start("1001");
		// Opens the map directly in mode 2, skipping the pickers.
		Intent intent = new Intent().putExtra("type", 2).putExtra("beginTime", begin).putExtra("endTime", end);
		CarInfo car = new CarInfo();
		car.id = "c2";
		car.name = "京A10002";
		intent.putExtra("item", car);
		return Robolectric.buildActivity(MyTrace_More.class, intent).setup().get();
	}

	@Test
	public void playbackRunsThroughEveryPageToTheLastPoint() throws Exception {
		MyTrace_More map = play("2026-12-15 0:0:00", "2026-12-15 23:59:00");
		// Waits until the first point is on screen before recording its time for the later
		// comparison.
		assertTrue(TrackingServer.await(() -> map.traceOverlay.currentItem != null));
		String firstTime = map.timeView.getText().toString();
		playToTheEnd(map);
		// The day holds 61 points; the first is at 08:00, and playback ends at 10:00 with speed 0
		// and a full progress bar.
		assertEquals(61, map.traceOverlay.total);
		assertEquals("2026-12-15 08:00:00", ((CarMarkerItem) map.traceOverlay.points.get(0)).time);
		assertEquals("2026-12-15 10:00:00", map.timeView.getText().toString());
		assertFalse(firstTime.equals(map.timeView.getText().toString()));
		assertEquals("0km/h", map.speedView.getText().toString());
		assertEquals(map.progressBar.getMax(), map.progressBar.getProgress());

		// A page that comes only after the playback reached the end plays on.
		TrackPoint late = new TrackPoint();
		late.time = "2026-12-15 10:30:00";
		late.direction = "90";
		// A single point built by hand, with only its time and direction set, is applied as one
		// more page of history.
		new HistoryLoadTask(map.traceOverlay).applyHistory(new ArrayList<TrackPoint>(Arrays.asList(late)));
		playToTheEnd(map);
		assertEquals("2026-12-15 10:30:00", map.timeView.getText().toString());
	}

	static void playToTheEnd(MyTrace_More map) throws InterruptedException {
		// Runs up to 400 rounds of 100 ms on the main looper, which is 40 seconds of map time,
		// with a short real sleep so background loads can finish.
		for (int i = 0; i < 400 && map.playing; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		assertFalse(map.playing);
	}

	@Test
	public void rangeWithoutPointsSaysSo() throws Exception {
		// The day before holds no points, so the test waits for the empty-range toast.
		play("2026-12-14 0:0:00", "2026-12-14 23:59:00");
		assertTrue(TrackingServer.await(() -> "该时间内没有记录".equals(getTextOfLatestToast())));
	}
}
