// Stand-in for the Baidu map SDK: draws one MKRoute as a line from its start through its steps to
// its end, with a green start dot and a red end dot.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the route from setData as lines joining its non-null start, step and end points in order,
 * then a green dot on the first and red on the last.
 */
public class RouteOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        paint.setStrokeWidth(6);
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        MKRoute r = route;
        if (r == null) return;
        List<GeoPoint> pts = new ArrayList<>();
        pts.add(r.getStart());
        for (int i = 0; i < r.getNumSteps(); i++) pts.add(r.getStep(i).getPoint());
        pts.add(r.getEnd());
        pts.removeIf(p -> p == null);
        if (pts.isEmpty()) return;
        Point a = new Point();
        Point b = new Point();
        paint.setColor(0xC03060E0);
        for (int i = 1; i < pts.size(); i++) {
            mapView.getProjection().toPixels(pts.get(i - 1), a);
            mapView.getProjection().toPixels(pts.get(i), b);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        mapView.getProjection().toPixels(pts.get(0), a);
        paint.setColor(0xFF20A020);
        canvas.drawCircle(a.x, a.y, 8, paint);
        mapView.getProjection().toPixels(pts.get(pts.size() - 1), b);
        paint.setColor(0xFFD02020);
        canvas.drawCircle(b.x, b.y, 8, paint);
    }
}
