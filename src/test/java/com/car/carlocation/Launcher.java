/*
 * Runs the app's start as a command-line program. main passes the service id through a system
 * property, runs the single start method under Robolectric via JUnitCore, prints each failure's
 * trace, and exits with 0 on success or 1 otherwise. start launches the activity the manifest
 * names, waits for its list to load, and prints the rows and any toast.
 */
package com.car.carlocation;

import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric (not a test): starts the tracking server stand-in, stores the given service
 * id as the account screen does, starts the manifest's launcher activity and prints the team list it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// With no argument, the service id is 1001, the same one the tests use.
		System.setProperty("carlocation.serviceid", args.length > 0 ? args[0] : "1001");
		Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		TrackingServer.start(System.getProperty("carlocation.serviceid"));
		TeamActivity team = (TeamActivity) launch().get();
		// The wait's result is not checked, so the rows print whatever the list shows when the
		// wait returns.
		TrackingServer.await(() -> team.progressView.getVisibility() == View.GONE);
		for (String row : rows(team)) {
			System.out.println(row);
		}
		if (getTextOfLatestToast() != null) {
			System.out.println("toast: " + getTextOfLatestToast());
		}
	}

	/** Starts the activity that the manifest names for the launcher, as the home screen does. */
	static ActivityController<? extends Activity> launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The class name comes from the manifest, so nothing here names the launcher class; start
		// then casts the result to TeamActivity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** The team list's rows as it shows them: a team with its counts, a car with its state, extra text and name. */
	static List<String> rows(TeamActivity team) {
		List<String> rows = new ArrayList<String>();
		// A missing adapter gives an empty list.
		for (int g = 0; team.adapter != null && g < team.adapter.getGroupCount(); g++) {
			View v = team.adapter.getGroupView(g, true, null, null);
			rows.add(text(v, R.id.group_item_name_text) + " " + text(v, R.id.group_item_car_info_text));
			for (int c = 0; c < team.adapter.getChildrenCount(g); c++) {
				v = team.adapter.getChildView(g, c, false, null, null);
				// Child rows are indented four spaces, and the status text is trimmed of
				// surrounding spaces.
				rows.add("    " + text(v, R.id.group_item_name_text) + "  " + text(v, R.id.car_status_text).trim()
						+ " " + text(v, R.id.car_info_text));
			}
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
