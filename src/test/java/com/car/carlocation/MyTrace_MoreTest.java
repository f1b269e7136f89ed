/*
 * Opens the map from the team list, either for all cars or to follow one car, and waits for the
 * server's positions to appear. The tests then tap markers, edit the server's data and work the
 * monitor dialog, checking the popup, the icons, the heading and the refresh timer.
 */
package com.car.carlocation;

import static com.car.carlocation.TrackingServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.car.vehicle.CarMarkerItem;
import com.car.vehicle.CarPosition;
import com.preferences.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTrace_MoreTest {

	/**
	 * Kept so close can destroy the map and cancel its timer after each test; each call to open
	 * replaces it.
	 */
	static ActivityController<MyTrace_More> opened;

	/** Leaves the map, as the back key does, so that its refresh timer stops. */
	@After
	public void close() {
		if (opened != null) {
			opened.pause().stop().destroy();
			opened = null;
		}
	}

	/** Opens the map from the team list as tab item_03 (no car) or item_01 (the car) does. */
	static MyTrace_More open(String carId, int type) throws Exception {
		// Starts the server and the team list for service id 1001, and the team list supplies the
		// tab intent.
		TeamActivity team = TeamActivityTest.start("1001").get();
		// A null car leaves nothing selected, and no item extra is added.
		team.selectedItem = carId == null ? null : TeamActivity.carInfos.get(carId);
		Intent intent = TeamActivityTest.tab(team, type == 0 ? R.id.item_03 : R.id.item_01);
		if (carId != null) {
			intent.putExtra("item", team.selectedItem);
		}
		opened = Robolectric.buildActivity(MyTrace_More.class, intent).setup();
		MyTrace_More map = opened.get();
		// The map is ready once the popup fields exist and the overlay holds at least one car.
		assertTrue(await(() -> map.addressView != null && map.carOverlay.size() > 0));
		return map;
	}

	static boolean popup(MyTrace_More map, String name, String address) {
		// True only while the popup is shown with this name and this address.
		return MyTrace_More.infoView.getVisibility() == View.VISIBLE && name.equals(map.nameView.getText().toString())
				&& address.equals(map.addressView.getText().toString());
	}

	static void tapMap(GeoPoint point) {
		// Converts the geographic point to screen pixels, then sends a down and an up at the same
		// spot and time, which makes a tap.
		Point p = MyTrace_More.mapView.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		MyTrace_More.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		MyTrace_More.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	static CarMarkerItem marker(MyTrace_More map, String carId) {
		for (int i = 0; i < map.carOverlay.positions.size(); i++) {
			if (map.carOverlay.positions.get(i).carId.equals(carId)) {
				// Positions and overlay items share indices, so the matching index picks the car's
				// marker; an unknown id fails with that id.
				return map.carOverlay.itemAt(i);
			}
		}
		throw new AssertionError(carId);
	}

	@Test
	public void allCarsWithStateIconsAndThePickedCarsPopup() throws Exception {
		MyTrace_More map = open("c1", 0);
		assertTrue(await(() -> popup(map, "京A10001", "天安门")));
		// c1 is reported as stopped, so its status starts with the stopped text.
		assertTrue(map.statusView.getText().toString().startsWith("静止"));
		assertEquals(5, map.carOverlay.size());
		assertEquals(R.drawable.car_run_a, shadowOf(marker(map, "c5").getMarker()).getCreatedFromResId());
		assertEquals(R.drawable.car_stop_a, shadowOf(marker(map, "c4").getMarker()).getCreatedFromResId());

		// Tapping another car moves the popup to that car, and tapping near the corner pixel (2,
		// 2) hides the popup.
		tapMap(marker(map, "c2").getPoint());
		assertTrue(await(() -> popup(map, "京A10002", "望京")));
		assertTrue(map.statusView.getText().toString().matches("运动 +45km/h"));
		tapMap(MyTrace_More.mapView.getProjection().fromPixels(2, 2));
		assertEquals(View.GONE, MyTrace_More.infoView.getVisibility());
	}

	@Test
	public void oneCarFollowedWithItsTrailAndHeading() throws Exception {
		// A one-second follow interval lets the moved position arrive quickly.
		Prefs.putInt("time_one", 1);
		MyTrace_More map = open("c2", 1);
		assertEquals(1, map.carOverlay.size());
		assertTrue(await(() -> popup(map, "京A10002", "望京")));
		TrackingServer.edit("\"lng\":116.45,\"lat\":39.98,\"speed\":45,\"direction\":225",
				"\"lng\":116.46,\"lat\":39.99,\"speed\":40,\"direction\":270");
		// After the move the trail has two points, yet the overlay still holds one car item.
		assertTrue(await(() -> map.carOverlay.trail.size() == 2));
		assertEquals(1, map.carOverlay.size());
		// The map is drawn once before the rotated arrow marker is checked.
		MyTrace_More.mapView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertEquals(270, map.carOverlay.selected.direction);
		Bitmap arrow = ((BitmapDrawable) map.carOverlay.selected.getMarker()).getBitmap();
		// The arrow bitmap must come from a matrix rotated by the new heading of 270 degrees.
		assertTrue(shadowOf(shadowOf(arrow).getCreatedFromMatrix()).getDescription().contains("rotate=270.0"));
	}

	@Test
	public void monitorRefreshesEveryIntervalUntilStopped() throws Exception {
		Prefs.putInt("time_more", 1);
		MyTrace_More map = open(null, 0);
		TrackingServer.edit("\"speed\":45", "\"speed\":50");
		assertTrue(await(() -> "50".equals(positionOf(map, "c2").speed)));

		map.findViewById(R.id.monitorLayout).performClick();
		// Row 2 of the interval list is 30 seconds, and it is stored and shown at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, Prefs.getInt("time_more"));
		assertEquals(30, map.interval);
		assertEquals("每30秒刷新", map.monitorText.getText().toString());

		ShadowToast.reset();
		// A fresh task runs 11 ticks, 0 to 9 and then 0 again, so no failed-load toast may appear.
		MonitorTimerTask ticks = new MonitorTimerTask(map);
		for (int i = 0; i <= 10; i++) { // the eleventh tick is no failed load
			ticks.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(getTextOfLatestToast());

		map.findViewById(R.id.monitorLayout).performClick();
		// Row 0 stops monitoring and leaves no timer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(map.monitorTimer);
		assertEquals("监控停止", map.monitorText.getText().toString());

		String port = System.getProperty("http.proxyPort");
		// With the proxy port set to 1, the forced reload from message 0 fails and ends in the
		// failure toast; the old port is restored in finally.
		System.setProperty("http.proxyPort", "1");
		try {
			map.handler.sendEmptyMessage(0);
			assertTrue(await(() -> "对不起，加载失败了".equals(getTextOfLatestToast())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	static CarPosition positionOf(MyTrace_More map, String carId) {
		for (CarPosition p : map.carOverlay.positions) {
			if (p.carId.equals(carId)) {
				return p;
			}
		}
		// Returns null when the car is not in the overlay.
		return null;
	}
}
