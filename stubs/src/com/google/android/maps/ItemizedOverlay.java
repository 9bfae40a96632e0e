// Stand-in for the Google Maps v1 add-on (com.google.android.maps): ItemizedOverlay, a layer of
// markers. populate() reads the subclass's items (size()/createItem); draw() paints each item's
// marker at its point; a tap on a marker is handed to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private static final int TAP_SLOP_PX = 8;

    private final Drawable defaultMarker;
    private ArrayList<Item> items = new ArrayList<Item>();

    protected ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the drawable's bounds so that its bottom centre sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = Math.max(0, d.getIntrinsicWidth());
        int h = Math.max(0, d.getIntrinsicHeight());
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Re-reads all items from the subclass; call after every change to them. */
    protected final void populate() {
        int n = size();
        ArrayList<Item> fresh = new ArrayList<Item>(n);
        for (int i = 0; i < n; i++) fresh.add(createItem(i));
        items = fresh;
    }

    public final Item getItem(int i) {
        return items.get(i);
    }

    /** A tap on the marker of item index; return true to consume it. */
    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(Item item) {
        Drawable own = item.marker();
        return own != null ? own : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, unlike the real ItemizedOverlay, which paints a
        // skewed shadow of each marker.
        if (shadow) return;
        Projection projection = mapView.getProjection();
        Point p = new Point();
        for (Item item : new ArrayList<Item>(items)) {
            Drawable marker = markerOf(item);
            if (item.getPoint() == null || marker == null) continue;
            projection.toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point t = projection.toPixels(tapped, null);
        Point p = new Point();
        // The last item is drawn on top, so it is hit first.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Drawable marker = markerOf(item);
            if (item.getPoint() == null || marker == null) continue;
            projection.toPixels(item.getPoint(), p);
            Rect r = new Rect(marker.getBounds());
            r.offset(p.x, p.y);
            r.inset(-TAP_SLOP_PX, -TAP_SLOP_PX);
            if (r.contains(t.x, t.y)) return onTap(i);
        }
        return false;
    }
}
