// Stand-in for the old AdMob SDK (com.google.ads): AdView, a plain View that shows nothing and
// takes no room; loading an ad does nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    /** Does nothing: no ad is ever fetched or shown. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing to release. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always 0x0 here; the real AdView takes its ad size's room.
        setMeasuredDimension(0, 0);
    }
}
