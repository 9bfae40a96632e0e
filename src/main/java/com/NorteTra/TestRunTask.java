/*
 * Runs an automated call test on a worker thread: it dials the configured number, waits, counts
 * each call as connected, dropped or blocked, and pauses between rounds. Counters live in
 * siteMap.callDtHelper, and every event is published so the UI thread can update the title summary
 * and draw an event marker. When the loop ends the summary is shown as a toast and callRunning is
 * cleared.
 */
package com.NorteTra;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

final class TestRunTask extends AsyncTask {
	final SiteMap siteMap;
	private boolean running;
	TestRunTask(final SiteMap siteMap) {
		super();
		this.running = true;
		this.siteMap = siteMap;
	}
	
	private String runTestLoop() {
		int round = 0;
		// A cancel ends the loop; onCancelled only runs after it has returned.
		while(round < this.siteMap.callDtHelper.callTimes && !isCancelled()) {
			if(this.running) {
				this.siteMap.callDtHelper.dialNumber(this.siteMap.callDtHelper.calledNumber);
				this.siteMap.callDtHelper.callCount = this.siteMap.callDtHelper.callCount + 1;
				publishProgress(new Integer [] {AppConfig.callStartCode});
				SystemClock.sleep(2000);
				// After a 2 s wait a non-zero callState counts as a call that went through; only
				// these advance round, so blocked calls are retried. With callTimes 3 and one
				// blocked call, four dials are made.
				if(this.siteMap.callDtHelper.callState != 0) {
					++round;
					int sec = 0;
					// The 2 s already waited is subtracted, so a callDuration of 30 waits 28 more
					// seconds.
					while(sec < this.siteMap.callDtHelper.callDuration - 2) {
						SystemClock.sleep(1000);
						++sec;
					}
					// A call still active at the end is hung up and counted as connected; one that
					// went idle earlier counts as dropped.
					if(this.siteMap.callDtHelper.callState != 0) {
						CallDtController.endCurrentCall();
						this.siteMap.callDtHelper.connectedCount = this.siteMap.callDtHelper.connectedCount + 1;
						publishProgress(new Integer [] {AppConfig.callEndCode});
					}
					else {
						this.siteMap.callDtHelper.dropCount = this.siteMap.callDtHelper.dropCount + 1;
						publishProgress(new Integer [] {AppConfig.callDroppedCode});
						SystemClock.sleep(2000);
					}
					
					// No pause follows the final round.
					if(round != this.siteMap.callDtHelper.callTimes) {
						SystemClock.sleep(this.siteMap.callDtHelper.pauseSeconds * 1000);
					}
				}
				else {
					this.siteMap.callDtHelper.failCount = this.siteMap.callDtHelper.failCount + 1;
					publishProgress(new Integer [] {AppConfig.callBlockedCode});
					SystemClock.sleep(2000);
				}
			}
		}
		
		return null;
	}
	protected final Object doInBackground(final Object[] params) {
		return this.runTestLoop();
	}

	protected final void onCancelled() {
		this.running = false;
	}

	protected final void onPostExecute(final Object result) {
		if(AppConfig.englishUi){
		 Toast.makeText(this.siteMap, this.siteMap.callDtHelper.getEnglishSummary(), Toast.LENGTH_LONG).show();
		this.siteMap.setTitleText(this.siteMap.callDtHelper.getEnglishSummary());}
		 else
		    {Toast.makeText(this.siteMap, this.siteMap.callDtHelper.getChineseSummary(), Toast.LENGTH_LONG).show();
		    	this.siteMap.setTitleText(this.siteMap.callDtHelper.getChineseSummary());
		}
		this.siteMap.callRunning = false;
	}

	protected final void onProgressUpdate(final Object[] params) {
		// Each publish carries one event code, read from index 0.
		Integer[] events = (Integer[])params;
        
		try
		{
			if(AppConfig.englishUi){ this.siteMap.setTitleText(this.siteMap.callDtHelper.getEnglishSummary());}
			else
			{ this.siteMap.setTitleText(this.siteMap.callDtHelper.getChineseSummary());}
			// Errors while updating the title or drawing the event are ignored so a UI failure
			// does not affect the test.
			this.siteMap.showCallEvent(events[0]);
		} 
		catch (Exception ex) {}  
	}
}
