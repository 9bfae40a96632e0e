/*
 * Fetches a driving route between two places in the background and draws it on the offline map.
 * doInBackground passes its string arguments to fetchRoute. fetchRoute calls the Google Directions
 * web service, has the activity decode the first route's overview polyline, and returns the
 * points. onPostExecute runs on the UI thread: it puts the points into routePoints, draws them
 * when there are any, and clears routeTaskRunning.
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

final class DirectionsTask2 extends AsyncTask {
	public DirectionsTask2(SiteMapOffline siteMapOffline) {
		offlineMap = siteMapOffline;
	}
	final SiteMapOffline offlineMap;
	
	/**
	 * args[0] must be "origin;destination". Without a ';', reading ends[1] throws before the try
	 * block.
	 */
	private ArrayList fetchRoute(String... args) {
		String[] ends = args[0].split(";");
		String originStr = ends[0];
		String destinationStr = ends[1];
		ArrayList points = new ArrayList();
		String mapUrl = 
				MessageFormat.format(
					"http://maps.google.com/maps/api/directions/json?origin={0}&destination={1}&language=zh-cn&sensor=true",
				new Object[] { originStr, destinationStr });
		HttpGet request = new HttpGet(mapUrl);
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			// The connection timeout reuses the GPS interval in milliseconds, so an interval of 5
			// seconds gives 5000 ms.
			HttpConnectionParams.setConnectionTimeout(params, offlineMap.gpsIntervalSec * 1000);
			HttpClient client = new DefaultHttpClient(params);
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpResponse resp = client.execute(request);
			// Any status other than 200 leaves points as the empty list.
			if (resp.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(resp.getEntity());
				JSONObject jsonObj = new JSONObject(result);
				JSONArray routes = jsonObj.getJSONArray("routes");
				// Only the first route is read. An empty routes array throws here and ends in the
				// catch.
				JSONObject route = routes.getJSONObject(0);
				JSONObject polyline = route.getJSONObject("overview_polyline");
				String encoded = polyline.getString("points");
				if (encoded.length() > 0) {
					points = offlineMap.decodePolyline(encoded);
				}
			}
		}
		catch (Exception ex) { 
			offlineMap.logger.logError("E setNavi url: ", ex);
		}
		// points starts as an empty list, so a failed request or parse returns an empty list
		// rather than null.
		return points;
	}
	protected final Object doInBackground(Object... params) {
		return fetchRoute((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) { // 取行驶路线点
		ArrayList points = (ArrayList)result;
		// The old list is emptied before it is replaced. The new list, which may be empty, becomes
		// routePoints.
		offlineMap.routePoints.clear();
		offlineMap.routePoints = points;
		if (offlineMap.routePoints.size() > 0)
		{
			offlineMap.drawSearchResult();
			offlineMap.drawRoute();
		}
		// This is reset whether or not a route was drawn.
		offlineMap.routeTaskRunning = false;
	}


}
