/*
 * Draws one translucent green pie slice centered on a compass heading, inside a square of
 * AppConfig.viewSize.
 */
package com.NorteTra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class SectorView extends View {
	private double heading;
	private double sweepAngle;

	public SectorView(final Context context, final double heading, final double sweepAngle) {
		super(context);
		this.heading = heading;
		this.sweepAngle = sweepAngle;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw (canvas);
		// A sweep of 0 draws nothing.
		if(this.sweepAngle != 0) {
			// A sweep above 360 becomes 60 degrees, unless the heading is also above 360; then the
			// check below skips drawing.
			if(this.sweepAngle > 360 && !(this.heading > 360)) {
				this.sweepAngle = 60.0;
			}

			if(this.sweepAngle <= 360) {
				Paint paint = new Paint();
				paint.setColor (Color.GREEN);
				paint.setAlpha (100);
				RectF rect = new RectF();
				rect.left = 0;
				rect.top = 0;
				rect.right = AppConfig.viewSize;
				rect.bottom = AppConfig.viewSize;
				// Canvas angles start at three o'clock and run clockwise, so subtracting 90 puts
				// heading 0 at the top. For example, heading 90 and sweep 60 start at -30 and end
				// at 30.
				canvas.drawArc (rect, (float) (this.heading - this.sweepAngle / 2 - 90), (float) this.sweepAngle, true, paint);
			}
		}
	}
}
