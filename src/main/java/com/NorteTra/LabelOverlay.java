/*
 * Draws Google map site markers, anchored at bottom centre, with the first line of each snippet in
 * red bold text at the marker's point. Tapping a marker opens an alert with its title and snippet,
 * cut before any "\noLable" marker. Items without a point are dropped on add. populate runs after
 * each add so the base class reads the list again through size and createItem.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class LabelOverlay extends ItemizedOverlay
{
    private Context context;
    private ArrayList items;

    private LabelOverlay(Drawable drawable)
    {
        super(boundCenterBottom(drawable));
        items = new ArrayList();
    }

    public LabelOverlay(Drawable drawable, Context context)
    {
        this(drawable);
        this.context = context;
        // populate runs on the empty list so the base class is ready to draw before any item is
        // added.
        populate();
    }

    public final void addOverlayItem(OverlayItem overlayitem)
    {
        if(overlayitem.getPoint() != null)
        {
            items.add(overlayitem);
        }
        // populate runs even when the item was dropped for having no point.
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem)items.get(i);
    }

    public final void draw(Canvas canvas, MapView mapview, boolean shadow)
    {
        super.draw(canvas, mapview, shadow);
        Projection projection = mapview.getProjection();
        // The loop runs from last item to first. The first snippet with "\noLable" after index 0
        // ends the loop, so that item and every item before it get no text. With three items and
        // item 1 marked, only item 2 is labelled.
        for(int i = size() - 1; i >= 0; i--)
        {
            OverlayItem overlayitem = getItem(i);
            String oLable = "\noLable";
            String dialogSiteinfo = overlayitem.getSnippet();
            int siteInfoIndex = dialogSiteinfo.indexOf(oLable);
            if(siteInfoIndex > 0){
            	break;
            }
            int lineEnd = dialogSiteinfo.indexOf("\n");
            // A newline at index 0 leaves the text uncut.
            if(lineEnd > 0){
            	dialogSiteinfo = dialogSiteinfo.substring(0, lineEnd);
            }
            if(overlayitem.getPoint() != null)
            {
            	// Passing null makes toPixels allocate a new Point for each item.
            	Point point = projection.toPixels(overlayitem.getPoint(), null);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setShadowLayer(2F, 1.0F, 1.0F, Color.BLACK);
                paint.setTextSize(20F);
                paint.setFakeBoldText(true);
                // The point pixel is the text baseline and left edge, so the text sits above and
                // to the right of the marker tip.
                canvas.drawText(dialogSiteinfo, point.x, point.y, paint);
            }
        }

    }

    protected final boolean onTap(int i)
    {
    	OverlayItem overlayitem = (OverlayItem)items.get(i);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(overlayitem.getTitle());
        String dialogMessage = overlayitem.getSnippet();
        String oLable = "\noLable";
        String dialogSiteinfo = overlayitem.getSnippet();
        int siteInfoIndex = dialogSiteinfo.indexOf(oLable);
        // From the marker onward the text is kept out of the dialog; a marker at index 0 leaves
        // the message whole.
        if(siteInfoIndex > 0){
        	dialogMessage = dialogSiteinfo.substring(0, siteInfoIndex);
        }
        builder.setMessage(dialogMessage);
        builder.setIcon(R.drawable.mobile_s48);
        if(AppConfig.englishUi){
        	builder.setPositiveButton("Confirm", null);
        }else{
        	builder.setPositiveButton("\u786E\u5B9A", null);
        }
        builder.show();
        return true;
    }

    /**
     * The base class uses this count with createItem to rebuild its items in populate.
     */
    public final int size()
    {
        return items.size();
    }
}
