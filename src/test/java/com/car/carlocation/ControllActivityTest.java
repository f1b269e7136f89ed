/*
 * Drives the control screen through its buttons and checks the toast that each server answer
 * produces. It covers a known car reached from the map popup and a car the server does not know.
 */
package com.car.carlocation;

import static com.car.carlocation.TrackingServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Intent;

import com.car.vehicle.CarInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControllActivityTest {

	@After
	public void close() {
		// Destroys any map a test opened, so its refresh timer stops.
		new MyTrace_MoreTest().close();
	}


	/** Clicks the button and waits for the server's answer to close the progress dialog. */
	static String apply(ControllActivity control, int button) throws Exception {
		// Clearing the toast first means a null latest toast signals that no answer has arrived
		// yet.
		ShadowToast.reset();
		control.findViewById(button).performClick();
		// Taken right after the click, so this is the dialog shown while the request runs; it must
		// be closed once the toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(await(() -> getTextOfLatestToast() != null));
		assertFalse(progress.isShowing());
		return getTextOfLatestToast();
	}

	@Test
	public void popupNameOpensTheCarsControlsAndEachSettingIsTaken() throws Exception {
		// Car c1 is picked and all cars are shown, the way the team list's all-cars tab opens the
		// map.
		MyTrace_More map = MyTrace_MoreTest.open("c1", 0);
		assertTrue(await(() -> MyTrace_MoreTest.popup(map, "京A10001", "天安门")));
		map.nameView.performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals("c1", ((CarInfo) intent.getSerializableExtra("item")).id);
		ControllActivity control = Robolectric.buildActivity(ControllActivity.class, intent).setup().get();
		for (int button : new int[] { R.id.button_set, R.id.button_set_one, R.id.button_set_two,
				R.id.button_set_three }) {
			// All four codes, 0 to 3, are accepted for c1.
			assertEquals("设置成功", apply(control, button));
		}
	}

	@Test
	public void unknownCarIsRefused() throws Exception {
		// c9 is not among the server's cars, so the setting is refused.
		TrackingServer.start("1001");
		CarInfo car = new CarInfo();
		car.id = "c9";
		car.name = "京A99999";
		ControllActivity control = Robolectric.buildActivity(ControllActivity.class,
				new Intent().putExtra("item", car)).setup().get();
		assertEquals("设置失败", apply(control, R.id.button_set_two));
	}
}
