/*
 * When the import dialog is cancelled, cancels the import task. Only if that succeeds does it
 * clear dataLoading and mark the layer being imported as selected again.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ImportProgressCancelListener implements DialogInterface.OnCancelListener {
  ImportProgressCancelListener(ImportLayerTask layerTask) {
     super();
     this.importTask = layerTask;
  }
  final ImportLayerTask importTask;
  @Override
  public final void onCancel(DialogInterface dialogInterface) {
     // cancel(true) may interrupt the background thread; it returns false if the task has already
     // finished.
     boolean cancelled = this.importTask.cancel(true);
     if (cancelled) {
        this.importTask.siteMap.dataLoading = false;
        ((SiteInfo)this.importTask.siteMap.layers.get(this.importTask.siteMap.importingLayerIndex)).selected = true;
     }
  }
}
