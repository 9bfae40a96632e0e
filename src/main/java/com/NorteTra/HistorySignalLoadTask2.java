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

/**
 * Reads a saved field-test file in the background and adds event, signal and site markers to the
 * map overlays. A progress dialog is shown meanwhile.
 */
final class HistorySignalLoadTask2 extends AsyncTask {
	final SitemapBaiduMap map;
	ProgressDialog progressDialog;

	/**
	 * The dialog is shown here, so the task must be created on the UI thread.
	 */
	public HistorySignalLoadTask2(SitemapBaiduMap siMap, Context ctx) {
		map = siMap;

		progressDialog = new ProgressDialog(ctx, 0);
		if (AppConfig.englishUi) {
			progressDialog.setProgressStyle(0);
			progressDialog.setTitle("Loading field test file:" + map.sigFileName);
			progressDialog.setMessage("Waiting...");
			progressDialog.show();
		}
		else {
			progressDialog.setProgressStyle(0);
			progressDialog.setTitle("正在导入路测文件" + map.sigFileName);
			progressDialog.setMessage("请稍候...");
			progressDialog.show();
		}		
	}

	/**
	 * Returns the point of the last signal record with latitude at most 90, or null if there is
	 * none. On a read error it returns the point reached so far.
	 */
	private GeoPoint loadHistorySignal() {

		String siFileName = AppConfig.storageDir + "SigRecord/" + map.sigFileName;
		String strLine;
		ArrayList<SiteRecord> siList = new ArrayList<SiteRecord>();
		GeoPoint point = null;
		ArrayList<GeoPoint> centerList = new ArrayList<GeoPoint>();
		ArrayList<GeoPoint> accList = new ArrayList<GeoPoint>();
		GeoPoint point2 = null;
		BufferedReader mBufferedReader = null;
		Drawable towerDraw;
		int count = 0;
		OverlayItem siteConnItem; 
		String sigStr;
		double bearing, accuracy, siLat, siLon;
		SiteRecord aTarget;

		// This marks that no cell has been seen yet, so the first record gets no cell-change
		// marker.
		map.lastCellKey = "123";
		try {
			// The file is decoded as GB2312.
			mBufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(siFileName), "GB2312"));

