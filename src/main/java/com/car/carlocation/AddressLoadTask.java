/*
 * Selects one car on the map, fills its info window, then fetches a street address for that car
 * off the UI thread. The constructor runs on the caller's thread and does several things: it
 * centres the map, records the index in panel.trace.selectedPosition, writes the name, status and
 * a placeholder address, and stores a fresh CarInfo as the selected info. doInBackground posts the
 * car's coordinates and the user's service id to the tracking server and reads "addr" from the
 * JSON reply. onPostExecute applies the address to that selected info.
 */
package com.car.carlocation;

import android.os.AsyncTask;

import com.baidu.mapapi.GeoPoint;
import com.car.network.HttpHelper;
import com.car.vehicle.CarInfo;
import com.car.vehicle.CarPosition;
import com.preferences.Prefs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddressLoadTask extends AsyncTask<Void, Void, String> {

	final CarOverlay panel;
	// 当前选中的位置下标
	int position = 0;

	public AddressLoadTask(CarOverlay panel, int position) {
		this.panel = panel;
		this.position = position;
		// An index past the last overlay item leaves the window untouched. The same index also
		// picks the CarPosition from panel.positions below.
		if (this.position > panel.items.size() - 1) {
			return;
		}
		// 设置地图中心
		GeoPoint point = panel.items.get(position).getPoint();
		MyTrace_More.mapView.getController().animateTo(point);
		panel.trace.centerOn(point);
		CarPosition carPosition = panel.positions.get(position);
		panel.trace.selectedPosition = position;
		// 状态
		int state = Integer.parseInt(TeamActivity.carInfos
				.get(carPosition.carId).onlineState);
		String text = "";
		switch (state) {
		case 0:
			text = "未开通";
			break;
		case 1:
			text = "离线";
			break;
		case 2:
			if ("0".equals(carPosition.speed)) {
				// For a stopped car, the duration is the seconds since the GPS fix plus the
				// server's stopSeconds. A fix 120 s old with stopSeconds "600" gives 720. If the
				// time text fails to parse, 0 is shown.
				long totalSeconds = 0;
				try {
					totalSeconds = panel.trace.dateFormat
							.parse(carPosition.gpsTime.trim()).getTime() / 1000;
					long diff = Math.abs(new Date().getTime() / 1000
							- totalSeconds);
					totalSeconds = diff + Integer.parseInt(carPosition.stopSeconds);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				text = "静止        " + panel.trace.formatDuration(totalSeconds);
			} else {
				text = "运动         " + carPosition.speed + "km/h";
			}
			break;
		case 3:
			text = "运动           " + carPosition.speed + "km/h";
			break;
		}

		CarInfo carInfo = new CarInfo();
		carInfo.name = TeamActivity.carInfos.get(carPosition.carId).name;
		panel.trace.nameView.setText(carInfo.name);
		panel.trace.statusView.setText(text);
		carInfo.id = carPosition.carId;
		// Coordinates are held in millionths of a degree, so 39915000 becomes "39.915".
		carInfo.latitude = carPosition.latitudeE6 / 1E6 + "";
		carInfo.longitude = carPosition.longitudeE6 / 1E6 + "";
		// 设置显示标题
		panel.trace.titleView.setText(carInfo.name);
		panel.trace.addressView.setText("正在地址数据...");
		carInfo.remark = carPosition.remark;
		panel.trace.nameView.setTag(carInfo);
		panel.trace.selectedInfo = carInfo;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Any network or JSON failure is caught here and leaves null, which onPostExecute passes
		// to the views as it is.
		String address = null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("serviceid", Prefs
					.getString("p_user_setting")));
			postParams
					.add(new BasicNameValuePair("lng",
							panel.positions.get(position).longitudeE6 / 1E6 + ""));
			postParams
					.add(new BasicNameValuePair("lat",
							panel.positions.get(position).latitudeE6 / 1E6 + ""));
			String response = HttpHelper.post(
					"http://www.tracking-server.example:8081/Addr_bcs_Translate.do",
					postParams);
			JSONObject json = new JSONObject(response);
			address = json.getString("addr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

	@Override
	protected void onPostExecute(String result) {
		// The address is applied only while this task's index is still selected, so a late reply
		// for an earlier selection is ignored.
		if (panel.trace.selectedPosition == position) {
			// 更新地址信息
			panel.trace.addressView.setText(result);
			panel.trace.selectedInfo.address = result;
			panel.trace.nameView.setTag(panel.trace.selectedInfo);
		}
		super.onPostExecute(result);
	}

}
