/*
 * Switches indoorMain between record mode 0 and pan-only mode 1 when the radio group changes,
 * showing or hiding the signal text and start button to match.
 */
package com.NorteTra;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

final class ModeChangeListener2 implements android.widget.RadioGroup.OnCheckedChangeListener {
    final indoorMain activity;

    ModeChangeListener2(indoorMain indoor) {
        activity = indoor;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioindoorRecord) {
            activity.mode = 0;
            activity.signalText.setVisibility(View.VISIBLE);
            // The start button appears only when no test is running and a floor image is loaded.
            if (!activity.testRunning && activity.floorBitmap != null)
                activity.startTestButton.setVisibility(View.VISIBLE);
        } else
        if (activity.testRunning) {
            if (AppConfig.englishUi)
                Toast.makeText(activity, "Cann't change mode in testing!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "正在测试中，不能变更工作模式！", Toast.LENGTH_SHORT).show();
            // Switching away during a test is refused by re-checking the record button, which
            // calls this listener again and takes the record branch.
            activity.indoorRadioGroup.check(R.id.radioindoorRecord);
        } else {
            activity.mode = 1;
            activity.testRunning = false;
            activity.signalText.setVisibility(View.GONE);
            activity.startTestButton.setVisibility(View.GONE);
        }
    }
}
