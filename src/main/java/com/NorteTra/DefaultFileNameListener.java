/*
 * Builds a field test file name from a file-safe timestamp plus the typed text, then saves the
 * field test under that name.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class DefaultFileNameListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    DefaultFileNameListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.siteMap.newTestName = SiteMapHelper.currentDateTimeFileSafe() + this.siteMap.testNameInput.getText().toString();
        // With nothing typed, the name becomes the timestamp followed by _Siginfo.
        if (this.siteMap.testNameInput.getText().length() == 0) {
            this.siteMap.newTestName = SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
        }
        SiteMap.saveFieldTestFile(this.siteMap);
    }
}
