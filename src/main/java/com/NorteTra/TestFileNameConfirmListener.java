/*
 * Sets main.testFileName to floorFileName, "_" and the typed name plus ".txt", so floor "F1" and
 * name "a" give "F1_a.txt". When nothing is typed it uses a date-time suffix instead. It then
 * calls showTestSetDialog.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class TestFileNameConfirmListener implements
		DialogInterface.OnClickListener {
	final indoorMain main;

	TestFileNameConfirmListener(indoorMain indoor) {
		main = indoor;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		String name = this.main.inputEdit.getText().toString();
		if (name.length() > 0) {
			this.main.testFileName = (this.main.floorFileName + "_" + name + ".txt");
		} else {
			this.main.testFileName = this.main.floorFileName + "_"
					+ SiteMapHelper.currentDateTimeFileSafe();
		}
		indoorMain.showTestSetDialog(this.main);
	}
}
