/*
 * Shows car markers on the map, built from a list of CarPosition. setPositions turns each position
 * into a CarMarkerItem. In mode 0 it chooses a running or stopped icon from the car's online
 * state. In mode 1, when there is exactly one position, it follows that car and records its trail.
 * It then starts an AddressLoadTask and posts a RefreshRunnable so populate and a redraw pick up
 * the new items. draw strokes the trail as a blue line and turns the followed car's arrow to its
 * heading. Taps start an address lookup for the tapped item.
 */
package com.car.carlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.car.vehicle.CarInfo;
import com.car.vehicle.CarMarkerItem;
import com.car.vehicle.CarPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆演示点 Overlay。
 */
class CarOverlay extends ItemizedOverlay {
    /**
     * size() and createItem read this list, so populate must run after it changes, which
     * RefreshRunnable does.
     */
    List<CarMarkerItem> items = new ArrayList<CarMarkerItem>();
    ArrayList<CarPosition> positions = new ArrayList<CarPosition>();
    final MyTrace_More trace;
    Paint linePaint = new Paint();
    /**
     * When this is non-null, draw paints the trail and gives this item the rotated arrow icon.
     */
    CarMarkerItem selected;
    private Drawable icon;
    /**
     * Degrees added to the car's own direction before the arrow is rotated.
     */
    int rotation = 0;
    /**
     * The followed car's earlier positions, one entry per change of coordinates. It is cleared
     * whenever a list of several cars is set.
     */
    List<CarMarkerItem> trail = new ArrayList<CarMarkerItem>();

    private Context context;

    public CarOverlay(MyTrace_More traceActivity, Drawable icon, Context context) {
        // The default marker is null, so each item gets its look only through setMarker, either
        // here by car state or in draw as the rotated arrow.
        super(boundCenter(null));
        trace = traceActivity;
        this.icon = icon;
        this.context = context;
        linePaint.setColor(Color.BLUE);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setSubpixelText(true);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        trail.clear();
    }

