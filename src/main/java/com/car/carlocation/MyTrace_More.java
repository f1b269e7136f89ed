/*
 * Builds the map screen from the intent's type and item extras. In modes 0 and 1 it loads once and
 * then starts a Timer whose ticks reach MonitorHandler, which reloads the positions. In mode 2 it
 * parses the time range and leaves playback to TraceOverlay's animation handler. prepare fills
 * positions from TeamActivity's shared table, and updateView passes them to CarOverlay. mapView
 * and infoView are static, so they refer to the most recently created map; onResume restarts a
 * stopped playback and onDestroy cancels the timer.
 */
package com.car.carlocation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.car.vehicle.CarInfo;
import com.car.vehicle.CarPosition;
import com.preferences.Prefs;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;

/**
 * 地图界面：mode 0 显示全部车辆，1 跟踪一辆车，2 回放一辆车的历史轨迹。
 */
public class MyTrace_More extends BaseActivity {
	public static final String MONITOR_KEY = "monitor_stop";
	public static final String INTERVAL_OFF_KEY = "interval_off";
	/**
	 * Static, so tests and other classes reach the map through the class; each new screen replaces
	 * the previous one.
	 */
	public static MapView mapView;
	public static View infoView; // 车辆信息弹出框
	int mode;
	CarInfo car;
	ArrayList<CarPosition> positions = new ArrayList<CarPosition>();
	boolean loaded = false;
	boolean paused = false;
	boolean firstLoad = true;
	boolean playing = false;
	/**
	 * After updateView this is the followed car's index in positions, or positions.size() when
	 * there is no such car.
	 */
	int pendingIndex = 0;
	int selectedPosition = -1;
	CarInfo selectedInfo;
	CarOverlay carOverlay;
	TraceOverlay traceOverlay;
	TextView titleView, nameView, addressView, statusView, speedView, timeView, monitorText;
	ImageView monitorIcon;
	ProgressBar progressBar;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String beginTime, endTime;
	Date startDate, endDate;
	Handler handler = new MonitorHandler(this);
	Timer monitorTimer; // 监控刷新定时器
	int pointCount = -1; // 刷新定时器一直运行，直到监控停止
	int interval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace);
		// Defaults to 0 when the extra is absent, which shows all cars.
		mode = getIntent().getIntExtra("type", 0);
		car = (CarInfo) getIntent().getSerializableExtra("item");
		mapView = (MapView) findViewById(R.id.mapView);
		titleView = (TextView) findViewById(R.id.titleView);
		monitorIcon = (ImageView) findViewById(R.id.monitorIcon);
		monitorText = (TextView) findViewById(R.id.monitorText);
		speedView = (TextView) findViewById(R.id.speedView);
		timeView = (TextView) findViewById(R.id.timeView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Playback shows its own controls in place of the monitor controls.
		findViewById(R.id.monitorLayout).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.playbackLayout).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		carOverlay = new CarOverlay(this, null, this);
		if (mode == 2) { // 历史轨迹回放
			String begin = getIntent().getStringExtra("beginTime");
			String end = getIntent().getStringExtra("endTime");
			try {
				startDate = timeFormat.parse(begin);
				endDate = timeFormat.parse(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			beginTime = URLEncoder.encode(begin);
			endTime = URLEncoder.encode(end);
			// The bar's maximum is the span in milliseconds divided by 3600. A whole day from 0:00
			// to 23:59 is 86,340,000 ms, which gives 23,983.
			progressBar.setMax((int) ((endDate.getTime() - startDate.getTime()) / 3600));
			titleView.setText(car.name);
			// Playback starts as soon as the screen opens, and the play button reads this flag to
			// choose between pausing and restarting.
			playing = true;
			traceOverlay = new TraceOverlay(this, getResources().getDrawable(R.drawable.arrow), this);
		} else {
			// 跟踪一辆车时从第一次加载起只显示这辆车
			loaded = mode == 1;
			// Each mode keeps its own stored period in seconds, and a stored 0 becomes 15.
			interval = Prefs.getInt(mode == 0 ? "time_more" : "time_one");
			if (interval == 0) {
				interval = 15;
			}
			// One load runs right away, because the timer's first tick comes only after a full
			// interval.
			new LoadTraceTask(this).execute();
			startMonitor();
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		// Any queued message 1 is removed before message 0 is sent, so the two are never pending
		// together.
		if (traceOverlay != null && traceOverlay.currentItem != null) { // 继续回放
			traceOverlay.animHandler.removeMessages(1);
			traceOverlay.animHandler.sendEmptyMessage(0);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Without this, the Timer thread would keep posting ticks to the handler after the screen
		// is gone.
		if (monitorTimer != null) {
			monitorTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 重新加载车辆位置：mode 0 全部车辆，mode 1 只有跟踪的车辆。
	 */
	boolean prepare() {
		// When the load fails, positions stays as it was and false is returned.
		if (!TeamActivity.loadCarPositions()) {
			return false;
		}
		positions.clear();
		// In mode 1, positions ends up empty when the shared table has no entry for the car.
		if (mode == 0) {
			positions.addAll(TeamActivity.carPositions.values());
		} else if (TeamActivity.carPositions.containsKey(car.id)) {
			positions.add(TeamActivity.carPositions.get(car.id));
		}
		return true;
	}

	/**
	 * 把车辆位置交给地图，选中的车辆显示信息框。
	 */
	void updateView() {
		// Starts at size, one past the end, meaning no followed car. If the id appears twice, the
		// later index wins.
		pendingIndex = positions.size();
		for (int i = 0; car != null && i < positions.size(); i++) {
			if (car.id.equals(positions.get(i).carId)) {
				pendingIndex = i;
			}
		}
		carOverlay.setPositions(positions);
		// The overlay is added only once, so repeated refreshes update one overlay instead of
		// stacking copies.
		if (!mapView.getOverlays().contains(carOverlay)) {
			mapView.getOverlays().add(carOverlay);
		}
	}

	/**
	 * 把信息框放到车辆所在的位置并显示。
	 */
	void centerOn(GeoPoint point) {
		// Reuses the view's current width and height, so infoView must be set and laid out before
		// this runs; the view is anchored centred on the point.
		infoView.setLayoutParams(new MapView.LayoutParams(infoView.getLayoutParams().width,
				infoView.getLayoutParams().height, point, Gravity.CENTER));
		infoView.setVisibility(View.VISIBLE);
	}

	/**
	 * 监控未停止时按间隔刷新。
	 */
	void startMonitor() {
		// Cancelling first keeps at most one timer running when the interval changes.
		if (monitorTimer != null) {
			monitorTimer.cancel();
			monitorTimer = null;
		}
		// Either stored flag stops monitoring and leaves monitorTimer null.
		if (Prefs.getBoolean(MONITOR_KEY) || Prefs.getBoolean(INTERVAL_OFF_KEY)) {
			monitorIcon.setImageResource(R.drawable.realfltime);
			monitorText.setText("监控停止");
			return;
		}
		monitorTimer = new Timer();
		// Both the delay and the period are the interval; 15 gives 15000 ms, and the long literal
		// makes the product a long.
		monitorTimer.schedule(new MonitorTimerTask(this), interval * 1000L, interval * 1000L);
		monitorIcon.setImageResource(R.drawable.realtime);
		monitorText.setText("每" + interval + "秒刷新");
	}

	/**
	 * Click handler shared by the monitor row, the play button and the car name.
	 */
	public void things(View v) {
		switch (v.getId()) {
		case R.id.monitorLayout: // 监控间隔
			// The checked row is the interval's position in the list, so 30 gives 2. While
			// monitoring is stopped, row 0 is checked, and an interval outside the list gives -1,
			// so no row is checked.
			int index = Prefs.getBoolean(MONITOR_KEY) ? 0
					: Arrays.asList(0, 15, 30, 45, 60, 300, 900).indexOf(interval);
			new AlertDialog.Builder(this).setTitle("监控间隔")
					.setSingleChoiceItems(R.array.monitor_intervals, index, new MonitorIntervalListener(this, index))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// However the dialog closes, the timer is restarted with whatever
							// values are stored by then.
							startMonitor();
						}
					}).show();
			break;
		case R.id.play: // 暂停、继续，播放结束后重新播放
			if (playing) {
				traceOverlay.paused = !traceOverlay.paused;
			} else {
				traceOverlay.index = 0;
				traceOverlay.paused = false;
				playing = true;
			}
			// In both cases, any queued message 1 is removed and message 0 is sent to drive the
			// animation.
			traceOverlay.animHandler.removeMessages(1);
			traceOverlay.animHandler.sendEmptyMessage(0);
			break;
		case R.id.car_name_text: // 车辆控制
			Intent intent = new Intent(this, ControllActivity.class);
			// The clicked view's tag carries the CarInfo of the car to control.
			intent.putExtra("item", (CarInfo) v.getTag());
			startActivity(intent);
			break;
		}
	}
}
