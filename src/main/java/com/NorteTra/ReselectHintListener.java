/*
 * Dialog button handler that only shows a toast, in English or Chinese per AppConfig.englishUi,
 * asking for a new turn or stop point; start, end and test state are left unchanged.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class ReselectHintListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    ReselectHintListener(indoorMain indoor) {
        activity = indoor;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (AppConfig.englishUi)
            Toast.makeText(activity, "Reselect turn point or stop point, Pls.", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, "请重新选择中间点或终点", Toast.LENGTH_SHORT).show();
    }
}
