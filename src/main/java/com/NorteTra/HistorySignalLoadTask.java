/*
 * Reads a saved drive-test record file on a background thread and turns it into three map
 * overlays: signal markers with site anchors, serving-site markers, and a segment overlay pairing
 * each signal point with its site. Each line is parsed into a SiteRecord; multi-valued records
 * become signal points and single-valued ones become call event markers. The constructor shows a
 * spinner dialog, onProgressUpdate rewrites its message every five signal lines, and onPostExecute
 * dismisses it, adds the overlays and centres on the last signal point. The task shares
 * lastSiteKey, the overlays and the historyLoading flag with SiteMap, and always clears that flag
 * at the end.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class HistorySignalLoadTask extends AsyncTask {
	final SiteMap siteMap;
	ProgressDialog progressDialog;
	public HistorySignalLoadTask(final SiteMap siteMap, final Context context) {
		this.siteMap = siteMap;
		this.progressDialog = new ProgressDialog(context, 0);
		if(AppConfig.englishUi){
			// With the spinner style the running line count is shown only through the
			// message text in onProgressUpdate.
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle("Loading field test file:" + siteMap.sigFileName);
			this.progressDialog.setMessage("Waiting...");
			this.progressDialog.show();
		}else{
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setTitle("正在导入路测文件" + siteMap.sigFileName);
			this.progressDialog.setMessage("请稍候...");
			this.progressDialog
					.show();}
		
	}

	/**
	 * Returns the GeoPoint of the last signal record read, or null if none was read, so the caller
	 * can tell whether there is anything to show.
	 */
	private GeoPoint loadHistorySignals() {
		GeoPoint lastSignalPoint = null;
		String sigFilePath = AppConfig.storageDir + "SigRecord/"
				+ siteMap.sigFileName;
		ArrayList sitePoints = new ArrayList();
		// lines and points are parallel lists: entry i of points is a signal position and entry i
		// of lines is its site position, and both are appended together so they stay the same
		// length.
		ArrayList lines = new ArrayList();
		ArrayList points = new ArrayList();
		// "123" marks that no site has been seen yet
		siteMap.lastSiteKey="123";
		BufferedReader bufferedReader = null;
		try {
			// The file is decoded as GB2312; a file in another encoding may not parse correctly in
			// SiteRecord.
			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(sigFilePath), "GB2312"));
			String dataLine = null;
			int counter = 0;
			GeoPoint sitePoint = null;
			while ((dataLine = bufferedReader.readLine()) != null) {
				SiteRecord cellInfo = new SiteRecord(dataLine, siteMap.phoneType);
				// Only these signal records are counted for progress; call event lines never
				// advance the counter.
				if (!cellInfo.singleValued) {
					// Draw the signal location
					if (cellInfo.latitude <= 90.0) {
						sitePoints.add(cellInfo);

						if (siteMap.isSatellite) {
							// GeoPoint uses integer microdegrees, so 39.9 becomes 39900000;
							// satellite view needs no offset.
							lastSignalPoint = new GeoPoint((int) (1E6 * cellInfo.latitude), (int) (1E6 * cellInfo.longitude));
							// The pair is recorded only when the site coordinates are valid, so a
							// signal without a known site gets a marker but no segment.
							if(cellInfo.siteLatitude<90.0){points.add(lastSignalPoint);sitePoint = new GeoPoint((int) (1E6 * cellInfo.siteLatitude), (int) (1E6 * cellInfo.siteLongitude));lines.add(sitePoint);}
							
						} else {
								// In map view the stored offsets, already in microdegrees, are
								// added after the conversion, e.g. 39900000 + latOffset.
								lastSignalPoint = new GeoPoint(
										(int) (1E6 * cellInfo.latitude) + siteMap.offset.latOffset, 
										(int) (1E6 * cellInfo.longitude) + siteMap.offset.lonOffset);
								if(cellInfo.siteLatitude<90.0){points.add(lastSignalPoint);sitePoint = new GeoPoint((int) (1E6 * cellInfo.siteLatitude) + siteMap.offset.latOffset,(int) (1E6 * cellInfo.siteLongitude) + siteMap.offset.lonOffset);lines.add(sitePoint);}
								
							}

						// The marker snippet shows the record's code and extra4 values; the icon
						// is chosen by phone type and signal mode.
						OverlayItem sigItem = new OverlayItem(lastSignalPoint,"History signal layer:", "Sig:" + cellInfo.code + " Dis:" + cellInfo.extra4); 
										Drawable iconDrawable = null; if
										 (siteMap.phoneType == TelephonyManager.PHONE_TYPE_CDMA){ iconDrawable =
										 SignalColorHelper.iconForCdma(
										 siteMap.signalMode, cellInfo,
										 siteMap.getApplicationContext()); } else
										if (siteMap.phoneType == TelephonyManager.PHONE_TYPE_GSM){
										iconDrawable =
										 SignalColorHelper.iconForGsm(
										   siteMap.signalMode, cellInfo,
										   siteMap.getApplicationContext()); }
										// The bounds have to be set, because a marker drawable with
										// empty bounds does not draw.
										iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
										sigItem.setMarker(iconDrawable);
										siteMap.historySignalOverlay.addItem(sigItem);

										// Only add anchors unique site.
										if (!cellInfo.extra2.equals(siteMap.lastSiteKey))
										{
											
											// The site key changes from "123" on the first record
											// without adding an icon; after that an anchor is
											// placed at the signal point each time the key differs
											// from the previous line's. For keys A, A, B, A the
											// anchors land on the third and fourth records.
											if("123"!=siteMap.lastSiteKey){
												Drawable siteicon = siteMap.getResources().getDrawable(R.drawable.handshake2_32);
												siteicon.setBounds(0, 0,  siteicon.getIntrinsicWidth(), siteicon.getIntrinsicHeight());
												OverlayItem siteItem = new OverlayItem(lastSignalPoint, sigItem.getTitle(), sigItem.getSnippet());
												siteItem.setMarker(siteicon);
												siteMap.historySignalOverlay.addItem(siteItem);
												}
											siteMap.lastSiteKey=cellInfo.extra2;
												
										}
										// Mark the serving site
										if (cellInfo.siteLatitude<90.0 && siteMap.isValidPoint(sitePoint)) {
										OverlayItem directionItem = new OverlayItem(sitePoint,
										"Site layer:", cellInfo.extra2);
										 siteMap.historySiteOverlay.addItem(directionItem);
										 
										 } counter++; if (counter % 5 == 0) { publishProgress(new Integer[]{counter}); }
						 

						
					}
				} else {
					// Draw the CALL START/Block/End/Drop
					if (cellInfo.latitude <= 90.0) {
						GeoPoint callPoint;
						if (siteMap.isSatellite) {callPoint = new GeoPoint((int) (1E6 * cellInfo.latitude), (int) (1E6 * cellInfo.longitude));}
						else {
								 callPoint = new GeoPoint(
										(int) (1E6 * cellInfo.latitude) + siteMap.offset.latOffset, 
										(int) (1E6 * cellInfo.longitude) + siteMap.offset.lonOffset);
							
						}
					// The defaults make any singleId that matches none of the four codes appear as
					// a call start.
					String eventLabel = "CALL START: \n  ";
						Drawable eventIcon =siteMap.getResources().getDrawable(R.drawable.callstart);
						if (cellInfo.singleId == AppConfig.callStartCode) {
							eventLabel = "CALL START: \n  ";
							eventIcon = siteMap.getResources().getDrawable(R.drawable.callstart);
						} else if (cellInfo.singleId == AppConfig.callBlockedCode) {
							eventLabel = "CALL BLOCKED: \n  ";
							eventIcon =siteMap.getResources().getDrawable(R.drawable.callblock);
						} else if (cellInfo.singleId == AppConfig.callEndCode) {
							eventLabel = "CALL END: \n  ";
							eventIcon = siteMap.getResources().getDrawable(R.drawable.callend);
						} else if (cellInfo.singleId == AppConfig.callDroppedCode) {
							eventLabel = "CALLD ROPPED: \n  ";
							eventIcon = siteMap.getResources().getDrawable(R.drawable.calldrop);
						}
						
										eventIcon.setBounds(0, 0, eventIcon.getIntrinsicWidth(), eventIcon.getIntrinsicHeight());
										
				        	      OverlayItem 	cellEventItem = new OverlayItem(
											callPoint,
											"Event layer:",
											 eventLabel 										
														+ cellInfo.extra3
														+ "\n  Cell:  "
														+ cellInfo.extra2);
	   cellEventItem.setMarker(eventIcon); 
       siteMap.historySignalOverlay.addItem(cellEventItem);

					}
				}
		
			}
			
		} catch (IOException ioex) {
			// On a read error, including a missing file, the error is logged and the markers added
			// before it stay in the overlays.
			siteMap.logger.logError("E LoadHistorySignal info: ", ioex);
		} finally {
			if (bufferedReader != null)
				try {
					bufferedReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				} 
		}
		// This overlay is built only when at least one signal point exists, which matches the
		// null check in onPostExecute; after a read error it holds the points read before it.
		if(lastSignalPoint!=null)siteMap.historyLineOverlay = new SegmentOverlay(points,lines);
		return lastSignalPoint;
	}

	protected final Object doInBackground(Object[] params) {
		return loadHistorySignals();
	}

	protected final void onPostExecute(Object result) {
		// result is the value returned by loadHistorySignals, which may be null.
		GeoPoint locationPoint = (GeoPoint) result;
		// The dialog is dismissed only while the activity is still alive; any error from
		// dismissing is ignored.
		if (!siteMap.isFinishing())
			try {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			} catch (Exception e) {
			}
		// With no signal point the overlays are not added, which matters because
		// historyLineOverlay is only created in that case.
		if (locationPoint != null) {
			siteMap.centerAndZoomOnGeoPoint(locationPoint);
			siteMap.overlays.add(siteMap.historyLineOverlay);
			siteMap.overlays.add(siteMap.historySignalOverlay);
			siteMap.overlays.add(siteMap.historySiteOverlay);
			siteMap.mapView.invalidate();
		}
		// Cleared on every path, including empty or unreadable files, so another load can start.
		siteMap.historyLoading = false;
	}

	protected final void onProgressUpdate(Object[] params) {
		Integer[] counter = (Integer[]) params;
		if (!isCancelled()) {
			this.progressDialog.setProgress(counter[0]);
			if(AppConfig.englishUi){
				this.progressDialog.setMessage("Import: " + counter[0]	+ " lines data...");
			}else{
			this.progressDialog.setMessage("已导入: " + counter[0]	+ "行路测数据...");}
		}
	}
}
