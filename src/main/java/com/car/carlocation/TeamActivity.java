/*
 * Team screen that lists cars in an ExpandableListView and loads them with LoadTeamsTask. It keeps
 * static maps of car positions and car info that other classes read, for example CarOverlay looks
 * up online state in carInfos. A repeating broadcast alarm asks for periodic refreshes, and a
 * RefreshHandler is set in MapAPP only between onResume and onPause. onStart reloads everything
 * only when ShareApplication.flag is set. The tab indicator slides between menu buttons through a
 * translate animation.
 */
package com.car.carlocation;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.car.network.HttpHelper;
import com.car.vehicle.CarInfo;
import com.car.vehicle.CarPosition;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.loadimage.Utils;
import com.preferences.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TeamActivity extends BaseActivity {
	ExpandableListView listView;
	public List<CarInfo> items = null;
	public Map<Integer, List<CarInfo>> childItems = null;
	/**
	 * Keyed by carId and filled by loadCarPositions; a later entry for the same car replaces the
	 * earlier one.
	 */
	public static HashMap<String, CarPosition> carPositions = new HashMap<String, CarPosition>();
	/**
	 * Cleared on reload only if an adapter already exists; CarOverlay reads it using a
	 * CarPosition's carId.
	 */
	public static Map<String, CarInfo> carInfos = new HashMap<String, CarInfo>();
	TeamListAdapter adapter; // 适配器。
	PendingIntent alarmIntent;
	/**
	 * The car chosen in the list; null makes the history button open the trace screen with type 0.
	 */
	public CarInfo selectedItem;
	public View highlightView;
	/**
	 * Unspecified measure specs let the tab bar report its natural height before layout.
	 */
	int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	View selectedView;
	View indicatorView;
	int indicatorLeft;
	public View progressView;

	/**
	 * 返回状态处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回的时候，提示退出程序。
			new AlertDialog.Builder(this).setTitle(R.string.quit)
					.setMessage(R.string.quit_message)
					.setPositiveButton(R.string.ok, new CloseDialogListener(this))
					.setNegativeButton(R.string.cancel, new NoOpDialogListener(this)).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 获取车辆定位信息。
	 */
	static boolean loadCarPositions() {
		// Returns false on any network or parse failure, and true otherwise, even when no
		// positions came back.
		try {
			ArrayList pairs = new ArrayList();
			pairs.add(new BasicNameValuePair("serviceid", Prefs.getString("p_user_setting")));
			pairs.add(new BasicNameValuePair("delta", "false"));
			String json = HttpHelper.request(
					"http://www.tracking.example:8081/team_bcs_loadUpdatedPos.do?mt=baidu&delta=true", pairs);
			JSONObject root = new JSONObject(json);
			// The array is flattened by removing brackets and quotes and splitting on commas, so
			// ["a;b;c","d;e;f"] becomes two entries whose ';'-separated fields go to
			// CarPosition.parse.
			String carPositionString = root.getJSONArray("poss").toString().replace("]", "")
					.replace("[", "").replace("\"", "");
			String[] carPositionArray = carPositionString.split(",");
			for (String s : carPositionArray) {
				CarPosition pos = new CarPosition();
				pos.parse(s.split(";"));
				carPositions.put(pos.carId, pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 每隔x秒刷新一次车辆信息。
	 */
	public void startAlarm() {
		// The interval is in seconds from the stored preference, with 0 (unset) treated as 60. The
		// first broadcast fires immediately and then repeats every interval * 1000 ms.
		int interval = Prefs.getInt("time_more");
		if (interval == 0)
			interval = 60;
		Intent alarmServiceIntent = new Intent("com.car.receiver");
		alarmServiceIntent.putExtra("msg", "21");
		alarmIntent = PendingIntent.getBroadcast(this, 0, alarmServiceIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 1000,
				alarmIntent);
	}

	/**
	 * 建立菜单及listview。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team);
		// 注册listview
		listView = (ExpandableListView) findViewById(R.id.elv);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new TeamChildClickListener(this));
		progressView = findViewById(R.id.pb);
		// The spinner stays visible until loading hides it.
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 销毁一些资源。
	 */
	@Override
	protected void onDestroy() {
		// The repeating alarm is cancelled first; the process is then killed outright.
		if (alarmIntent != null) { // 单位刷新定时器取消
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(alarmIntent);
		}
		MapAPP.refreshHandler = null;
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		super.onDestroy();
	}

	/**
	 * 暂停刷新。
	 */
	@Override
	protected void onPause() {
		// Clearing the handler here, and setting it again in onResume, means refresh messages
		// reach this screen only while it is in the foreground.
		MapAPP.refreshHandler = null;
		super.onPause();
	}

	/**
	 * 用处理器实现定时刷新。
	 */
	@Override
	protected void onResume() {
		MapAPP.refreshHandler = new RefreshHandler(this);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 标志置位时重置界面并重新加载车辆信息。
	 */
	@Override
	protected void onStart() {
		// The flag is reset at once, so the reload below runs only once per setting of the flag.
		if (ShareApplication.flag) {
			ShareApplication.flag = false;

			indicatorView = findViewById(R.id.indicator);
			View tabs = findViewById(R.id.relaoption);
			tabs.measure(widthSpec, heightSpec);
			int h = tabs.getMeasuredHeight();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// The indicator is a quarter of the screen wide and as tall as the tab bar, for
			// example 180 px on a 720 px wide screen.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels / 4, h);
			indicatorView.setLayoutParams(params);
			indicatorView.clearAnimation();

			selectedItem = null;
			if (highlightView != null) {
				highlightView.setBackgroundResource(R.drawable.transparent_btn);
			}
			selectedView = null;
			carPositions.clear();
			if (adapter != null) {
				// The lists are cleared only when an adapter exists, because items and childItems
				// stay null until the first load.
				items.clear();
				childItems.clear();
				adapter.notifyDataSetChanged();
				carInfos.clear();
			}
			progressView.setVisibility(View.VISIBLE);
			new LoadTeamsTask(this).execute();
		}
		super.onStart();
	}

	/**
	 * 菜单事件。
	 */
	public void options(View view) {
		Intent intent = null;
		switch (view.getId()) { // 选择
		case R.id.imageButton_left:
			Utils.showProcessDialog(this, "正在刷新车辆信息...");
			new LoadTeamsTask(this).execute();
			break;
		case R.id.imageButton_move: // 历史轨迹
			intent = new Intent();
			// The selected car, which may be null, is passed along; type tells MyTrace_More
			// whether a single car was chosen.
			intent.putExtra("item", selectedItem);
			if (selectedItem == null) {
				intent.putExtra("type", 0);
			} else {
				intent.putExtra("type", 1);
			}
			intent.setClass(TeamActivity.this, MyTrace_More.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 菜单滑动处理。
	 */
	public void things(View view) {
		indicatorView.setVisibility(View.VISIBLE);
		slideIndicator(view, selectedView);
	}

	public void slideIndicator(View tab, View sibling) {
		// With no tab selected yet, the slide starts from the left edge.
		if (selectedView == null) {
			indicatorLeft = 0;
		} else {
			indicatorLeft = selectedView.getLeft();
		}
		// A horizontal move from the old tab's left edge to the new tab's. fillAfter keeps the
		// indicator at the end position, and MenuAnimationListener receives the new tab.
		TranslateAnimation anim = new TranslateAnimation(indicatorLeft, tab.getLeft(), 0, 0);
		anim.setDuration(400);
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		anim.setAnimationListener(new MenuAnimationListener(this, tab));
		indicatorView.startAnimation(anim);
	}
}
