// Stand-in for the Baidu map API's ItemizedOverlay: draws each item's marker at its point and hands a tap on a
// marker to onTap(int).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> populated = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Centres the drawable's bounds (its set size, else its own) on the point it is drawn at. */
	protected static Drawable boundCenter(Drawable marker) {
		if (marker != null) {
			Rect b = marker.getBounds();
			int w = b.isEmpty() ? marker.getIntrinsicWidth() : b.width();
			int h = b.isEmpty() ? marker.getIntrinsicHeight() : b.height();
			marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return marker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	public void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	/** The stand-in draws every item alike, so the focus changes nothing. */
	public void setFocus(OverlayItem item) {
	}

	private Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point pt = new Point();
		for (OverlayItem item : populated) {
			if (item == null || markerOf(item) == null) {
				continue;
			}
			mapView.getProjection().toPixels(item.getPoint(), pt);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Hands the tap to onTap(int) for the last-drawn item whose marker covers the tapped point. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		Point pt = new Point();
		for (int i = populated.size() - 1; i >= 0; i--) {
			OverlayItem item = populated.get(i);
			if (item == null || markerOf(item) == null) {
				continue;
			}
			mapView.getProjection().toPixels(item.getPoint(), pt);
			if (markerOf(item).getBounds().contains(tap.x - pt.x, tap.y - pt.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
