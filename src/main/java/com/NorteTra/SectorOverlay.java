/*
 * Draws Google map site markers with a red text label and a partly see-through pie wedge for each
 * item, and shows an alert with the item's title and trimmed snippet on tap. heading and sweep are
 * single fields for the whole overlay, set by the latest addSectorItem, so every item draws the
 * same wedge. 361 in either field marks it as unset. populate runs after each add so the base
 * class reads the list again.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class SectorOverlay extends ItemizedOverlay
{
    private Context context;
    private ArrayList items;
    private double heading;
    private double sweep;

    private SectorOverlay(Drawable drawable)
    {
        super(boundCenterBottom(drawable));
        items = new ArrayList();
        // 361 lies outside 0..360, so it marks a value as unset.
        heading = 361D;
        sweep = 361D;
    }

    public SectorOverlay(Drawable drawable, Context context)
    {
        this(drawable);
        this.context = context;
        populate();
    }

    public final void addSectorItem(OverlayItem item, double heading, double sweep)
    {
        if(item.getPoint() != null)
        {
            items.add(item);
        }
        // Both values are overwritten even when the item is dropped for having no point.
        this.heading = heading;
        this.sweep = sweep;
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem)items.get(i);
    }

    public final void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        super.draw(canvas, mapView, shadow);
        Projection projection = mapView.getProjection();
        for(int i = size() - 1; i >= 0; i--)
        {
            OverlayItem item = getItem(i);
            String oLable = "\noLable";
            String label = item.getSnippet();
            int noLabelIndex = label.indexOf(oLable);
            // the text label is drawn only when the snippet is not marked with "\noLable"
            if(noLabelIndex <= 0){
                int lineEnd = label.indexOf("\n");
                if(lineEnd > 0){
                	label = label.substring(0, lineEnd);
                }
                if(item.getPoint() != null)
                {
                	Point point = projection.toPixels(item.getPoint(), null);
                    Paint paint = new Paint();
                    paint.setColor(Color.RED);
                    paint.setShadowLayer(2F, 1.0F, 1.0F, Color.BLACK);
                    paint.setTextSize(20F);
                    paint.setFakeBoldText(true);
                    canvas.drawText(label, point.x, point.y, paint);
                }
            }
            if(item.getPoint() != null)
            {
                Point point = projection.toPixels(item.getPoint(), null);
                // A sweep of 0 draws no wedge.
                if(sweep != 0.0D)
                {
                    // When only the heading is set, the sweep becomes 60 degrees. This writes the
                    // field, so later draws keep 60. With both fields at 361, sweep stays above
                    // 360 and no wedge is drawn.
                    if(sweep > 360D && !(heading > 360D))
                    {
                        sweep = 60D;
                    }
                    if(sweep <= 360D)
                    {
                        Paint paint = new Paint();
                        // setColor also sets alpha, so setAlpha must follow it to take effect.
                        paint.setColor(65280);
                        paint.setAlpha(100);
                        RectF rectf = new RectF();
                        // The box is 160 px square around the point, so the radius stays 80 screen
                        // pixels at any zoom.
                        rectf.left = point.x - 80;
                        rectf.top = point.y - 80;
                        rectf.right = point.x + 80;
                        rectf.bottom = point.y + 80;
                        // drawArc starts at 3 o'clock and runs clockwise. Subtracting 90 moves
                        // heading 0 to 12 o'clock, and subtracting half the sweep centres the
                        // wedge on the heading. For heading 90 and sweep 60, the start is 90-30-90
                        // = -30 and the wedge spans -30..30 around 3 o'clock. With useCenter true,
                        // the arc is drawn as a filled pie.
                        canvas.drawArc(rectf, (float)((heading - sweep / 2D) - 90D), (float)sweep, true, paint);
                    }
                }
            }
        }

    }

    protected final boolean onTap(int i)
    {
    	OverlayItem item = (OverlayItem)items.get(i);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(item.getTitle());
        String dialogMessage = item.getSnippet();
        String oLable = "\noLable";
        String snippet = item.getSnippet();
        int noLabelIndex = snippet.indexOf(oLable);
        // With the check > 0, a marker at index 0 leaves the message whole.
        if(noLabelIndex > 0){
        	dialogMessage = snippet.substring(0, noLabelIndex);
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

    public final int size()
    {
        return items.size();
    }
}
