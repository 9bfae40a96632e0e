/*
 * Imports custom map layers behind a cancellable spinner dialog that the constructor creates and
 * shows at once. doInBackground walks the first eight layer records, loads each one that needs
 * import through loadCsvOverlay and publishes its name for the dialog message. onPostExecute hands
 * the list to updateSelectedOverlays, clears layersLoading and dismisses the dialog. A cancel is
 * handled by DialogCancelListener2 instead.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * [类描述]: 自定义图层导入线程
 */
final class LayerLoadTask2 extends AsyncTask 
{	
	// 业务变量
	final SitemapBaiduMap map;
	ProgressDialog progressDialog;

	// 类构造函数
	public LayerLoadTask2(SitemapBaiduMap map, Context ctx) 
	{
		super();
		this.map = map;
		this.progressDialog = new ProgressDialog(ctx, 0);
		// The button and a back-press both end in the dialog's cancel, which runs
		// DialogCancelListener2.
		this.progressDialog.setButton("cancel", new CancelButtonListener(this));
		this.progressDialog.setOnCancelListener(new DialogCancelListener2(this));
		this.progressDialog.setCancelable(true);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (AppConfig.englishUi) 
		{
			this.progressDialog.setTitle("Import self layer:");
			this.progressDialog.setMessage("Waiting...");
		} 
		else 
		{
			this.progressDialog.setTitle("导入自定义图层数据");
			this.progressDialog.setMessage("请稍候...");
		}
		this.progressDialog.show();
	}

	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		ArrayList<SiteRecord2> arrayList = ((ArrayList[]) params)[0];
		// The list must hold at least eight records, or get throws.
		for (int i = 0; i < 8; i++) 
		{
			if (isCancelled()) 
			{
				arrayList = null;
				break;
			}
			if (arrayList.get(i).needsImport()) 
			{
				// Recorded before loading, so a cancel can mark this layer selected again.
				this.map.loadingLayerIndex = i;
				SiteRecord2 record = arrayList.get(i);
				publishProgress(new String[] { record.compareName });
				record = this.map.loadCsvOverlay(i, record);
				arrayList.set(i, record);
			}
		}
		return arrayList;
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		ArrayList<SiteRecord2> arrayList = (ArrayList<SiteRecord2>) result;
		this.map.layerList = this.map.updateSelectedOverlays(arrayList);
		this.map.layersLoading = false;
		// Dismissing is skipped while the activity is finishing, and any error from dismiss is
		// ignored.
		if (!this.map.isFinishing()) 
		{
			try 
			{
				this.progressDialog.dismiss();
				this.progressDialog = null;
			} 
			catch (Exception e) 
			{
			}
		}
	}

	@Override
	protected final void onProgressUpdate(final Object[] progress) 
	{
		// Progress that arrives after a cancel no longer updates the dialog.
		if (isCancelled())
		{
			return;
		}
		String[] messages = (String[]) progress;
		if (AppConfig.englishUi) 
		{
			this.progressDialog.setMessage("Import: " + messages[0] + ",waiting...");
		}
		else 
		{
			this.progressDialog.setMessage("正在导入: " + messages[0] + "，请稍候...");
		}
	}
}
