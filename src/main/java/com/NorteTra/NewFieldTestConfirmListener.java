/*
 * Calls stopCall first, then names a new field test from the helper's current date plus the typed
 * text and saves it.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class NewFieldTestConfirmListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    NewFieldTestConfirmListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.siteMap.stopCall();
        this.siteMap.newTestName = this.siteMap.helper.currentDate() + this.siteMap.testNameInput.getText().toString();
        // An empty entry falls back to a file-safe date-time followed by _Siginfo instead.
        if (this.siteMap.testNameInput.getText().length() == 0) {
            this.siteMap.newTestName = SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
        }
        SiteMap.saveFieldTestFile(this.siteMap);
    }
}
