/*
 * Dialog button handler that opens the AppConnect offers list for the NorteTra activity, whichever
 * button index was pressed.
 */
package com.NorteTra;

import android.content.DialogInterface;

import cn.waps.AppConnect;

final class OffersClickListener implements android.content.DialogInterface.OnClickListener {

	final NorteTra activity;

	OffersClickListener(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		AppConnect.getInstance(activity).showOffers(activity);
	}
}
