/*
 * Record of one car's last position, filled from an already split array of fields.
 */
package com.car.vehicle;

/**
 * A car's last reported position: "id;lng;lat;speed;direction;time;gpsTime;stopSeconds;remark".
 */
public class CarPosition {
	public String carId;
	// 经纬度，单位为百万分之一度
	public int latitudeE6;
	public int longitudeE6;
	public String speed;
	public String direction;
	public String time;
	public String gpsTime;
	public String stopSeconds;
	public String remark;

	/**
	 * Index 1 is longitude and index 2 is latitude, each scaled by a million and truncated, so
	 * 39.5 becomes 39500000. At least eight fields are required, and the remark defaults to an
	 * empty string.
	 */
	public void parse(String[] fields) {
		carId = fields[0];
		longitudeE6 = (int) (Double.parseDouble(fields[1]) * 1E6);
		latitudeE6 = (int) (Double.parseDouble(fields[2]) * 1E6);
		speed = fields[3];
		direction = fields[4];
		time = fields[5];
		gpsTime = fields[6];
		stopSeconds = fields[7];
		remark = fields.length > 8 ? fields[8] : "";
	}
}
