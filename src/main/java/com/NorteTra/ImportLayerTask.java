/*
 * Loads the user's custom layers from CSV in the background behind a cancellable spinner dialog.
 * The constructor builds and shows the dialog and wires its button and cancel event to listeners
 * that cancel this task. doInBackground walks the layer list, reloads each recording layer and
 * reports the layer's name through onProgressUpdate. onPostExecute passes the list to
 * refreshLayers, clears dataLoading and dismisses the dialog.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

final class ImportLayerTask extends AsyncTask {
  public ImportLayerTask(SiteMap siteMap, Context context) {
     super();
     this.siteMap = siteMap;
     this.progressDialog = new ProgressDialog(context, 0);
     this.progressDialog.setButton("cancel", new ImportProgressCancelClickListener(this));
     this.progressDialog.setOnCancelListener(new ImportProgressCancelListener(this));
     this.progressDialog.setCancelable(true);
     this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
     if (AppConfig.englishUi) {
        this.progressDialog.setTitle("Import self layer:");
        this.progressDialog.setMessage("Waiting...");
     } else {
        this.progressDialog.setTitle("导入自定义图层数据");
        this.progressDialog.setMessage("请稍候...");
     }

     this.progressDialog.show();
  }
  final SiteMap siteMap;
  ProgressDialog progressDialog;
  @Override
  protected final Object doInBackground(Object[] args) {
     ArrayList layers = ((ArrayList[])args)[0];

     // Exactly eight entries are visited, so the list must hold at least eight layers.
     for (int i = 0; i < 8; i++) {
        if (this.isCancelled()) {
           // Cancellation is checked before each layer, so a layer already loading finishes first.
           // Once a task is cancelled, AsyncTask calls onCancelled rather than onPostExecute, so
           // this null never reaches refreshLayers.
           layers = null;
           break;
        }

        SiteInfo info = (SiteInfo)layers.get(i);
        if (info.getRecording()) {
           // importingLayerIndex records the layer being loaded, so the cancel listener can mark that same
           // layer selected again.
           this.siteMap.importingLayerIndex = i;
           this.publishProgress(new String[]{info.compareName});
           SiteInfo newSite = this.siteMap.loadFromCsv(i, info);
           // The loaded layer replaces the old entry at the same index, keeping the list order.
           layers.set(i, newSite);
        }
     }

     return layers;
  }
  @Override
  protected final void onPostExecute(Object result) {
     ArrayList layerList = (ArrayList)result;
     this.siteMap.layers = this.siteMap.refreshLayers(layerList);
     this.siteMap.dataLoading = false;
     // The dialog is dismissed only while the activity is not finishing, and exceptions from
     // dismiss are swallowed.
     if (!this.siteMap.isFinishing()) {
        try {
           this.progressDialog.dismiss();
           this.progressDialog = null;
        } catch (Exception e) {
        }
     }
  }
  @Override
  protected final void onProgressUpdate(Object[] args) {
     String[] names = (String[])args;
     // Progress messages are dropped once the task has been cancelled.
     if (!this.isCancelled()) {
        if (AppConfig.englishUi) {
           this.progressDialog.setMessage("Import: " + names[0] + ",waiting...");
        } else {
           this.progressDialog.setMessage("正在导入: " + names[0] + "，请稍候...");
        }
     }
  }
}
