/*
 * Map overlay holding a list of markers that share one icon, anchored by its bottom centre.
 * Tapping a marker opens a dialog with its title and snippet.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
	private ArrayList items;
	private Context context;

	private MarkerOverlay(Drawable drawable) {
		super(boundCenterBottom(drawable));
		this.items = new ArrayList();
	}

	public MarkerOverlay(Drawable drawable, Context context) {
		this(drawable);
		this.context = context;
		// populate must follow every change to items, since the overlay rebuilds its markers
		// through size and createItem. It runs here on the empty list too.
		populate();
	}

	public final void addItem(OverlayItem item) {
		this.items.add(item);
		populate();
	}

	protected final OverlayItem createItem(int index) {
		return (OverlayItem) this.items.get(index);
	}

	protected final boolean onTap(int index) {
		OverlayItem item = (OverlayItem) this.items.get(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(item.getTitle());
		builder.setMessage(item.getSnippet());
		builder.setIcon(R.drawable.mobile_s48);
		if (AppConfig.englishUi) builder.setPositiveButton("Confirm",null);
		else builder.setPositiveButton("确定", null);
		builder.show();
		// Returning true marks the tap as handled.
		return true;
	}

	public final int size() {
		return this.items.size();
	}
}
