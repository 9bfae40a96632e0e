/*
 * Loads a saved field-test file in the background and draws it on the map's shared overlays. The
 * constructor shows a spinner dialog at once. doInBackground reads the file as GB2312 text, one
 * record per line. Call-event lines become event markers, and sample lines become signal markers,
 * cell-change markers, site markers and sample-to-site lines. Progress is published every fifth
 * sample. onPostExecute dismisses the dialog and, when any sample was read, centres on the last
 * one and adds the overlays to the map. historyLoading is cleared at the end whatever the outcome.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class HistorySignalLoadTask2 extends AsyncTask {
	final SitemapBaiduMap map;
	ProgressDialog progressDialog;

	public HistorySignalLoadTask2(SitemapBaiduMap activity, Context ctx) {
		map = activity;

		// Showing the dialog here means the spinner appears as soon as the task is created, before
		// execute is called.
		progressDialog = new ProgressDialog(ctx, 0);
		if (AppConfig.englishUi) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Loading field test file:" + map.sigFileName);
			progressDialog.setMessage("Waiting...");
			progressDialog.show();
		}
		else {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("正在导入路测文件" + map.sigFileName);
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
		}		
	}

	private GeoPoint loadHistorySignal() {

		// The file is looked up under the SigRecord folder of the configured storage directory,
		// using the name currently held by the activity.
		String fileName = AppConfig.storageDir + "SigRecord/" + map.sigFileName;
		String strLine;
		ArrayList<SiteRecord> records = new ArrayList<SiteRecord>();
		GeoPoint point = null;
		ArrayList<GeoPoint> samplePoints = new ArrayList<GeoPoint>();
		ArrayList<GeoPoint> sitePoints = new ArrayList<GeoPoint>();
		GeoPoint point2 = null;
		BufferedReader reader = null;
		Drawable markIcon;
		int count = 0;
		OverlayItem markItem; 
		String eventText;
		double siteLat, siteLon, lat, lon;
		SiteRecord record;

		// lastCellKey is reset to a marker value so the first sample read starts a new cell
		// sequence instead of continuing the live one.
		map.lastCellKey = "123";
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName), "GB2312"));

			while ((strLine = reader.readLine()) != null) {
				record = new SiteRecord(strLine, map.networkType);

				// Single-valued lines are call events: they get only an event marker and are never
				// stored, counted or linked to a site.
				if (record.singleValued) {
					// call event record
					if (record.latitude <= 90) {
						lon = record.longitude;
						lat = record.latitude;

						// Degrees are scaled to microdegrees and shifted by mapOffset. For
						// example, latitude 31.5 becomes 31500000 plus mapOffset.latOffset.
						point2 = new GeoPoint((int) (lat * 1E6)+map.mapOffset.latOffset, (int) (lon * 1E6)+map.mapOffset.lonOffset);	
						// Call-start text and icon are the defaults, so a singleId matching none
						// of the four codes is still drawn as a call start.
						eventText = "CALL START: \n  ";
						markIcon = map.getResources().getDrawable(R.drawable.callstart);
						if (record.singleId == AppConfig.callStartCode) {
							eventText = "CALL START: \n  ";
							markIcon = map.getResources().getDrawable(R.drawable.callstart);								
						} else if (record.singleId == AppConfig.callBlockedCode) {					
							eventText = "CALL BLOCKED: \n  ";
							markIcon = map.getResources().getDrawable(R.drawable.callblock);
						} else if (record.singleId == AppConfig.callEndCode) {
							eventText = "CALL END: \n  ";
							markIcon = map.getResources().getDrawable(R.drawable.callend);
						} else if (record.singleId == AppConfig.callDroppedCode) {
							eventText = "CALLD ROPPED: \n  ";
							markIcon = map.getResources().getDrawable(R.drawable.calldrop);
						}
						markIcon.setBounds(0, 0, markIcon.getIntrinsicWidth(),
								markIcon.getIntrinsicHeight());

						markItem = new OverlayItem(point2, "Event layer:",
								eventText + record.extra3 + "\n  Cell:  " + record.extra2);
						markItem.setMarker(markIcon);
						map.historyOverlay.addItem(markItem);
					}
					continue;
				}

				// A sample latitude above 90 means the line has no position, and the whole line is
				// skipped.
				if (record.latitude <= 90) {
					records.add(record);
					lon = record.longitude;
					lat = record.latitude;
					siteLon = record.siteLongitude;
					siteLat = record.siteLatitude;

					point = new GeoPoint((int) (lat * 1E6)+map.mapOffset.latOffset, (int) (lon * 1E6)+map.mapOffset.lonOffset);				
					// The sample and site points are added to their lists together, so index i in
					// both lists always refers to the same record; this is what the line drawing
					// below relies on.
					if (record.siteLatitude < 90) {
						samplePoints.add(point);
						point2 = new GeoPoint((int) (siteLat * 1E6)+map.mapOffset.latOffset, (int) (siteLon * 1E6)+map.mapOffset.lonOffset);
						sitePoints.add(point2);
					}

			    	OverlayItem sampleItem = new OverlayItem(point, "History signal layer:", "Sig:" +  record.code + " Dis:" + record.extra4);
			    	Drawable sampleIcon = null;
			    	// networkType 2 picks the CDMA colour scheme and 1 the GSM one;
			    	// signalColorMode selects the shading inside each scheme.
			    	if (map.networkType == 2) {
				    	sampleIcon = SignalColorHelper.iconForCdma(map.signalColorMode,
				    			record, map.getApplicationContext());
			    	} else if (map.networkType == 1) {
				    	sampleIcon = SignalColorHelper.iconForGsm(map.signalColorMode,
				    			record, map.getApplicationContext());
			    	}
			    	sampleIcon.setBounds(0, 0, sampleIcon.getIntrinsicWidth(), sampleIcon.getIntrinsicHeight());
			    	sampleItem.setMarker(sampleIcon);
			    	map.historyOverlay.addItem(sampleItem);
			    	// mark a cell change with a handshake icon
			    	if (!record.extra2.equals(map.lastCellKey)) {
			    		if ("123" != map.lastCellKey) {
			    			markIcon = map.getResources().getDrawable(R.drawable.handshake2_32);
				        	markIcon.setBounds(0, 0, markIcon.getIntrinsicWidth(), markIcon.getIntrinsicHeight());
				        	markItem = new OverlayItem(point, sampleItem.getTitle(), sampleItem.getSnippet());
				        	markItem.setMarker(markIcon);
				        	map.historyOverlay.addItem(markItem);
			    		}
			        	map.lastCellKey = record.extra2;
			    	}

					// point2 here is this sample's site point, set just above; the site marker is
					// added only when the site is known and visible on screen.
					if (record.siteLatitude < 90 && map.isOnScreen(point2)) {
				    	OverlayItem siteItem = new OverlayItem(point2, "Site layer:", record.extra2);
				    	map.towerOverlay.addSiteItem(siteItem);
					}
					count++;
					// For example, after 12 samples progress has been published at counts 5 and
					// 10.
					if (count % 5 == 0)
						publishProgress(new Integer[] { count });
				}
			}

			// A non-null point means at least one sample was read. A new graphics overlay is then
			// built and receives one sample-to-site line per stored pair.
			if (point != null) {				
				map.siteGraphics = new GraphicsOverlay(map.mapView);
				for (int i = 0; i < samplePoints.size(); i++) {
					if (samplePoints.get(i) != null && sitePoints.get(i) != null) {
				    	map.siteGraphics.setData(map.buildLineGraphic(samplePoints.get(i), sitePoints.get(i)));
					}
				}
			}
		} catch (IOException e) {
			// On a read failure the error is logged and the last sample point reached so far is
			// returned.
			map.logger.logError("E LoadHistorySignal info: ", e);
			return point;
		} finally {
			// The reader is closed in every case, and a failure while closing is only printed.
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return point;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadHistorySignal();
	}

    protected void onProgressUpdate(Object... progress) {
        if (!this.isCancelled()) {
            // publishProgress sends a one-element Integer array, so element 0 is the sample count.
            progressDialog.setProgress(((Integer[]) progress)[0]);
    		if (AppConfig.englishUi) {
    			progressDialog.setMessage("Import: " + ((Integer[]) progress)[0] + " lines data...");
    		}
    		else {
    			progressDialog.setMessage("已导入: " + ((Integer[]) progress)[0] + "行路测数据...");
    		}
        }
    }

    protected void onPostExecute(Object result) {
    	
    	// The dialog is dismissed only while the activity is still alive, and any exception while
    	// dismissing is ignored.
    	if (!map.isFinishing()) {
    		try {
    			progressDialog.dismiss();
    			progressDialog = null;
    		} catch (Exception e) {
    			// nothing
    		}
    	}
		GeoPoint point = (GeoPoint)result;
        // A null result means no sample was loaded, so the map is neither moved nor given the
        // history overlays.
        if (point != null) {
        	map.animateToPoint(point);
	        map.overlayList.add(map.siteGraphics);
	        map.overlayList.add(map.historyOverlay);
	        map.overlayList.add(map.towerOverlay);
	        map.mapView.refresh();
        }
        map.historyLoading = false;
	}
}
