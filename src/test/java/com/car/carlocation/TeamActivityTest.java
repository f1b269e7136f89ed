package com.car.carlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

	static TeamActivity start(String serviceId) throws Exception {
		TrackingServer.start(serviceId);
		TeamActivity team = Launcher.launch();
		assertTrue(TrackingServer.await(() -> team.progressView.getVisibility() == View.GONE));
		return team;
	}

	@Test
	public void startShowsTeamsWithCountsAndEachCarsState() throws Exception {
		List<String> rows = Launcher.rows(start("1001"));
		assertEquals(7, rows.size());
		assertEquals("一队 (2/3)", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).matches(" +京A10001  静止 \\S*(小时|分钟)\\S*"));
		assertEquals("    京A10002  运动 45km/h", rows.get(2));
		assertEquals("    京A10003  未开通 ", rows.get(3));
		assertEquals("二队 (0/2)", rows.get(4));
		assertEquals("    京A20001  离线 ", rows.get(5));
		assertEquals("    京A20002  运动 30km/h", rows.get(6));
	}

	@Test
	public void unknownServiceIdShowsTheFailureToast() throws Exception {
		TeamActivity team = start("9999");
		assertEquals("对不起，加载失败了", getTextOfLatestToast());
		assertEquals(0, Launcher.rows(team).size());
	}
}
