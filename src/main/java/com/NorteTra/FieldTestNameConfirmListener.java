package com.NorteTra;

import android.content.DialogInterface;

/**
 * Saves the new field-test name and restarts recording under it.
 */
final class FieldTestNameConfirmListener implements DialogInterface.OnClickListener {
  FieldTestNameConfirmListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     // The current call drive test is stopped before testFileName changes, so its data stays with
     // the old name.
     this.offlineMap.stopCallDT();
     // The name is the current date followed by the typed text.
     StringBuilder name = new StringBuilder(String.valueOf(SiteMapHelper.currentDate()));
     name.append(this.offlineMap.inputField.getText().toString());
     this.offlineMap.testFileName = name.toString();
     // An empty typed name falls back to "<date-time>_Siginfo".
     if (this.offlineMap.testFileName == null || this.offlineMap.inputField.getText().toString().length() == 0) {
        String dateTime = SiteMapHelper.currentDateTimeFileSafe();
        StringBuilder fallback = new StringBuilder(String.valueOf(dateTime)).append("_Siginfo");
        this.offlineMap.testFileName = fallback.toString();
     }

     // newFieldTest runs last, after testFileName is final.
     this.offlineMap.newFieldTest();
  }
}
