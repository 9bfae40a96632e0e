/*
 * Posts the ArrayList given as the first execute argument through SiteMapHelper.postGsmUpload on a
 * background thread, then clears SiteMapHelper.gsmInfoSent on the UI thread once the post returns.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class ListSaveTask2 extends AsyncTask {
    final SiteMapHelper owner;

    public ListSaveTask2(SiteMapHelper helper) {
        owner = helper;
    }

    protected final Object doInBackground(Object params[]) {
        ArrayList nameValuePairs = (ArrayList) params[0];
        SiteMapHelper.postGsmUpload(nameValuePairs);
        return "";
    }

    protected final void onProgressUpdate(Object progress[]) {
    }

    protected final void onPostExecute(Object result) {
        SiteMapHelper.gsmInfoSent = false;
    }
}
