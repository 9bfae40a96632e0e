/*
 * Dialog button handler that spends points through AppConnect. When activity.pendingCount is at
 * least activity.searchCellLimit, it sets activity.unusedFlagA and spends that many points;
 * otherwise it only shows a toast in the language chosen by AppConfig.englishUi.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.waps.AppConnect;

final class UnlockCellDialogListener implements
		DialogInterface.OnClickListener {
	final NorteTra activity;

	UnlockCellDialogListener(NorteTra activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// The test is strict, so a pendingCount of 100 against a limit of 100 goes on to spend.
		if (activity.pendingCount < activity.searchCellLimit) {
			if(AppConfig.englishUi) {
				Toast.makeText(activity,
						"You coin is not enough,please get it for free.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity,
						"您的积分还不够，请先免费获取。", Toast.LENGTH_LONG).show();
			}

		} else {
			activity.unusedFlagA = true;
			AppConnect.getInstance(activity).spendPoints(
					activity.searchCellLimit, activity);
		}
	}
}
