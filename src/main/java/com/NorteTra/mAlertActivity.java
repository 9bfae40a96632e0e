/*
 * Shows a stored notice: onCreate reads the "Notimsg" string from the "UpdateConfig" preferences
 * and shows dialog 1 only when that string is non-empty. onCreateDialog builds that dialog with an
 * OK button, whose AlertDismissListener closes the dialog and the activity.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

public class mAlertActivity extends Activity {
	private String notice = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences settings = getSharedPreferences("UpdateConfig", MODE_PRIVATE);
		this.notice = settings.getString("Notimsg", "");

		if (this.notice.length() > 0)
			showDialog(1);
	}

	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle("Signalsitemap 消息").setMessage(this.notice)
				.setNegativeButton("OK", new AlertDismissListener(this)).create();
	}

}
