/*
 * Replays a saved field-test file onto the map in the background while a progress dialog reports
 * how many samples have been imported. The constructor shows the dialog. loadHistorySignals reads
 * the file line by line into SiteRecords, adds event, sample, handover and site markers and links
 * through the activity, and publishes a count every five plotted samples. onPostExecute closes the
 * dialog, centres the map on the last plotted sample and clears replayRunning. The activity's
 * lastHandoverId is shared state: it is reset at the start and updated per sample to detect cell
 * changes.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.TileMap;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class HistoryImportTask extends AsyncTask<Object, Integer, Object> {
    final SiteMapOffline activity;
    ProgressDialog progressDialog;

    /**
     * The dialog is shown as soon as the task is built, before any work starts. The two branches
     * differ only in their text, and style 0 is the spinner style.
     */
    public HistoryImportTask(SiteMapOffline activity, Context context) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(context, 0);
        if (AppConfig.englishUi) {
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setTitle("Loading field test file:" + activity.sigFileName);
            this.progressDialog.setMessage("Waiting...");
            this.progressDialog.show();
            return;
        }
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setTitle("正在导入路测文件" + activity.sigFileName);
        this.progressDialog.setMessage("请稍候...");
        this.progressDialog.show();
    }

    /**
     * Returns the last sample with latitude 90 or less, or null if there was none. Records with
     * latitude above 90 are skipped as unlocated, and call-event records never become the result.
     */
    private Location loadHistorySignals() {
        // The path is storageDir + "SigRecord/" + sigFileName, so a file t1.txt is read from
        // storageDir + "SigRecord/t1.txt". Lines are decoded as GB2312.
        String filePath = AppConfig.storageDir + "SigRecord/" + this.activity.sigFileName;
        ArrayList<SiteRecord> sigQueue = new ArrayList();
        Location lastSample = null;
        int plotted = 0;
        // With the start value "123", the first sample's cell id is stored without drawing a
        // handover marker.
        this.activity.lastHandoverId = "123";
        BufferedReader in = null;

        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "GB2312"));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                SiteRecord sigRecord = new SiteRecord(line, this.activity.networkType);
                // Single-valued records are call events. They get an event marker only and are not
                // counted toward progress or used as the last sample.
                if (sigRecord.singleValued) {
                    if (sigRecord.latitude <= 90.0d) {
                        Location eventPoint = new Location("");
                        eventPoint.setLatitude(sigRecord.latitude);
                        eventPoint.setLongitude(sigRecord.longitude);
                        // These defaults match the call-start case, so an id matching none of the
                        // four codes is drawn as a call start.
                        int eventIcon = 16;
                        String eventText = "CALL START: \n  ";
                        if (sigRecord.singleId == AppConfig.callStartCode) {
                            eventIcon = 16;
                            eventText = "CALL START: \n  ";
                        } else if (sigRecord.singleId == AppConfig.callBlockedCode) {
                            eventIcon = 17;
                            eventText = "CALL BLOCKED: \n  ";
                        } else if (sigRecord.singleId == AppConfig.callEndCode) {
                            eventIcon = 18;
                            eventText = "CALL END: \n  ";
                        } else if (sigRecord.singleId == AppConfig.callDroppedCode) {
                            eventIcon = 19;
                            eventText = "CALLD ROPPED: \n  ";
                        }
                        // Every marker and link in this method is placed at a position passed
                        // through offsetLocation, never at the raw recorded one.
                        Location eventOnMap = this.activity.offsetLocation(eventPoint);
                        SiteMapOffline.addMarker(eventOnMap, TileMap.getMap(), IconManager.TYPE_TRACK, eventIcon, "Event layer:", "", eventText + sigRecord.extra3 + "\n  Cell:  " + sigRecord.extra2);
                    }
                } else if (sigRecord.latitude <= 90.0d) {
                    sigQueue.add(sigRecord);
                    lastSample = new Location("");
                    lastSample.setLatitude(sigRecord.latitude);
                    lastSample.setLongitude(sigRecord.longitude);
                    Location sitePoint = new Location("");
                    sitePoint.setLatitude(sigRecord.siteLatitude);
                    sitePoint.setLongitude(sigRecord.siteLongitude);
                    // CDMA and GSM records take their colour index from SignalColorHelper with the
                    // current signalMode; any other network type uses index 10.
                    int colorIcon = 0;
                    if (this.activity.networkType == TelephonyManager.PHONE_TYPE_CDMA) {
                        colorIcon = SignalColorHelper.indexForCdma(this.activity.signalMode, sigRecord);
                    } else if (this.activity.networkType == TelephonyManager.PHONE_TYPE_GSM) {
                        colorIcon = SignalColorHelper.indexForGsm(this.activity.signalMode, sigRecord);
                    } else {
                        colorIcon = 10;
                    }
                    Location sampleOnMap = this.activity.offsetLocation(lastSample);
                    // A handover is a change of the cell id in extra2. When the new id does not
                    // contain the stored one, a handover marker is drawn at this sample (except
                    // right after the reset), and the new id is stored.
                    if (!sigRecord.extra2.contains(this.activity.lastHandoverId)) {
                        // This is a reference comparison, so it holds only while lastHandoverId is
                        // still the literal set at the start of the replay.
                        if ("123" != this.activity.lastHandoverId) {
                            SiteMapOffline.addMarker(sampleOnMap, TileMap.getMap(), IconManager.TYPE_TRACK, 15, "HandOver", "", "");
                        }
                        this.activity.lastHandoverId = sigRecord.extra2;
                    }
                    SiteMapOffline.addMarker(sampleOnMap, TileMap.getMap(), IconManager.TYPE_TRACK, colorIcon, "History signal layer:", "", "Sig:" + sigRecord.code + " Dis:" + sigRecord.extra4);
                    // A link to the serving site is drawn only when the site has a position, and a
                    // site marker is added only when isInSiteRange accepts it.
                    if (sigRecord.siteLatitude <= 90.0d) {
                        if (this.activity.isInSiteRange(sitePoint.getLongitude(), sitePoint.getLatitude())) {
                            Location siteOnMap = this.activity.offsetLocation(sitePoint);
                            SiteMapOffline.addMarker(siteOnMap, TileMap.getMap(), IconManager.TYPE_HEAT, 9, "Site layer:", "", sigRecord.extra2);
                            this.activity.drawLink(sampleOnMap, siteOnMap, TileMap.getMap());
                        } else {
                            this.activity.drawLink(sampleOnMap, this.activity.offsetLocation(sitePoint), TileMap.getMap());
                        }
                    }
                    plotted++;
                    // Progress is posted after the 5th, 10th, 15th and so on plotted sample. A
                    // file with 12 samples therefore shows 10 as its last count.
                    if (plotted % 5 == 0) {
                        publishProgress(new Integer[]{Integer.valueOf(plotted)});
                    }
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return lastSample;
        } catch (IOException e) {
            // A read error is logged and ends the import early. Markers already drawn stay on the
            // map, and the last sample so far is returned.
            this.activity.logger.logError("E LoadHistorySignal info: ", e);
            if (in == null) {
                return lastSample;
            }
            try {
                in.close();
                return lastSample;
            } catch (IOException e1) {
                e1.printStackTrace();
                return lastSample;
            }
        } finally {
            // The finally block runs on every path, including the returns above, so the reader is
            // also closed when a non-IO exception escapes.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    protected Object doInBackground(Object... params) {
        return loadHistorySignals();
    }

    protected void onPostExecute(Object result) {
        Location lastSample = (Location) result;
        // The dialog is dismissed only while the activity is not finishing, and any exception from
        // dismiss is ignored.
        if (!this.activity.isFinishing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
            }
        }
        // The map is centred on the last sample only when at least one located sample was plotted.
        if (lastSample != null) {
            // The centre point goes through offsetLocation like the markers, so it lines up with
            // the last sample marker.
            Location lastOnMap = this.activity.offsetLocation(lastSample);
            this.activity.centerOnLastSample(lastOnMap, TileMap.getMap());
            this.activity.mapView.invalidateView();
        }
        // The replay is marked finished whether or not anything was drawn.
        this.activity.replayRunning = false;
    }

    /**
     * values[0] is the running count of plotted samples, and updates arriving after a cancel are
     * dropped. The message text carries the count, for example "Import: 10 lines data...".
     */
    protected void onProgressUpdate(Integer... values) {
        int plottedCount = values[0].intValue();
        if (!isCancelled()) {
            this.progressDialog.setProgress(plottedCount);
            if (AppConfig.englishUi) {
                this.progressDialog.setMessage("Import: " + plottedCount + " lines data...");
            } else {
                this.progressDialog.setMessage("已导入: " + plottedCount + "行路测数据...");
            }
        }
    }
}
