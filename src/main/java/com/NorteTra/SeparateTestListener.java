package com.NorteTra;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

final class SeparateTestListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    SeparateTestListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Loads the floor image first; without it, nothing happens. A running test is reset first.
     * Then the dialog's draw and label modes are applied for the phone type before a start point is
     * picked. Types 1 and 2 match TelephonyManager's GSM and CDMA constants.
     */
    public final void onClick(DialogInterface dialog, int which) {
        activity.loadFloorImage();
        if (activity.floorBitmap != null) {
            if (activity.testRunning)
                indoorMain.stopTest(activity);
            if (activity.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                indoorMain.applyCdmaDrawMode(activity);
                indoorMain.applyCdmaLabelMode(activity);
            } else
            if (activity.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                indoorMain.applyGsmDrawMode(activity);
                indoorMain.applyGsmLabelMode(activity);
            }
            activity.startTestButton.setVisibility(View.GONE);
            activity.noticeText.setVisibility(View.GONE);
            if (AppConfig.englishUi)
                Toast.makeText(activity, "Click start test point, Pls.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "请点击选择室内测试的起点", Toast.LENGTH_SHORT).show();
            // separateTest sends later map taps to the segmented-test branches of
            // MapTouchListener.
            activity.separateTest = true;
        }
    }
}
