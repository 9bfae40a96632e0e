/*
 * Handles the dialog choice that ends the whole indoor test, which MapTouchListener offers in both
 * continuous and segmented modes. It places and saves the pending samples, shows a toast in the UI
 * language, and then stops the test through indoorMain.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FinishTestListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    FinishTestListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Ends the whole test. floorBitmap is replaced by a fresh decodeFloorBitmap result before
     * stopTest runs.
     */
    public final void onClick(DialogInterface dialog, int which) {
        indoorMain.placeAndSaveSamples(activity);
        if (AppConfig.englishUi)
            Toast.makeText(activity, "This test is finished!", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, "本次室内测试已结束", Toast.LENGTH_SHORT).show();
        activity.floorBitmap = activity.decodeFloorBitmap();
        indoorMain.stopTest(activity);
    }
}
