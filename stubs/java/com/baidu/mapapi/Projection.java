// Stand-in for the Baidu map API's Projection: a linear projection around the map's centre, no tiles.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Pixels per millionth of a degree: 256 pixels span the world's 360 degrees at zoom 0. */
	private double scale() {
		return 256.0 * (1 << mapView.zoom) / 360E6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale());
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (in.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint(
				(int) Math.round(mapView.center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale()),
				(int) Math.round(mapView.center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale()));
	}
}
