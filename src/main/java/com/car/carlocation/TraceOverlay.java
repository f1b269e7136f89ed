/*
 * Overlay for history playback. It owns the loaded track points, the current point, the play
 * index, the total and the paging cursor. Constructing it starts the first HistoryLoadTask, which
 * fills points and kicks off AnimationHandler; the handler then moves index forward and calls
 * populate. size is fixed at 1 and createItem always returns currentItem, so the single marker is
 * the car at its current point. draw strokes the route from up to 300 points back up to index.
 */
package com.car.carlocation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.car.vehicle.CarMarkerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹回放专用Overlay。
 */
class TraceOverlay extends ItemizedOverlay {
    List<CarMarkerItem> points = new ArrayList<CarMarkerItem>(); // 轨迹点
    private ArrayList buffer = new ArrayList();
    CarMarkerItem currentItem; // 当前车点
    /**
     * Grows together with points in HistoryLoadTask; AnimationHandler stops play when index
     * reaches it.
     */
    public int total; // 当前历史轨迹的总点数
    final MyTrace_More trace;
    /**
     * Checked by AnimationHandler before each step; setting it stops the message chain.
     */
    public boolean paused = false;
    /**
     * Null means the next fetch starts at the activity's beginTime; an empty string from the
     * server ends the chain of fetches.
     */
    String cursor = null; // 标记下次拉取的起始点

    /**
     * 动画处理器，用来驱动连续的轨迹动画。
     */
    Handler animHandler = new AnimationHandler(this);

    /**
     * The next point to play and the last point drawn. AnimationHandler holds it at total - 1 when
     * play ends.
     */
    int index = 0;
    Paint linePaint = new Paint();
    Paint highlightPaint = new Paint();

    private Context context;

    /**
     * Constructor.
     */
    public TraceOverlay(MyTrace_More traceActivity, Drawable marker, Context context) {
        super(boundCenter(marker));
        trace = traceActivity;
        this.context = context;
        linePaint.setColor(Color.BLUE);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setSubpixelText(true);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        // The history fetch is started here, so the overlay fills itself after it is created.
        new HistoryLoadTask(this).execute();
    }

    protected CarMarkerItem itemAt(int i) {
        // The position argument is ignored because size() reports exactly one item.
        return currentItem;
    }

    @Override
    protected OverlayItem createItem(int i) {
        return itemAt(i);
    }

    /**
     * 轨迹绘制函数。
     */
    @Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Projection proj = mapView.getProjection();
        super.draw(canvas, mapView, shadow);
        int start = 0;
        if (currentItem != null) {
            // Only the last 300 segments are drawn. For example, at index 450 the path covers
            // points 150 to 450, which is 301 points.
            if (index > 300)
                start = index - 300;
            ArrayList<Point> pts = new ArrayList<Point>();
            for (int i = start; i <= index; i++) {
                Point pt = new Point();
                // points[index] must exist. This holds because total and the points list grow
                // together, and AnimationHandler never lets index reach total.
                proj.toPixels(points.get(i).getPoint(), pt);
                pts.add(pt);
            }
            Path mPath = new Path();
            mPath.moveTo(pts.get(0).x, pts.get(0).y);
            for (int i = 1; i <= index - start; i++) {
                mPath.lineTo(pts.get(i).x, pts.get(i).y);
            }
            canvas.drawPath(mPath, linePaint);
        }
    }

    @Override
    public int size() {
        // Fixed at one so that only the car's current point is shown as a marker.
        return 1;
    }
}