			while ((strLine = mBufferedReader.readLine()) != null) {
				aTarget = new SiteRecord(strLine, map.networkType);

				// Single-valued lines are call events. They get only an event marker and are never
				// counted or added to the signal list.
				if (aTarget.singleValued == true) {
					// call event record
					if (aTarget.latitude <= 90) {
						siLon = aTarget.longitude;
						siLat = aTarget.latitude;

						// Degrees are scaled to microdegrees and shifted by mapOffset. For
						// example, latitude 31.5 becomes 31500000 plus mapOffset.latSamples.
						point2 = new GeoPoint((int) (siLat * 1E6)+map.mapOffset.latSamples, (int) (siLon * 1E6)+map.mapOffset.lonSamples);	
						sigStr = "CALL START: \n  ";
						// Unknown event ids keep the call-start text and icon.
						towerDraw = map.getResources().getDrawable(R.drawable.callstart);
						if (aTarget.singleId == AppConfig.callStartCode) {
							sigStr = "CALL START: \n  ";
							towerDraw = map.getResources().getDrawable(R.drawable.callstart);								
						} else if (aTarget.singleId == AppConfig.callBlockedCode) {					
							sigStr = "CALL BLOCKED: \n  ";
							towerDraw = map.getResources().getDrawable(R.drawable.callblock);
						} else if (aTarget.singleId == AppConfig.callEndCode) {
							sigStr = "CALL END: \n  ";
							towerDraw = map.getResources().getDrawable(R.drawable.callend);
						} else if (aTarget.singleId == AppConfig.callDroppedCode) {
							sigStr = "CALLD ROPPED: \n  ";
							towerDraw = map.getResources().getDrawable(R.drawable.calldrop);
						}
						towerDraw.setBounds(0, 0, towerDraw.getIntrinsicWidth(),
								towerDraw.getIntrinsicHeight());

						siteConnItem = new OverlayItem(point2, "Event layer:",
								sigStr + aTarget.extra3 + "\n  Cell:  " + aTarget.extra2);
						siteConnItem.setMarker(towerDraw);
						map.historyOverlay.addItem(siteConnItem);
					}
					continue;
				}

				// A latitude above 90 marks a line without a position, so such lines are skipped.
				if (aTarget.latitude <= 90) {
					siList.add(aTarget);
					siLon = aTarget.longitude;
					siLat = aTarget.latitude;
					accuracy = aTarget.accuracy;
					bearing = aTarget.bearing;

					point = new GeoPoint((int) (siLat * 1E6)+map.mapOffset.latSamples, (int) (siLon * 1E6)+map.mapOffset.lonSamples);				
					// Here bearing and accuracy are used as the latitude and longitude of the
					// serving site, but only when bearing is below 90. Each site point is paired
					// with its sample point for a line.
					if (aTarget.bearing < 90) {
						centerList.add(point);
						point2 = new GeoPoint((int) (bearing * 1E6)+map.mapOffset.latSamples, (int) (accuracy * 1E6)+map.mapOffset.lonSamples);
						accList.add(point2);
					}

			    	OverlayItem anOverlay = new OverlayItem(point, "History signal layer:", "Sig:" +  aTarget.code + " Dis:" + aTarget.extra4);
			    	Drawable ovDraw = null;
			    	// networkType 2 and 1 pick different icon sets.
			    	if (map.networkType == 2) {
				    	ovDraw = map.geoHelper.iconForMode(map.signalColorMode,
				    			aTarget, map.getApplicationContext());
			    	} else if (map.networkType == 1) {
				    	ovDraw = map.geoHelper.iconForModeChecked(map.signalColorMode,
				    			aTarget, map.getApplicationContext());
			    	}
			    	ovDraw.setBounds(0, 0, ovDraw.getIntrinsicWidth(), ovDraw.getIntrinsicHeight());
			    	anOverlay.setMarker(ovDraw);
			    	map.historyOverlay.addItem(anOverlay);
			    	// mark a cell change with a handshake icon
			    	if (!aTarget.extra2.equals(map.lastCellKey)) {
			    		if ("123" != map.lastCellKey) {
			    			towerDraw = map.getResources().getDrawable(R.drawable.handshake2_32);
				        	towerDraw.setBounds(0, 0, towerDraw.getIntrinsicWidth(), towerDraw.getIntrinsicHeight());
				        	siteConnItem = new OverlayItem(point, anOverlay.getTitle(), anOverlay.getSnippet());
				        	siteConnItem.setMarker(towerDraw);
				        	map.historyOverlay.addItem(siteConnItem);
			    		}
			        	map.lastCellKey = aTarget.extra2;
			    	}

					// Site markers are added only for sites currently on screen.
					if (aTarget.bearing < 90 && map.isOnScreen(point2)) {
				    	OverlayItem towerOverlay = new OverlayItem(point2, "Site layer:", aTarget.extra2);
				    	map.towerOverlay.addSiteItem(towerOverlay);
					}
					count++;
					// Progress is published every 5 records, so the dialog shows 5, 10, 15 and so
					// on.
					if (count % 5 == 0)
						publishProgress(new Integer[] { count });
				}
			}

			// Each sample-to-site pair becomes a line in a new graphics overlay.
			if (point != null) {				
				map.siteGraphics = new GraphicsOverlay(map.mapView);
				for (int i = 0; i < centerList.size(); i++) {
					if (centerList.get(i) != null && accList.get(i) != null) {
				    	map.siteGraphics.setData(map.buildLineGraphic(centerList.get(i), accList.get(i)));
					}
				}
			}
		} catch (IOException e) {
			// The error is logged and the last point read is still returned, so markers added
			// before the failure are shown.
			map.logger.logError("E LoadHistorySignal info: ", e);
			return point;
		} finally {
			try {
				if (mBufferedReader != null)
					mBufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return point;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return loadHistorySignal();
	}

    protected void onProgressUpdate(Object... progress) {
        if (!this.isCancelled()) {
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
    	
    	// The dialog is dismissed only while the activity is still alive, and errors from
    	// dismissing are ignored.
    	if (!map.isFinishing()) {
    		try {
    			progressDialog.dismiss();
    			progressDialog = null;
    		} catch (Exception e) {
    			// nothing
    		}
    	}
		GeoPoint point = (GeoPoint)result;
        // Overlays are added to the map only when at least one signal point was read.
        // historyLoading is cleared either way.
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
