// Stand-in for the Baidu map API's MapController: moves the map's centre and zoom at once.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.postInvalidate();
	}

	public void setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.requestLayout();
		mapView.postInvalidate();
	}
}
