/*
 * Fetches a driving route from the Google Directions web service in the background and hands it to
 * the SiteMap as a point list decoded from the route's overview polyline. The single argument is
 * an "origin;destination" string. fetchRoute builds the request URL, reads the first route on an
 * HTTP 200 reply and decodes its points. onPostExecute swaps the result into routeList, redraws
 * the route overlay when the list is not empty, and clears routeLoading.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class DirectionsTask extends AsyncTask {
  public DirectionsTask(SiteMap siteMap) {
     super();
     this.siteMap = siteMap;
  }
  final SiteMap siteMap;
  private ArrayList fetchRoute(String... args) {
     // Only the first argument is read, and it must contain a ';'; the split happens before the
     // try block, so a missing destination is not caught here.
     String[] fromAndTo = args[0].split(";");
     String origin = fromAndTo[0];
     String destination = fromAndTo[1];
     ArrayList route = new ArrayList();
     String url = MessageFormat.format("http://maps.google.com/maps/api/directions/json?origin={0}&destination={1}&language=zh-cn&sensor=true",
           origin, destination);
     HttpGet request = new HttpGet(url);

     try {
        BasicHttpParams params = new BasicHttpParams();
        // The connection timeout is gpsTime seconds turned into milliseconds, so a gpsTime of 10
        // gives 10000 ms.
        HttpConnectionParams.setConnectionTimeout(params, this.siteMap.gpsTime * 1000);
        HttpClient client = new DefaultHttpClient(params);
        client.getParams().setParameter("http.useragent", "Mozilla/4.0");
        HttpResponse response = client.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
           String body = EntityUtils.toString(response.getEntity());
           JSONObject json = new JSONObject(body);
           JSONArray routes = json.getJSONArray("routes");
           // Only the first route is used; a JSON error such as an empty routes array jumps to the
           // catch and leaves the list empty.
           JSONObject firstRoute = routes.getJSONObject(0);
           JSONObject polyline = firstRoute.getJSONObject("overview_polyline");
           String points = polyline.getString("points");
           if (points.length() > 0) {
              route = SiteMap.decodePolyline(points);
           }
        }
     } catch (Exception e) {
        AppLog.logError("E setNavi url: ", e);
     }
     // A non-200 reply, an empty points string and any failure all return the empty list created
     // at the start.
     return route;
  }
  @Override
  protected final Object doInBackground(Object[] args) {
     return fetchRoute((String[])args);
  }
  @Override
  protected final void onPostExecute(Object result) {
     ArrayList arrayList = (ArrayList)result;
     this.siteMap.routeList.clear();
     this.siteMap.routeList = arrayList;
     // With an empty list the current route overlay is neither removed nor redrawn; only the
     // loading flag is cleared.
     if (this.siteMap.routeList.size() > 0) {
        this.siteMap.removeRouteOverlay();
        this.siteMap.showRouteOverlay();
     }
     this.siteMap.routeLoading = false;
  }
}
