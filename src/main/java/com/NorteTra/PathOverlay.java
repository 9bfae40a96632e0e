/*
 * Draws a path over a map as semi-transparent blue lines, 4 pixels wide, between each pair of
 * neighbouring GeoPoints in the list it was given, projecting them to screen pixels on every draw.
 */
package com.NorteTra;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class PathOverlay extends Overlay {

	ArrayList points = new ArrayList();
	Paint paint;

	public PathOverlay(ArrayList points) {
		this.points = points;
	}

	public final void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		super.draw(canvas, mapView, shadow);
		Projection projection = mapView.getProjection();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.BLUE);
		this.paint.setAlpha(64);
		this.paint.setStrokeWidth(4.0F);
		// The loop stops at size()-1 because each step also reads point i+1, so a list of zero or
		// one points draws nothing.
		for (int i = 0; i < this.points.size()-1; i++) {
			// A null entry splits the path: both segments that touch it are skipped.
			if ((this.points.get(i) == null) || (this.points.get(i+1) == null))
				continue;
			Point from = new Point();
			projection.toPixels((GeoPoint) this.points.get(i), from);
			Point to = new Point();
			projection.toPixels((GeoPoint) this.points.get(i+1), to);
			canvas.drawLine(from.x, from.y, to.x, to.y, this.paint);
		}
	}
}
