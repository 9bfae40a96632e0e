/*
 * Builds the field test file name from the typed text when the dialog is confirmed, then starts a
 * new field test on the offline map.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.EditText;

final class DefaultFieldTestNameListener implements DialogInterface.OnClickListener {
  DefaultFieldTestNameListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     // The typed text follows the date-time prefix directly with no separator, so typing "road"
     // gives "<date-time>road".
     StringBuilder name = new StringBuilder(String.valueOf(SiteMapHelper.currentDateTimeFileSafe()));
     EditText input = this.offlineMap.inputField;
     name.append(input.getText().toString());
     this.offlineMap.testFileName = name.toString();
     // An empty typed name falls back to "<date-time>_Siginfo".
     if (this.offlineMap.testFileName == null || input.getText().toString().length() == 0) {
        String dateTime = SiteMapHelper.currentDateTimeFileSafe();
        StringBuilder fallback = new StringBuilder(String.valueOf(dateTime)).append("_Siginfo");
        this.offlineMap.testFileName = fallback.toString();
     }

     // The test starts only after testFileName holds its final value.
     this.offlineMap.newFieldTest();
  }
}
