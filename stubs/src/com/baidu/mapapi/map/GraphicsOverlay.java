// Stand-in for the Baidu map SDK: an overlay of Graphics (polylines). Each setData adds one
// graphic and returns its id; removeAll clears them. Graphics may be added from a background
// thread while the view draws, so the list is locked.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
    private final List<Graphic> graphics = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long nextId = 1;

    public GraphicsOverlay(MapView mapView) {
        paint.setStyle(Paint.Style.STROKE);
    }

    public long setData(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
            return nextId++;
        }
    }

    public void removeAll() {
        synchronized (graphics) {
            graphics.clear();
        }
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        List<Graphic> snapshot;
        synchronized (graphics) {
            snapshot = new ArrayList<>(graphics);
        }
        Point a = new Point();
        Point b = new Point();
        for (Graphic g : snapshot) {
            if (g == null || g.getGeometry() == null) continue;
            Symbol s = g.getSymbol();
            paint.setColor(s == null ? 0xFF0000FF : s.getArgb());
            paint.setStrokeWidth(s == null ? 2 : s.getLineWidth());
            GeoPoint[] pts = g.getGeometry().getPoints();
            for (int i = 1; i < pts.length; i++) {
                if (pts[i - 1] == null || pts[i] == null) continue;
                mapView.getProjection().toPixels(pts[i - 1], a);
                mapView.getProjection().toPixels(pts[i], b);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
    }
}
