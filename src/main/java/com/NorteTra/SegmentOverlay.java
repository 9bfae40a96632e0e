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

/**
 * Draws one straight line per segment, pairing startPoints[i] with endPoints[i].
 */
public final class SegmentOverlay extends Overlay {

	/**
	 * Raw lists of GeoPoint; index i of both lists forms one segment, so the two must grow
	 * together.
	 */
	ArrayList startPoints = new ArrayList();
	ArrayList endPoints = new ArrayList();
	/**
	 * Only draw sets this field, and any value set from outside is overwritten before use.
	 */
	Paint paint;

	/**
	 * A dropped segment leaves an empty overlay that draws nothing.
	 */
	public SegmentOverlay(GeoPoint startPoint, GeoPoint endPoint) {
		// segments with a latitude of 90 degrees or more are ignored
		if ((startPoint.getLatitudeE6() / 1000000.0D >= 90.0D)
				|| (endPoint.getLatitudeE6() / 1000000.0D >= 90.0D))
			return;

		this.startPoints.add(startPoint);
		this.endPoints.add(endPoint);
	}

	/**
	 * Uses the same 90-degree filter, then shifts both ends in E6 units: latOffset is added to
	 * latitude and lonOffset to longitude. For example, latOffset = 1000 moves a point 0.001 degrees
	 * north.
	 */
	public SegmentOverlay(GeoPoint startPoint, GeoPoint endPoint, int lonOffset,
			int latOffset) {
		if ((startPoint.getLatitudeE6() / 1000000.0D >= 90.0D) || (endPoint.getLatitudeE6() / 1000000.0D >= 90.0D))
			return;

		// GeoPoint takes latitude first, so the offsets appear in the reverse of this method's
		// parameter order.
		this.startPoints.add(new GeoPoint(startPoint.getLatitudeE6() + latOffset,
				startPoint.getLongitudeE6() + lonOffset));
		this.endPoints.add(new GeoPoint(endPoint.getLatitudeE6() + latOffset,
				endPoint.getLongitudeE6() + lonOffset));
	}

	/**
	 * Keeps the given lists themselves, so later adds here also grow the caller's lists. endList
	 * must hold at least as many entries as startList, because draw reads both lists by the same
	 * index.
	 */
	public SegmentOverlay(ArrayList startList, ArrayList endList) {
		this.startPoints = startList;
		this.endPoints = endList;
	}

	public final void addSegment(GeoPoint startPoint, GeoPoint endPoint){

	      // For example, latitudeE6 90000000 is 90.0 degrees and is dropped, while 89999999 is
	      // kept.
	      if ((startPoint.getLatitudeE6() / 1000000.0D >= 90.0D) || (endPoint.getLatitudeE6() / 1000000.0D >= 90.0D))
	        return;
	      
	      // Both adds run together, which keeps the two lists the same length.
	      this.startPoints.add(startPoint);
	      this.endPoints.add(endPoint);
	}
	
	/**
	 * The offset is applied after the filter, so a point shifted to 90 degrees or beyond is still
	 * added.
	 */
	public final void addOffsetSegment(GeoPoint startPoint, GeoPoint endPoint, int lonOffset, int latOffset) {
		
	      if ((startPoint.getLatitudeE6() / 1000000.0D >= 90.0D) || (endPoint.getLatitudeE6() / 1000000.0D >= 90.0D))
	        return;
	      
	  	  // Offsets are plain int additions in E6 units, so a latOffset of -1000 moves a point
	  	  // 0.001 degrees south.
	  	  this.startPoints.add(new GeoPoint(startPoint.getLatitudeE6() + latOffset,
				startPoint.getLongitudeE6() + lonOffset));
	  	  this.endPoints.add(new GeoPoint(endPoint.getLatitudeE6() + latOffset,
				endPoint.getLongitudeE6() + lonOffset));
	}

	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    super.draw(canvas, mapView, shadow);
	    
	    // The projection is read once per pass and maps each GeoPoint to pixels at the current
	    // zoom and position.
	    Projection projection = mapView.getProjection();
	    // A new Paint is built on every pass; alpha 64 of 255 gives roughly one quarter opacity.
	    this.paint = new Paint();
	    this.paint.setAntiAlias(true);
	    this.paint.setColor(Color.BLUE);
	    this.paint.setAlpha(64);
	    this.paint.setStrokeWidth(3.0F);
	    // Segments are drawn in list order, so later ones paint over earlier ones.
	    for (int i = 0; i < this.startPoints.size(); i++) {
	    	// A null at either end skips only that one segment.
	    	if ((this.startPoints.get(i) == null) || (this.endPoints.get(i) == null))
	        continue;
	      
	      Point from = new Point();
	      // The casts require every non-null entry to be a GeoPoint, because the raw lists accept
	      // any object.
	      projection.toPixels((GeoPoint)this.startPoints.get(i), from);
	      Point to = new Point();
	      projection.toPixels((GeoPoint)this.endPoints.get(i), to);
	      canvas.drawLine(from.x, from.y, to.x, to.y, this.paint);
	       
	    }
}
}
