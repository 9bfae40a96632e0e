package com.NorteTra;

import android.content.DialogInterface;

final class MapModiConfirmListener implements DialogInterface.OnClickListener {
	final mapmodi mapModi;

	MapModiConfirmListener(mapmodi paramMapModi) {
		this.mapModi = paramMapModi;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		mapmodi.access$500(this.mapModi);
	}
}