    /**
     * Loads the arrow bitmap again on each call, turns it around its centre and makes a new
     * bitmap. draw calls this every frame, so the rotation never builds up from one frame to the
     * next.
     */
    public Drawable rotatedIcon(int degree) {
        BitmapDrawable bd = (BitmapDrawable) trace.getResources().getDrawable(R.drawable.arrow);
        Bitmap bm = bd.getBitmap();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bm.getWidth() / 2, bm.getHeight() / 2);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        icon = new BitmapDrawable(bm);
        return icon;
    }

    /**
     * 更新车辆位置，并启动地址翻译任务。
     */
    public void setPositions(ArrayList<CarPosition> pos) {
        items.clear();
        positions = pos;
        int i = 0;
        while (i < pos.size()) {
            GeoPoint point = new GeoPoint(pos.get(i).latitudeE6, pos.get(i).longitudeE6);
            int speed = 0;
            // A speed that is not an integer is logged and the marker keeps speed 0.
            try {
                speed = Integer.parseInt(pos.get(i).speed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            CarMarkerItem item = new CarMarkerItem(point, "" + pos.get(i).latitudeE6, ""
                    + pos.get(i).longitudeE6, speed, pos.get(i).direction,
                    pos.get(i).time);
            switch (trace.mode) { // 根据车辆类型显示不同的车辆图标.
                case 0:
                    try {
                        // A car missing from carInfos, or an online state that is not a number,
                        // throws here. The exception is caught, so that item is still added but
                        // without a marker.
                        CarInfo car = TeamActivity.carInfos.get(pos.get(i).carId);
                        int carType = Integer.parseInt(car.onlineState);
                        // States 2 and 3 get the running icon and every other value gets the
                        // stopped icon. Each icon is drawn at 1/1.2 of its size, so a 48 px icon
                        // becomes 40 px.
                        switch (carType) {
                            case 2:
                            case 3:
                                Drawable ico_car = trace.getResources().getDrawable(R.drawable.car_run_a);
                                ico_car.setBounds(0, 0, (int) (ico_car.getIntrinsicWidth() / 1.2),
                                        (int) (ico_car.getIntrinsicHeight() / 1.2));
                                item.setMarker(boundCenter(ico_car));
                                break;
                            case 0:
                            case 1:
                                Drawable ico_car_off = trace.getResources().getDrawable(R.drawable.car_stop_a);
                                ico_car_off.setBounds(0, 0, (int) (ico_car_off.getIntrinsicWidth() / 1.2),
                                        (int) (ico_car_off.getIntrinsicHeight() / 1.2));
                                item.setMarker(boundCenter(ico_car_off));
                                break;
                            default:
                                Drawable car_off = trace.getResources().getDrawable(R.drawable.car_stop_a);
                                car_off.setBounds(0, 0, (int) (car_off.getIntrinsicWidth() / 1.2),
                                        (int) (car_off.getIntrinsicHeight() / 1.2));
                                item.setMarker(boundCenter(car_off));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            items.add(item);
            i++;
        }
        // A single position in mode 1 means follow mode: that car is selected, the map recentres
        // on it, and the address lookup uses index 0.
        if (positions.size() == 1 && trace.mode == 1) {
            selected = items.get(0);
            // && binds tighter than ||, so the point is added when the trail is empty or when its
            // latitude or longitude differs from the last trail point. The longitude test is only
            // reached with a non-empty trail, so trail.get is in range.
            if (selected != null && (trail.size() == 0
                    || trail.size() > 0
                    && selected.getPoint().getLatitudeE6() != trail.get(trail.size() - 1).getPoint().getLatitudeE6()
                    || selected.getPoint().getLongitudeE6() != trail.get(trail.size() - 1).getPoint().getLongitudeE6())) {
                trail.add(selected);
            }
            MyTrace_More.mapView.getController().animateTo(selected.getPoint());
            System.out.println("===================");
            new AddressLoadTask(this, 0).execute();
        } else {
            trail.clear();
            // With several cars, the address lookup targets the activity's pendingIndex instead of
            // the first item.
            new AddressLoadTask(this, trace.pendingIndex).execute();
        }
        // Repopulating is posted to the activity's handler and not done inline; RefreshRunnable
        // both calls populate and invalidates the map.
        trace.handler.post(new RefreshRunnable(this));
    }

    protected CarMarkerItem itemAt(int i) {
        return items.get(i);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return itemAt(i);
    }

    /**
     * 基本的绘制操作，包括绘制车的运动轨迹以及旋转车辆到正确的方向
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // The markers are drawn first, so the trail line is painted on top of them.
        super.draw(canvas, mapView, shadow);
        if (selected != null) {
            // 绘制运动轨迹。
            Projection proj = mapView.getProjection();
            int size = trail.size();
            // A path needs at least two points, so a trail of one point draws nothing.
            if (size >= 2) {
                ArrayList<Point> pts = new ArrayList<Point>();
                // 根据移动轨迹获取移动点的屏幕坐标
                int i = 0;
                while (i < size) {
                    Point pt = new Point();
                    // The screen points are projected again each frame, so the line follows
                    // panning and zooming.
                    proj.toPixels(trail.get(i).getPoint(), pt);
                    pts.add(pt);
                    i++;
                }
                Path mPath = new Path();
                mPath.moveTo(pts.get(0).x, pts.get(0).y);
                for (i = 1; i < size; ++i) {
                    mPath.lineTo(pts.get(i).x, pts.get(i).y);
                }
                canvas.drawPath(mPath, linePaint);
            }
            // 车辆旋转设置
            Drawable ico_car = rotatedIcon(selected.direction
                    + rotation);
            selected.setMarker(boundCenter(ico_car));
        }
        System.out.println("-0");
    }

    @Override
    protected boolean onTap(int index) { 
        CarMarkerItem item = items.get(index);
        setFocus(item);
        // 启动地址查询。
        new AddressLoadTask(this, index).execute();
        return true;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // Any tap on the map hides the info panel. Exceptions from the base tap handling are
        // swallowed, and returning false leaves the event to other overlays.
        MyTrace_More.infoView.setVisibility(View.GONE);
        try {
            super.onTap(p, mapView);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int size() {
        return items.size(); // 由于是根据items进行放置OverlayItem使其可见的因此当items.size为零时将不调用createItem
    }
}
