/*
 * Draws text labels over Baidu map markers and answers taps on them. The constructor sets up one
 * Paint that every label shares. addOverlayItem filters items before they reach the overlay's
 * list. draw paints the markers through the superclass first and then the labels on top. onTap
 * builds its dialog from the same snippet text the labels use.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * One custom layer of the Baidu map (SiteRecord2.detail), the Baidu counterpart of LabelOverlay:
 * each site's first snippet line is drawn as a red label beside its marker, and a tap shows the
 * snippet (without its "\noLable" tail) in a dialog.
 */
public final class BaiduLabelOverlay extends ItemizedOverlay<OverlayItem> {
	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaiduLabelOverlay(Drawable drawable, MapView mapView, Context context) {
		super(drawable, mapView);
		this.context = context;
		paint.setColor(0xffff0000);
		paint.setShadowLayer(2F, 1.0F, 1.0F, 0xff000000);
		paint.setTextSize(20F);
		paint.setFakeBoldText(true);
	}

	/** Items without a point are dropped. */
	public final void addOverlayItem(OverlayItem item) {
		// An item without a point could not be projected in draw, so it never enters the list.
		if (item.getPoint() != null) addItem(item);
	}

	@Override
	protected final void draw(Canvas canvas, MapView mapView) {
		// The superclass draws the markers first, so the labels drawn afterwards appear above
		// them.
		super.draw(canvas, mapView);
		Point point = new Point();
		for (OverlayItem item : getAllItem()) {
			String label = item.getSnippet();
			if (label.indexOf("\noLable") > 0) continue;
			// Only the text before the first newline is drawn; for example, a snippet "A12\nlevel
			// -80" draws "A12".
			if (label.indexOf("\n") > 0) label = label.substring(0, label.indexOf("\n"));
			// One Point is reused for every item; toPixels overwrites it with the screen
			// coordinates under the current projection.
			mapView.getProjection().toPixels(item.getPoint(), point);
			canvas.drawText(label, point.x, point.y, paint);
		}
	}

	@Override
	protected final boolean onTap(int i) {
		OverlayItem item = getItem(i);
		String message = item.getSnippet();
		// Everything from the marker onward is cut, so the dialog shows only the lines before it.
		if (message.indexOf("\noLable") > 0) message = message.substring(0, message.indexOf("\noLable"));
		new AlertDialog.Builder(context).setTitle(item.getTitle()).setMessage(message)
				.setIcon(R.drawable.mobile_s48)
				.setPositiveButton(AppConfig.englishUi ? "Confirm" : "确定", null).show();
		// Returning true tells the overlay that the tap was handled.
		return true;
	}
}
