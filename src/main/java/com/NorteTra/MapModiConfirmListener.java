/*
 * Passes the mapmodi screen to saveOffsetAndFinish whenever the dialog's button is clicked,
 * whichever button it was.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class MapModiConfirmListener implements DialogInterface.OnClickListener {
	final mapmodi mapModi;

	MapModiConfirmListener(mapmodi parent) {
		this.mapModi = parent;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		mapmodi.saveOffsetAndFinish(this.mapModi);
	}
}
