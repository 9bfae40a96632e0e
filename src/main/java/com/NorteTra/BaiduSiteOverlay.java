/*
 * Keeps Baidu map site markers both in a local list and in the parent overlay. Tapping a marker
 * opens an alert with the marker's title and snippet, cutting off any text from a "\noLable"
 * marker onward. Heading and sweep belong to the whole overlay, not to each item. They start at
 * 361 and take the values from the most recent add.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public final class BaiduSiteOverlay extends ItemizedOverlay
{
    private Context context;
    /**
     * onTap reads items by index from this list, so the list holds only the items added here that
     * have a point.
     */
    private ArrayList<OverlayItem> items;
    private double heading;
    private double sweep;

    public BaiduSiteOverlay(Drawable marker, MapView mapView, Context context)
    {
        super(marker,mapView);
        items = new ArrayList<OverlayItem>();
        heading = 361D;
        sweep = 361D;
        this.context = context;
    }

    /**
     * An item with no point is not added, but heading and sweep are still replaced.
     */
    public final void addItemWithSector(OverlayItem item, double heading, double sweep)
    {
        if(item.getPoint() != null)
        {
            items.add(item);
            super.addItem(item);
        }
        this.heading = heading;
        this.sweep = sweep;
    }

    /** A site without a sector: heading and sweep go back to 361, "none". */
    public final void addSiteItem(OverlayItem item)
    {
        addItemWithSector(item, 361D, 361D);
    }

    protected final boolean onTap(int i)
    {
    	OverlayItem item = items.get(i);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(item.getTitle());
        String dialogMessage = item.getSnippet();
        // The check is > 0, so a marker at index 0 leaves the snippet whole; "Site A\noLable"
        // shows as "Site A".
        int siteInfoIndex = dialogMessage.indexOf("\noLable");
        if(siteInfoIndex > 0){
        	dialogMessage = dialogMessage.substring(0, siteInfoIndex);
        }
        
        builder.setMessage(dialogMessage);
        builder.setIcon(R.drawable.mobile_s48);
        // The button has no listener, so pressing it only closes the dialog.
        if(AppConfig.englishUi){
        	builder.setPositiveButton("Confirm", null);
        }else{
        	builder.setPositiveButton("\u786E\u5B9A", null);
        }
        builder.show();
        return true;
    }

    public final boolean onTap(GeoPoint point, MapView mapView)
    {
        // The parent handles the map tap first, and returning false reports the tap as not
        // consumed here.
        super.onTap(point, mapView);
        return false;
    }

}
