/*
 * Loads the team and vehicle tree from the tracking server and shows it in the expandable list.
 * doInBackground first refreshes car positions through owner.loadCarPositions, then posts the
 * user's service id and returns the raw JSON. onPostExecute hides the progress views and parses
 * the reply. On success it replaces owner.items, creates or refreshes the adapter, and expands
 * every group. parseTeams also fills owner.childItems by group index and the shared
 * TeamActivity.carInfos by car id, which the adapter and the map screens read.
 */
package com.car.carlocation;

import android.os.AsyncTask;
import android.view.View;

import com.car.network.HttpHelper;
import com.car.vehicle.CarInfo;
import com.palmtrends.loadimage.Utils;
import com.preferences.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTeamsTask extends AsyncTask<Void, Void, String> {

	final TeamActivity owner;

	public LoadTeamsTask(TeamActivity owner) {
		this.owner = owner;
	}

	@Override
	protected String doInBackground(Void... params) {
		owner.loadCarPositions();
		String json = null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("serviceid", Prefs
					.getString("p_user_setting")));
			json = HttpHelper.post(
					"http://www.tracking-server.example:8081/team_bcs_load.do", postParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts the refresh alarm if none is set, then parses. It returns null when "success" is
	 * missing or false. It throws JSONException on malformed input, which onPostExecute treats the
	 * same as a failure.
	 */
	public List<CarInfo> parseTeams(String result) throws JSONException {
		// 启动刷新管理器
		if (owner.alarmIntent == null) {
			owner.startAlarm();
		}
		List<CarInfo> teams = new ArrayList<CarInfo>();
		JSONObject resJSON = new JSONObject(result);
		if (resJSON.has("success") && resJSON.getBoolean("success")) {
			JSONArray teamArray = resJSON.getJSONArray("teams");
			// childItems is rebuilt from scratch and keyed by the team's array position, which is
			// the group index the adapter uses.
			owner.childItems = new HashMap<Integer, List<CarInfo>>();
			int teamCount = teamArray.length();
			for (int i = 0; i < teamCount; i++) {
				JSONObject teamObject = teamArray.getJSONObject(i);
				CarInfo team = new CarInfo();
				team.id = teamObject.getString("id");
				team.name = teamObject.getString("name");
				team.pid = teamObject.getString("pid");
				// A team without "label" falls back to its name.
				if (teamObject.has("label")) {
					team.label = teamObject.getString("label");
				} else {
					team.label = team.name;
				}
				List<CarInfo> childs = new ArrayList<CarInfo>();
				JSONArray childItemArray = teamObject.getJSONArray("items");
				int childCount = childItemArray.length();
				int onlineCount = 0;
				for (int j = 0; j < childCount; j++) {
					CarInfo item = new CarInfo();
					JSONObject childObject = childItemArray.getJSONObject(j);
					item.id = childObject.getString("id");
					item.name = childObject.getString("name");
					item.pid = childObject.getString("pid");
					item.onlineState = childObject.getString("on");
					item.carType = childObject.getString("t");
					// Only state "2" counts as online. Items in states 2, 2 and 1 give onlineCount
					// "2" and totalCount "3", shown as "(2/3)".
					if ("2".equals(item.onlineState)) {
						onlineCount++;
					}
					TeamActivity.carInfos.put(item.id, item);
					childs.add(item);
				}
				team.onlineCount = onlineCount + "";
				team.totalCount = childs.size() + "";
				// hashMap用于存储子节点
				owner.childItems.put(i, childs);
				teams.add(team);
			}
		} else {
			teams = null;
		}
		return teams;
	}

	@Override
	protected void onPostExecute(String result) {
		owner.progressView.setVisibility(View.GONE);
		Utils.dismissProcessDialog();
		List<CarInfo> teams;
		try {
			teams = parseTeams(result);
		} catch (Exception e) {
			teams = null;
			e.printStackTrace();
		}
		// A null result or a parse error shows a load-failure toast and keeps the previous list.
		// An empty team list is stored, but only a no-vehicles toast is shown.
		if (teams == null) {
			Utils.showToast("对不起，加载失败了");
		} else {
			owner.items = teams;
			if (owner.items.size() == 0) {
				Utils.showToast("没有添加车辆信息");
			} else {
				super.onPostExecute(result);
				// The adapter is created on the first non-empty load. Later loads only notify it,
				// since it reads owner.items and owner.childItems directly.
				if (owner.adapter == null) {
					owner.adapter = new TeamListAdapter(owner);
					owner.listView.setAdapter(owner.adapter);
				} else {
					owner.adapter.notifyDataSetChanged();
				}
				int groupCount = teams.size();
				for (int i = 0; i < groupCount; i++) {
					owner.listView.expandGroup(i);
				}
			}
		}
	}

}
