/*
 * Loads car positions for the MyTrace_More map in the background and builds the map's info window
 * on the first successful result. loadTraces copies TeamActivity.carPositions into owner.positions
 * once, guarded by owner.loaded. Later runs, or runs with no shared positions, defer to
 * owner.prepare. showLoadResult then acts unless the activity is paused: it creates the info
 * window a single time and calls updateView. A false result instead sends message 10 to the
 * owner's handler.
 */
package com.car.carlocation;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.car.vehicle.CarPosition;

import java.util.Map;

public class LoadTraceTask extends AsyncTask<Void, Void, Boolean> {

	final MyTrace_More owner;

	public LoadTraceTask(MyTrace_More trace) {
		this.owner = trace;
	}

	protected Boolean loadTraces(Void... params) {
		Boolean result;
		if (!owner.loaded && TeamActivity.carPositions != null
				&& TeamActivity.carPositions.size() > 0) {
			owner.loaded = true;
			owner.positions.clear();
			for (Map.Entry<String, CarPosition> entry : TeamActivity.carPositions
					.entrySet()) {
				owner.positions.add(entry.getValue());
			}
			// This is true here because loaded was just set.
			result = owner.loaded;
		} else {
			result = owner.prepare();
		}
		return result;
	}

	protected void showLoadResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if (!owner.paused) {
				if (owner.firstLoad) {
					MyTrace_More.infoView = owner.getLayoutInflater().inflate(
							R.layout.info_layout, null);
					// Window size scales with screen width from a 480-pixel baseline. A
					// 720-pixel-wide screen gives 420 by 300.
					int width = owner.getResources().getDisplayMetrics().widthPixels * 280 / 480;
					int height = owner.getResources().getDisplayMetrics().widthPixels * 200 / 480;
					MyTrace_More.mapView.addView(MyTrace_More.infoView,
							new MapView.LayoutParams(
									width,
									height, null, Gravity.CENTER));
					MyTrace_More.infoView.setVisibility(View.GONE);
					owner.nameView = (TextView) MyTrace_More.infoView
							.findViewById(R.id.car_name_text);
					owner.addressView = (TextView) MyTrace_More.infoView
							.findViewById(R.id.car_address_text);
					owner.statusView = (TextView) MyTrace_More.infoView
							.findViewById(R.id.trace_status_text);
					// 让detail的宽度和infoView的一样
					View detailLayout = MyTrace_More.infoView
							.findViewById(R.id.traceInfoDetail);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width,
							height);
					params.gravity = Gravity.CENTER;
					detailLayout.setLayoutParams(params);
					// This is cleared so later results skip straight to updateView and the window
					// is added to the map only once.
					owner.firstLoad = false;
				}
				owner.updateView();
			}
		} else {
			owner.handler.sendEmptyMessage(10);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadTraces(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showLoadResult(result);
	}

}
