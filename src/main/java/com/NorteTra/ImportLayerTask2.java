/*
 * Loads the recorded custom layers from CSV in the background while a cancellable progress dialog
 * is shown. The constructor builds and shows the dialog, and wires its button to
 * CancelClickListener and its cancel event to DialogCancelListener, which cancels this task.
 * doInBackground walks the layer list, reports each recording layer's name and loads it.
 * onPostExecute hands the list to showImportedLayers and closes the dialog.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

final class ImportLayerTask2 extends AsyncTask { 
	public ImportLayerTask2(SiteMapOffline siteMapOffline,
			Context context) {
		offlineMap = siteMapOffline;
		progressDialog = new ProgressDialog(context, 0);
		progressDialog.setButton("cancel", new CancelClickListener(this));
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(0);
		if (AppConfig.englishUi) {
			progressDialog.setTitle("Import self layer:");
			progressDialog.setMessage("Waiting...");
		} else {
			progressDialog.setTitle("导入自定义图层数据");
			progressDialog.setMessage("请稍候...");
		}
		progressDialog.show();
	}
	
	final SiteMapOffline offlineMap;
	ProgressDialog progressDialog;
	
	protected final Object doInBackground(Object... params) {
		ArrayList layers = (ArrayList)params[0];
		// The loop bound is fixed at 8, so the list passed in needs at least 8 FlagHolder entries.
		for (int i = 0; i < 8; i++)
		{
			if (isCancelled()) {
				// A cancelled run returns null instead of the partly loaded list, and AsyncTask
				// then calls onCancelled instead of onPostExecute.
				layers = null;
				break;
			}
			 FlagHolder layer = (FlagHolder)layers.get(i);
			 if (layer.getRecording()) {
				 // The index is stored before loading so the cancel listener knows which entry was
				 // in progress.
				 offlineMap.loadingLayerIndex = i;
				 String[] progress = new String[1];
				 progress[0] = layer.value;
				 publishProgress(progress);
				 layer = offlineMap.loadCsvLayer(i, layer);
				 layers.set(i, layer);
			 }
		}
		return layers;
	}
	
	protected final void onPostExecute(Object result) {
		ArrayList layers = (ArrayList)result;
		offlineMap.layerList = offlineMap.showImportedLayers(layers);
		offlineMap.layerTaskStarted = false;
		// The dialog is dismissed only while the activity is not finishing, and any exception from
		// dismissing it is ignored.
		if (!offlineMap.isFinishing())
		{
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {}
		}
	}
	
	
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		String[] name = (String[])values;
		if (!isCancelled()) {
			if (AppConfig.englishUi)
				progressDialog.setMessage("Import: " + name[0] + "," + "waiting...");
			else
				progressDialog.setMessage("正在导入: " + name[0] + "，请稍候...");
		}
	}


}
