package com.NorteTra;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {
	final mAlertActivity activity;

	AlertDismissListener(mAlertActivity paramALertActivity) {
		this.activity = paramALertActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();

		this.activity.finish();
	}
}
