/*
 * Posts the stored service id, the car id and one setting code in the background, then reads the
 * success flag from the JSON answer. Back on the UI thread, it closes the progress dialog and
 * toasts the outcome.
 */
package com.car.carlocation;

import android.os.AsyncTask;

import com.car.network.HttpHelper;
import com.palmtrends.loadimage.Utils;
import com.preferences.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends one control setting of the car to the server, then closes the progress dialog with the answer.
 */
public class ControlTask extends AsyncTask<Void, Void, Boolean> {

	final ControllActivity owner;
	final String setting;

	public ControlTask(ControllActivity owner, String setting) {
		this.owner = owner;
		this.setting = setting;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("serviceid", Prefs.getString("p_user_setting")));
			postParams.add(new BasicNameValuePair("cid", owner.car.id));
			postParams.add(new BasicNameValuePair("set", setting));
			String json = HttpHelper.post("http://www.tracking-server.example:8081/car_bcs_control.do", postParams);
			// A missing success field reads as false. A network error, a non-200 status or
			// malformed JSON lands in the catch, so every kind of failure shows the same failure
			// toast.
			return new JSONObject(json).optBoolean("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.dismissProcessDialog();
		Utils.showToast(result ? "设置成功" : "设置失败");
	}
}
