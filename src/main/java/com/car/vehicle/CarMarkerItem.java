/*
 * Overlay item that stores the speed and time as given and parses the heading from trimmed text,
 * so a non-numeric heading throws here.
 */
package com.car.vehicle;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

/**
 * A car's mark on the map, with its speed, heading and time.
 */
public class CarMarkerItem extends OverlayItem {
	public int speed;
	public int direction;
	public String time;

	public CarMarkerItem(GeoPoint point, String title, String snippet, int speed, String direction, String time) {
		super(point, title, snippet);
		this.speed = speed;
		this.direction = Integer.parseInt(direction.trim());
		this.time = time;
	}
}
