/*
 * Sends one offset sample to the server as a form POST on a background thread. doInBackground
 * hands the first ModiMapBounds to postBaiduOffset, which builds eight form fields from its
 * reference coordinates and offsets, posts them and discards the reply. onPostExecute then clears
 * the static upload-started flag on SiteMapHelper.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class BaiduOffsetUploadTask extends AsyncTask<ModiMapBounds, Object, String> {
    final SiteMapHelper owner;

    public BaiduOffsetUploadTask(SiteMapHelper owner) {
        this.owner = owner;
    }

    /**
     * Reads only params[0], and the reference values are divided by 1E06 before formatting. It
     * always returns null, whether or not the post succeeds.
     */
    private static String postBaiduOffset(ModiMapBounds... params) {
        ModiMapBounds offset = params[0];
        ArrayList<NameValuePair> valuePairs = new ArrayList();
        // Rounds to one decimal. For example, refLon 116397000 gives 116.397, which is sent as
        // "116.4"; DecimalFormat rounds half-even by default.
        DecimalFormat df0 = new DecimalFormat("#.0");
        String value = df0.format(offset.refLon / 1E06);
        valuePairs.add(new BasicNameValuePair("LNG01", value));
        value = df0.format(offset.refLat / 1E06);
        valuePairs.add(new BasicNameValuePair("LAT01", value));
        // The same values at two decimals, so 116.397 is sent as "116.40".
        DecimalFormat df1 = new DecimalFormat("#.00");
        value = df1.format(offset.refLon / 1E06);
        valuePairs.add(new BasicNameValuePair("LNG001", value));
        value = df1.format(offset.refLat / 1E06);
        valuePairs.add(new BasicNameValuePair("LAT001", value));
        // The offsets are sent unscaled, in their plain string form.
        value = "" + offset.lonOffset;
        valuePairs.add(new BasicNameValuePair("OFFSETLNG", value));
        value = "" + offset.latOffset;
        valuePairs.add(new BasicNameValuePair("OFFSETLAT", value));
        // The shifted position adds the offset before scaling. For example, 116397000 + 6500 gives
        // "116.4035".
        value = "" + (offset.refLon + offset.lonOffset) / 1E06;
        valuePairs.add(new BasicNameValuePair("LNGBaidu", value));
        value = "" + (offset.refLat + offset.latOffset) / 1E06;
        valuePairs.add(new BasicNameValuePair("LATBaidu", value));
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.useragent", "Mozilla/4.0");
            String servlet = AppConfig.serverUrl + "/sigandroid/upBaiduMapModi.php";
            HttpPost postReq = new HttpPost(servlet);
            postReq.setEntity(new UrlEncodedFormEntity(valuePairs));
            // Only the reply stream is closed and its body is never read. Any exception lands in
            // the empty catch, and null is still returned.
            httpClient.execute(postReq).getEntity().getContent().close();
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
        }
        return null;
    }

    protected String doInBackground(ModiMapBounds... params) {
        return postBaiduOffset(params);
    }

    protected void onPostExecute(String result) {
        // Runs after every attempt, failed or not, because postBaiduOffset never throws.
        SiteMapHelper.baiduUploadStarted = false;
    }

    protected void onProgressUpdate(Object... values) {
    }
}
