/*
 * The cancel button cancels the progress dialog, which fires the dialog's cancel listener and so
 * cancels the import task.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ImportProgressCancelClickListener implements DialogInterface.OnClickListener {
  ImportProgressCancelClickListener(ImportLayerTask layerTask) {
     super();
     this.importTask = layerTask;
  }
  final ImportLayerTask importTask;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     dialogInterface.cancel();
  }
}
