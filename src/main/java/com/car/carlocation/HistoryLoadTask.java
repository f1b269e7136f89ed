/*
 * Fetches one batch of history track points in the background and hands them to a TraceOverlay on
 * the UI thread. The server's "nd" value is stored in overlay.cursor as the begin time of the next
 * request. A null cursor means the first request, which uses the activity's beginTime.
 * applyHistory appends the points, grows the overlay's total, starts or restarts the animation,
 * and starts another task while the cursor is non-empty, mode is 2 and a car is set, so a whole
 * range arrives as a chain of batches.
 */
package com.car.carlocation;

import android.os.AsyncTask;

import com.baidu.mapapi.GeoPoint;
import com.car.network.HttpHelper;
import com.car.vehicle.CarMarkerItem;
import com.car.vehicle.TrackPoint;
import com.palmtrends.loadimage.Utils;
import com.preferences.Prefs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class HistoryLoadTask extends AsyncTask<Void, Void, ArrayList<TrackPoint>> {
    final TraceOverlay overlay;
    
    public HistoryLoadTask(TraceOverlay traceOverlay) {
        this.overlay = traceOverlay;
    }

    /**
     * The query is built entirely in the URL from the stored service id, the car id, the cursor
     * (or beginTime) and endTime; pairs stays empty.
     */
    protected ArrayList<TrackPoint> loadHistory(Void... params) {
        // 分批拉取轨迹点。
        try {
            ArrayList pairs = new ArrayList();
            String historyLoadUrl = "http://www.tracking.example:8081/" + "carhis_bcs_rolload.do?mt=baidu&delta=true";
            String url = historyLoadUrl + "&serviceid=" + Prefs.getString("p_user_setting") + "&cid="
                    + overlay.trace.car.id + "&beginTime="
                    + (overlay.cursor == null ? overlay.trace.beginTime : overlay.cursor)
                    + "&endTime=" + overlay.trace.endTime;
            
            String json = HttpHelper.request(url, pairs);
            JSONObject root = new JSONObject(json);
            ArrayList<TrackPoint> points = new ArrayList<TrackPoint>();
            if (root.has("success") && root.getBoolean("success")) {
                // The next begin time is URL-encoded here because it is pasted straight into the
                // next request's URL.
                overlay.cursor = URLEncoder.encode(root.getString("nd"));
                String pointString = root.getJSONArray("history").toString();
                // The JSON array is turned back into text and split between its quoted items, then
                // quotes and brackets are stripped. For example ["t1,116.1,39.9,30,90","t2,…"]
                // yields "t1,116.1,39.9,30,90", with the fields in the order time, longitude,
                // latitude, speed, direction.
                String[] pointArray = pointString.split("\",\"");
                for (String s : pointArray) {
                    s = s.replaceAll("[\"\\[\\]]", "");
                    String[] fields = s.split(",");
                    TrackPoint point = new TrackPoint();
                    point.time = fields[0];
                    try {
                        // Degrees become integer micro-degrees by truncation, so 116.404 becomes
                        // 116404000. Longitude is field 1 and latitude is field 2.
                        point.longitude = (int) (Double.parseDouble(fields[1]) * 1000000);
                        point.latitude = (int) (Double.parseDouble(fields[2]) * 1000000);
                        point.speed = Integer.parseInt(fields[3]);
                    } catch (Exception e) {
                        // A point with a bad number is skipped. An entry with fewer than five
                        // fields throws outside this try, which drops the whole batch through the
                        // outer catch.
                        continue;
                    }
                    point.direction = fields[4];
                    points.add(point);
                }
                // A response without success=true returns an empty list, which applyHistory
                // reports as no records.
                return points;
            }
            // end of history loading
            return points;
        } catch (Exception e) {
            // A network, JSON or parse failure returns null after the toast, which also stops the
            // batch chain.
            Utils.showToast("该时间内没有记录");
            e.printStackTrace();
        }
        return null;
    }

    protected void applyHistory(ArrayList<TrackPoint> points) {
        if (points != null && points.size() != 0) {
            Iterator<TrackPoint> iterator = points.iterator();
            while (iterator.hasNext()) {
                TrackPoint trackPoint = iterator.next();
                GeoPoint point = new GeoPoint(trackPoint.latitude, trackPoint.longitude);
                CarMarkerItem item = new CarMarkerItem(point, "" + trackPoint.latitude, "" + trackPoint.longitude,
                        trackPoint.speed, trackPoint.direction, trackPoint.time);
                overlay.points.add(item);
            }
            // If playback has not started yet (index 0) or is still running, only total grows.
            // Otherwise the animation had stopped at the end and is restarted over the new points.
            if (overlay.index == 0 || overlay.trace.playing) {// 动画未到轨迹末端，只追加点数
                overlay.total = overlay.total + points.size();
            } else { // 已到末端，重新开始动画
                overlay.total = overlay.total + points.size();
                overlay.trace.playing = true;
                overlay.animHandler.sendEmptyMessage(0);
            }
            // On the first batch, the map's overlays are replaced with the trace and car overlays,
            // the first point becomes current, and the map zooms to level 13 and centres there
            // before play starts.
            if (overlay.currentItem == null) {
                MyTrace_More.mapView.postInvalidate();
                MyTrace_More.mapView.getOverlays().clear();
                MyTrace_More.mapView.getOverlays().add(overlay.trace.traceOverlay);
                MyTrace_More.mapView.getOverlays().add(overlay.trace.carOverlay);
                overlay.currentItem = overlay.points.get(0);
                overlay.populate();
                MyTrace_More.mapView.getController().setZoom(13);
                MyTrace_More.mapView.getController().animateTo(overlay.currentItem.getPoint());
                overlay.animHandler.sendEmptyMessage(0);
            }
            // An empty cursor ends the chain. Another batch is requested only for mode 2 with a
            // car set.
            if (!"".equals(overlay.cursor)) {
                if (overlay.trace.car != null && overlay.trace.mode == 2) {
                    new HistoryLoadTask(overlay).execute();
                }
                super.onPostExecute(points);
            }
        } else {
            Utils.showToast("该时间内没有记录");
        }
    }

    @Override
    protected ArrayList<TrackPoint> doInBackground(Void... params) {
        // The network request runs on the background thread, and the result goes to onPostExecute.
        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(ArrayList<TrackPoint> result) {
        // The list is applied on the UI thread because it touches the map and the overlay's state.
        applyHistory(result);
    }
}
