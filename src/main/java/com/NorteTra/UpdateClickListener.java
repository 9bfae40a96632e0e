/*
 * Button handler that records in the UpdateConfig preferences that the user asked for version
 * info, then starts the helper's updateinfo server task.
 */
package com.NorteTra;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class UpdateClickListener implements android.view.View.OnClickListener {

	final NorteTra activity;

	UpdateClickListener(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(View view) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("UpdateConfig", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isClickGetVersion", true);
		// commit writes synchronously, so the flag is stored before the task starts.
		editor.commit();
		activity.helper.startServerInfoTask(activity.getApplicationContext(), "updateinfo");
	}
}
