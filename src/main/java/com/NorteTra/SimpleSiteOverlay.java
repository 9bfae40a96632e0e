/*
 * Holds site markers for a Google map and draws only the base class markers, with no text or
 * dialog. Each add runs populate so the base class reads the list again.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class SimpleSiteOverlay extends ItemizedOverlay
{
    private Context context;
    private ArrayList items;

    private SimpleSiteOverlay(Drawable drawable)
    {
        super(boundCenterBottom(drawable));
        items = new ArrayList();
    }

    public SimpleSiteOverlay(Drawable drawable, Context context)
    {
        this(drawable);
        this.context = context;
        populate();
    }

    public final void addSimpleItem(OverlayItem item)
    {
        // Unlike the other overlays, this adds an item even when it has no point.
        items.add(item);
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem)items.get(i);
    }

    protected final boolean onTap(int i)
    {
    	// Returning true marks the tap as handled without doing anything.
    	return true;
    }

    public final int size()
    {
        return items.size();
    }
}
