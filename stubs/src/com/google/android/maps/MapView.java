// Stand-in for the Google Maps v1 add-on (com.google.android.maps): MapView, a renderer with no
// map tiles. It keeps its overlays, centre and zoom (1..21), projects with Web-Mercator maths
// (256-px tiles), draws a plain light background with faint tile lines and its overlays on top,
// pans on drag when clickable, hands taps to its overlays (topmost first) and, when built-in zoom
// controls are on, draws "+"/"-" buttons at the bottom right.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View here, whereas the real MapView is a ViewGroup that can hold child views placed with
 * MapView.LayoutParams.
 */
public class MapView extends View {
    private static final int TILE = 256;
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;
    private static final double MAX_LAT = 85.05112878;
    private static final int BUTTON = 48;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    // Centre in normalised Mercator units: x 0..1 west to east, y 0..1 north to south.
    private double centerX = 0.5;
    private double centerY = 0.5;
    private int zoom = 2;
    private boolean satellite;
    private boolean zoomControls;

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        // No API key is read and no MapActivity host is checked here; the real MapView needs an
        // apiKey from the layout or constructor and throws when it is not inside a MapActivity.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pans by default; android:clickable="false" in the layout or setClickable(false) stops it.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "clickable") == null) {
            setClickable(true);
        }
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return toGeo(centerX, centerY);
    }

    public void setBuiltInZoomControls(boolean on) {
        zoomControls = on;
        invalidate();
    }

    /** Satellite mode only darkens the plain background; there are no images. */
    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    /** Traffic has nothing to show in the stand-in. */
    public void setTraffic(boolean on) {
    }

    // ---- used by MapController ----

    void moveTo(GeoPoint p) {
        if (p == null) return;
        centerX = mercX(p);
        centerY = mercY(p);
        invalidate();
    }

    int zoomTo(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
        return zoom;
    }

    // ---- Web-Mercator maths ----

    private double worldSize() {
        return (double) TILE * (1L << zoom);
    }

    private static double mercX(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 + 180.0) / 360.0;
    }

    private static double mercY(GeoPoint p) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, p.getLatitudeE6() / 1e6));
        double r = Math.toRadians(lat);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
    }

    private static GeoPoint toGeo(double mx, double my) {
        double lon = (mx - Math.floor(mx)) * 360.0 - 180.0;
        my = Math.max(0.0, Math.min(1.0, my));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    private final class MercatorProjection implements Projection {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) out = new Point();
            double dx = mercX(in) - centerX;
            // Take the copy of the world nearest to the centre.
            if (dx > 0.5) dx -= 1.0;
            else if (dx < -0.5) dx += 1.0;
            double dy = mercY(in) - centerY;
            double ws = worldSize();
            out.x = (int) Math.round(dx * ws + getWidth() / 2.0);
            out.y = (int) Math.round(dy * ws + getHeight() / 2.0);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double ws = worldSize();
            return toGeo(centerX + (x - getWidth() / 2.0) / ws, centerY + (y - getHeight() / 2.0) / ws);
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? 0xFFB8C4B0 : 0xFFF2EFE9);
        drawTileLines(canvas);
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            // Only the non-shadow pass is made here; the real MapView calls each overlay first
            // with shadow = true and then with false.
            o.draw(canvas, this, false);
        }
        // The buttons are drawn on every frame here; the real MapView shows its built-in zoom
        // buttons only for a while after a touch.
        if (zoomControls) drawZoomControls(canvas);
    }

    private void drawTileLines(Canvas canvas) {
        double ws = worldSize();
        double left = centerX * ws - getWidth() / 2.0;
        double top = centerY * ws - getHeight() / 2.0;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFFDDD8CE);
        for (double x = Math.ceil(left / TILE) * TILE; x < left + getWidth(); x += TILE) {
            canvas.drawLine((float) (x - left), 0, (float) (x - left), getHeight(), paint);
        }
        for (double y = Math.ceil(top / TILE) * TILE; y < top + getHeight(); y += TILE) {
            canvas.drawLine(0, (float) (y - top), getWidth(), (float) (y - top), paint);
        }
    }

    private Rect zoomInButton() {
        int r = getWidth() - 8, b = getHeight() - 8;
        return new Rect(r - 2 * BUTTON - 4, b - BUTTON, r - BUTTON - 4, b);
    }

    private Rect zoomOutButton() {
        int r = getWidth() - 8, b = getHeight() - 8;
        return new Rect(r - BUTTON, b - BUTTON, r, b);
    }

    private void drawZoomControls(Canvas canvas) {
        drawButton(canvas, zoomInButton(), true);
        drawButton(canvas, zoomOutButton(), false);
    }

    private void drawButton(Canvas canvas, Rect r, boolean plus) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xE0FFFFFF);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF666666);
        paint.setStrokeWidth(2f);
        canvas.drawRect(r, paint);
        paint.setStrokeWidth(4f);
        float cx = r.exactCenterX(), cy = r.exactCenterY(), h = BUTTON / 4f;
        canvas.drawLine(cx - h, cy, cx + h, cy, paint);
        if (plus) canvas.drawLine(cx, cy - h, cx, cy + h, paint);
    }

    // ---- touch: drag pans, a tap goes to the zoom buttons or the overlays ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
            if (dragging) {
                double ws = worldSize();
                centerX -= (x - lastX) / ws;
                centerX -= Math.floor(centerX);
                centerY = Math.max(0.0, Math.min(1.0, centerY - (y - lastY) / ws));
                lastX = x;
                lastY = y;
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) tap((int) x, (int) y);
            dragging = false;
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    private void tap(int x, int y) {
        if (zoomControls) {
            if (zoomInButton().contains(x, y)) {
                controller.zoomIn();
                return;
            }
            if (zoomOutButton().contains(x, y)) {
                controller.zoomOut();
                return;
            }
        }
        GeoPoint p = projection.fromPixels(x, y);
        List<Overlay> copy = new ArrayList<Overlay>(overlays);
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).onTap(p, this)) break;
        }
        invalidate();
    }
}
