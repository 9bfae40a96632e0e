// Stand-in for the Baidu map SDK: an overlay of markers. Each item's marker (or the default one)
// is drawn with its bottom centre on the item's point; a tap on a marker calls onTap(index).
// Items may be added from a background thread while the view draws, so the list is locked.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int FALLBACK_SIZE = 24;

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        dotPaint.setColor(0xFFD03030);
    }

    public void addItem(Item item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public void removeAll() {
        synchronized (items) {
            items.clear();
        }
    }

    public ArrayList<Item> getAllItem() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    public Item getItem(int index) {
        synchronized (items) {
            return items.get(index);
        }
    }

    public int size() {
        synchronized (items) {
            return items.size();
        }
    }

    /** A tap on the item at this index; true means handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Finds the topmost marker under the tap and hands its index to onTap(int). */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        List<Item> snapshot = getAllItem();
        Point p = new Point();
        Rect r = new Rect();
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            Item item = snapshot.get(i);
            if (item == null || item.getPoint() == null) continue;
            mapView.getProjection().toPixels(item.getPoint(), p);
            markerRect(item, p, r);
            r.inset(-8, -8);
            if (r.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView) {
        Point p = new Point();
        Rect r = new Rect();
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        for (Item item : getAllItem()) {
            if (item == null || item.getPoint() == null) continue;
            mapView.getProjection().toPixels(item.getPoint(), p);
            markerRect(item, p, r);
            if (r.right < 0 || r.bottom < 0 || r.left > w || r.top > h) continue;
            Drawable marker = markerOf(item);
            if (marker == null) {
                canvas.drawCircle(p.x, p.y, FALLBACK_SIZE / 4f, dotPaint);
            } else {
                marker.setBounds(r);
                marker.draw(canvas);
            }
        }
    }

    private Drawable markerOf(Item item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    private void markerRect(Item item, Point p, Rect out) {
        Drawable marker = markerOf(item);
        int mw = marker == null || marker.getIntrinsicWidth() <= 0 ? FALLBACK_SIZE : marker.getIntrinsicWidth();
        int mh = marker == null || marker.getIntrinsicHeight() <= 0 ? FALLBACK_SIZE : marker.getIntrinsicHeight();
        if (marker == null) {
            out.set(p.x - mw / 4, p.y - mh / 4, p.x + mw / 4, p.y + mh / 4);
        } else {
            out.set(p.x - mw / 2, p.y - mh, p.x + mw / 2, p.y);
        }
    }
}
