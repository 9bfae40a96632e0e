/*
 * Resolves mobile cell sites and signal readings for a signal mapping app. It turns SignalStrength
 * readings into SiteRecord values and finds cell positions in local SQLite databases (site,
 * history, cell monitor and two map-offset stores) or through HTTP lookups against
 * AppConfig.serverUrl and public map services. It also posts measurements, writes text files and
 * raises notifications. A latitude above 90 marks a cell with no position: fixGsmCell and
 * fixCdmaCell try one source after another, each only while that marker remains, then record the
 * cell in AppConfig.lostCells. Static Boolean flags shared by all callers let each kind of
 * background task or one-shot upload start only once while its flag is set. Every network and
 * database call blocks the calling thread, and nearly every method only logs or swallows its
 * exceptions and returns a default or its input unchanged.
 */
package com.NorteTra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance methods hand this object to the background tasks they start; static and instance
 * methods alike read and set the class-wide flags below.
 */
public final class SiteMapHelper {
	/**
	 * Set by both uploadCdmaReport and uploadGsmReport, so once either one sends a report both
	 * return early; this class only ever sets it to true.
	 */
	static Boolean cellGpsSent = false;
	/**
	 * Set by uploadCdmaInfo once it has queued an upload; while it is true, further calls return
	 * without sending.
	 */
	static Boolean cdmaInfoSent = false;
	/**
	 * GSM counterpart of cdmaInfoSent, set by uploadGsmInfo.
	 */
	static Boolean gsmInfoSent = false;
	/**
	 * Guards startServerInfoTask so that only one ServerInfoTask is started while it is true.
	 */
	static Boolean serverInfoTaskStarted = false;
	/**
	 * Guards startSendTask: a second call while it is true drops its text without starting a task.
	 */
	static Boolean sendTaskStarted = false;
	/**
	 * Guards startPushTask the same way for BackgroundSaveTask2.
	 */
	static Boolean pushTaskStarted = false;
	/**
	 * Set by recordLostCell when it starts a LostCellSearchTask; while it is true, later lost
	 * cells are still added to AppConfig.lostCells but start no search.
	 */
	static Boolean searchStarted = false;
	/**
	 * Set by fixCdmaCell when it starts a CellListLoadTask after the coordinate script has placed
	 * a cell.
	 */
	static Boolean cdmaSearchStarted = false;
	/**
	 * Set by fixGsmCell when it starts a BackgroundListTask after fetchGsmCoords has placed a
	 * cell.
	 */
	static Boolean gsmSearchStarted = false;
	/**
	 * Set by convertToBaidu right after it starts a BaiduOffsetUploadTask.
	 */
	static Boolean baiduUploadStarted = false;
	/**
	 * Re-entry guard for convertToBaidu: a call made while a conversion is running returns its
	 * ModiMapBounds untouched. The flag is set before the request and cleared after the parse,
	 * whether or not the parse succeeded.
	 */
	private static Boolean baiduConverting = false;

	/**
	 * Takes longitude before latitude, unlike Location.distanceBetween, so the arguments are
	 * swapped into latitude-first order for that call. The distance in metres is formatted with
	 * AppConfig.integerFormat and parsed back, so the returned float keeps only the precision that
	 * format prints.
	 */
	public static float distanceMeters(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		// distanceBetween puts the distance in index 0 and the initial bearing in index 1; only
		// the distance is used.
		float result[] = new float[2];

		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2,
				result);

		return Float.parseFloat(AppConfig.integerFormat
				.format(result[0]));
	}

	/**
	 * Sums the row counts of the three site tables. Each cursor is closed before the next query,
	 * and the last one is closed in finally. If a query throws, for example because a table is
	 * absent, the total counted so far is returned.
	 */
	public static int countSiteRecords(Context context) {
		int iCnt = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			SiteDbHelper siteDbHelper = new SiteDbHelper(context, "SCDB.db");
			db = siteDbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from SiteDataBaseTabletest2",
					null);
			iCnt = cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTable2", null);
			iCnt = iCnt + cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTable3", null);
			iCnt = iCnt + cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return iCnt;
	}

    /**
     * Returns the whole minutes from a 'yyyy-MM-dd HH:mm' time in the device's zone up to now. The
     * division truncates toward zero, so 119 seconds ago gives 1, and a time in the future gives a
     * negative count. The parse ignores text after the minutes, such as seconds, and text that
     * fails to parse gives 0.
     */
    public static int minutesSince(String time){
    	int minutes;
    	minutes = 0;
    	long millis=0;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");   	
    	try {
    		millis = sdf.parse(time).getTime();
    		Date now=new Date(System.currentTimeMillis());
    		millis=now.getTime()-millis;
    		minutes=(int)(millis/60000);
		} catch (Exception e) {
		}
		
    	return minutes;
    }
	
	
	/**
	 * Builds a CDMA/EVDO record with no position: longitude and latitude are left as SiteRecord
	 * sets them.
	 */
	public static SiteRecord buildSignalInfo(SignalStrength signalStrength){
		SiteRecord siteRecord = new SiteRecord();
		// The Ec/Io values come in tenths of a dB and integer division
		// cuts them to whole dB: -75 becomes -7. code joins the five values, for example
		// "-85:-7:-90:-6:8".
		siteRecord.cdmaDbm = signalStrength.getCdmaDbm();
		siteRecord.cdmaEcio = signalStrength.getCdmaEcio()/10;
		siteRecord.evdoDbm = signalStrength.getEvdoDbm();
		siteRecord.evdoEcio = signalStrength.getEvdoEcio()/10;
		siteRecord.evdoSnr = signalStrength.getEvdoSnr();
		siteRecord.code= siteRecord.cdmaDbm + ":" + siteRecord.cdmaEcio + ":"
				+ siteRecord.evdoDbm + ":" + siteRecord.evdoEcio + ":"
				+ siteRecord.evdoSnr;
		// extra3 carries the capture time as 'yyyy-MM-dd HH:mm:ss'; uploadCdmaReport later sends
		// it as the date field.
		siteRecord.extra3 = SiteMapHelper.currentDateTime();
		return siteRecord;
	}
	
	/**
	 * Sets the same signal fields as buildSignalInfo plus the fix from locationInfo. The signal
	 * part is written out separately here, so a change to the code string has to be made in both
	 * methods.
	 */
	public static SiteRecord buildSignalInfoWithGps(SignalStrength signalStrength,
			LocationInfo locationInfo){
		SiteRecord siteRecord = new SiteRecord();
		siteRecord.cdmaDbm = signalStrength.getCdmaDbm();
		siteRecord.cdmaEcio = signalStrength.getCdmaEcio()/10;
		siteRecord.evdoDbm = signalStrength.getEvdoDbm();
		siteRecord.evdoEcio = signalStrength.getEvdoEcio()/10;
		siteRecord.evdoSnr = signalStrength.getEvdoSnr();
		siteRecord.code= siteRecord.cdmaDbm + ":" + siteRecord.cdmaEcio + ":"
				+ siteRecord.evdoDbm + ":" + siteRecord.evdoEcio + ":"
				+ siteRecord.evdoSnr;
		siteRecord.longitude = locationInfo.longitude;
		siteRecord.latitude = locationInfo.latitude;
		siteRecord.extra3 = SiteMapHelper.currentDateTime();
		return siteRecord;
	}
	
	/**
	 * Refreshes only the CDMA dBm and Ec/Io of an existing record, in place, and returns the same
	 * object. code, extra3 and the EVDO fields keep their earlier values, so code no longer
	 * reflects the new numbers.
	 */
	public static SiteRecord applyCdmaSignal(SignalStrength signalStrength, SiteRecord siteRecord) {
		siteRecord.cdmaDbm = signalStrength.getCdmaDbm();
		siteRecord.cdmaEcio = signalStrength.getCdmaEcio() / 10;
		return siteRecord;
	}
	
	/**
	 * Asks the server's CDMA lookup script for the cell's position by SID, NID and BID. The reply
	 * is split on commas: field 1 is longitude, field 2 is latitude and field 0 is not read. A
	 * reply with fewer than three fields or non-numeric values leaves the cell as it was. In
	 * English UI mode no request is made.
	 */
	private CdmaCellInfo fetchCdmaCoords(CdmaCellInfo cellInfo) {//Juhe
		if (!AppConfig.englishUi) {
			HttpEntity entityResponse = null;
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpGet httpGet = new HttpGet(AppConfig.serverUrl
					+ "/cellgps/CDMAJuheModi.php?SID="
					+ cellInfo.getSystemId() + "&NID=" + cellInfo.getNetworkId()
					+ "&BID=" + cellInfo.getBaseStationId());

			try {
				HttpResponse response = client.execute(httpGet);
				entityResponse = response.getEntity();
				if (entityResponse != null) {
					InputStream inputStream = entityResponse.getContent();
					// readStream ends each line with a newline, so the last field carries one;
					// Double.parseDouble trims surrounding whitespace, so that field still parses.
					String rString = SiteMapHelper.readStream(inputStream);
					try {
						inputStream.close();
						String[] parts = rString.split(",");
						Double dLon = Double.parseDouble(parts[1]);
						Double dLat = Double.parseDouble(parts[2]);

						cellInfo.longitude = dLon;
						cellInfo.latitude = dLat;
						// fixed records that a remote source supplied the position; fixCdmaCell
						// itself decides by latitude, not by this flag.
						cellInfo.fixed = true;
					} catch (Exception eException) {
					}
					inputStream.close();
				}
			} catch (Exception e) {
				AppLog.logError("E: juhe get CDMA  ", e);
			}
		}
		return cellInfo;
	}

	/**
	 * First network lookup for a GSM cell, run only while the cell has no position. It sends MCC
	 * 460, MNC 0, the LAC and the full cell id through convertCellParts, and the reply is
	 * 'latitude,longitude'. On failure the reply is the text 'null', which splits into a single
	 * field, so reading parts[1] throws and the reply is only logged.
	 */
	private CellSite searchCellOnNet(CellSite cellSite) {
		if (cellSite.lat > 90) {
			String[] cellParts = new String[4];
			cellParts[0] = 460 + "";
			cellParts[1] = 0 + "";
			cellParts[2] = cellSite.getLac() + "";
			cellParts[3] = cellSite.getFullCid() + "";

			String reply = convertCellParts(cellParts);
			String[] parts = reply.split(",");
			try {
				// Index 1 is longitude and index 0 is latitude, the order in which
				// convertCellIdToGps appends them.
				Double dLon = Double.parseDouble(parts[1]);
				Double dLat = Double.parseDouble(parts[0]);
				cellSite.lon = dLon;
				cellSite.lat = dLat;
			} catch (Exception eException) {
				AppLog.logMessage("E: Sch Cell on Net parseDouble:" + reply);
			}
		}

		return cellSite;
	}

	/**
	 * mode is the MNC that fixGsmCell passes: 1 queries gsmsch1 before gsmsch0, and any other
	 * value queries gsmsch0 before gsmsch1. The second query runs only when the first left
	 * latitude above 90. In English UI mode the cell is returned untouched.
	 */
	private static CellSite searchCellByMode(CellSite cellSite, String sPhoneIMEI, int mode) {
		if (!(AppConfig.englishUi)) {
			if (mode == 1) {
				if (cellSite.lat > 90)
					cellSite = searchGsmSchedule(cellSite, sPhoneIMEI, 1);
				if (cellSite.lat > 90)
					cellSite = searchGsmSchedule(cellSite, sPhoneIMEI, 0);
			} else {
				if (cellSite.lat > 90)
					cellSite = searchGsmSchedule(cellSite, sPhoneIMEI, 0);
				if (cellSite.lat > 90)
					cellSite = searchGsmSchedule(cellSite, sPhoneIMEI, 1);
			}
		}
		return cellSite;
	}
	
	

	/**
	 * Formats the current time in the device's zone; the preset string is returned only if
	 * formatting throws.
	 */
	public static String currentDateTime() {
		String sdatetime = "2000-00-00 00:00:00";
		try {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdatetime = sdf.format(d);

			// 当前时间
		} catch (Exception e) {
		}
		return sdatetime;
	}
	

	/**
	 * Reverse-geocodes through a public address service. The first parameter goes into lngy and
	 * the second into lngx, and getAddressFromCoords passes latitude first, so lngy carries
	 * latitude. The body is read in 128-byte chunks, decoded with the platform charset, and the
	 * address is taken from row.address. Any failure, including a missing key, is logged and
	 * returns an empty string, which makes getAddressFromCoords fall back to its second service.
	 */
	private String addressFromLonLatJuhe(double lngY, double lngX) {
		String sAddress = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			String sReq = "http://lbs.juhe.cn/api/getaddressbylng?lngx="
					+ lngX + "&lngy=" + lngY;
			HttpGet get = new HttpGet(sReq);
			HttpResponse httpResponse = httpclient.execute(get);
			// < 取得回应运行结果 >
			HttpEntity httpEntity = httpResponse.getEntity();

			InputStream inputStream = httpEntity.getContent();

			if (inputStream != null) {
				// 获取返回数据
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int index;
				byte[] buffer = new byte[128]; // 128byte
				while ((index = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, index);
				}

				String strResult = new String(outputStream.toByteArray());

				JSONObject jsonObjID = new JSONObject(strResult);
				JSONObject jsonObj = jsonObjID.getJSONObject("row");
				sAddress = jsonObj.getString("address");
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logError("I: getAddressFromLonLatjh err", e);
		}
		AppLog.logMessage("I: getAddressFromLonLat sAddressjh:" + sAddress);
		return sAddress;
	}

	/**
	 * Maps a TelephonyManager network type to its name; a code that is not listed yields a single
	 * space, not 'UNKNOWN'.
	 */
	public static String networkTypeName(int iTypeNumber) {
		String result = " ";
		switch (iTypeNumber) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			result = "UNKNOWN";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			result = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			result = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			result = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			result = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			result = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			result = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			result = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			result = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			result = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			result = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			result = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			result = "EVDO_B";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			result = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			result = "EHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			result = "HSPAP";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Posts a cell query to a mobile maps endpoint and reads a binary reply. cellid is first cut
	 * to its low 16 bits, so 70000 becomes 4464. The reader skips a short and a byte, then reads
	 * an int status. When the status is 0 it reads latitude and longitude as ints in millionths of
	 * a degree and skips one more int. The result is 'latitude,longitude', or the text 'null' for
	 * a non-zero status or any exception.
	 */
	private String convertCellIdToGps(int lac, int cellid) {
		StringBuilder buf = new StringBuilder();
		cellid = cellid & 0xFFFF;
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost request = new HttpPost(
					"http://mobilemaps.clients.google.com/glm/mmap");

			request.setEntity(new CellIdRequestEntity(cellid, lac));

			HttpResponse response = client.execute(request);
			HttpEntity entityResponse = response.getEntity();
			InputStream inputStream = entityResponse.getContent();
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			dataInputStream.readShort();
			dataInputStream.readByte();
			int code = dataInputStream.readInt();
			if (code == 0) {
				// Dividing by one million turns millionths into degrees: 39904200 becomes 39.9042.
				double latitude = (double) dataInputStream.readInt() / 1000000;
				double longitude = (double) dataInputStream.readInt() / 1000000;
				dataInputStream.readInt();
				buf.append(latitude);
				buf.append(",");
				buf.append(longitude);
				String sGPSStr = buf.toString();
				AppLog.logMessage("I: convertCellID2GPS  " + lac + " "
						+ cellid + " " + sGPSStr);
				return sGPSStr;
			}
		} catch (Exception e) {
			return "null";
		}
		return "null";
	}

	/**
	 * Asks the server to locate a GSM cell by city and cell id. An MNC of 1 switches to the
	 * gsmschbycity1 script. The raw reply text is returned unparsed, including readStream's
	 * trailing newline. A failed request or English UI mode gives an empty string.
	 */
	public static String searchGsmCellByCity(CellSite cellSite,
			String sPhoneIMEI) {
		if (AppConfig.englishUi)
			return "";
		else {
			HttpEntity entityResponse = null;
			String rString = "";

			ArrayList nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("PCIMEI", sPhoneIMEI));

			// CITY takes cellSite.operator and CELL takes getCid. The form is later encoded as
			// UTF-8, so non-ASCII text in CITY is sent intact.
			nameValuePairs.add(new BasicNameValuePair("CITY", cellSite.operator));
			nameValuePairs.add(new BasicNameValuePair("CELL", cellSite.getCid()
					+ ""));

			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter("http.useragent", "Mozilla/4.0");
				HttpPost httpPost = new HttpPost(AppConfig.serverUrl
						+ "/cellgps/gsmschbycity0.php");

				if (cellSite.mnc == 1) {
					httpPost = new HttpPost(AppConfig.serverUrl
							+ "/cellgps/gsmschbycity1.php");
				}
				// 添加请求参数到请求对象
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				HttpResponse response = client.execute(httpPost);
				entityResponse = response.getEntity();

				if (entityResponse != null) {
					InputStream inputStream = entityResponse.getContent();
					rString = SiteMapHelper.readStream(inputStream);
					inputStream.close();
				}
			} catch (Exception e) {
			}
			return rString;
		}
	}

	/**
	 * Reads the whole stream as text in the platform charset, one line at a time, and turns every
	 * line ending into '\n', so a non-empty body always ends with a newline. The stream is closed
	 * here. An IOException mid-read returns what was read so far, and a null stream throws a
	 * NullPointerException to the caller.
	 */
	public static String readStream(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Finds cached monitor info for a dash-separated key and returns columns 1 and 2 of the first
	 * matching row as 'a;b', or null. A key with fewer than two parts returns null without opening
	 * the database. An exact LIKE match comes first, so % or _ in the key act as wildcards. Then a
	 * two-part key 'A-B' retries as '*-B', and a three-part key 'A-B-C' as 'A-*-C' and then
	 * '*-*-C'. The star is not a LIKE wildcard, so these fallbacks only hit rows that store it
	 * literally. Keys with four or more parts get no fallback.
	 */
	public static String lookupCellMonitor(String sCellKey, Context context) {
		String sCellInfo = null;

		String[] sCellKeyarr = sCellKey.split("-");
		if (sCellKeyarr.length < 2) {
			return sCellInfo;
		}

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			CellMonitorDbHelper celldbHelper = new CellMonitorDbHelper(context,
					"CellMonitorDB.db");
			db = celldbHelper.getReadableDatabase();
			String sQuery = "select * from CellMonitorTable where(CellID like ?)";

			cursor = db.rawQuery(sQuery, new String[] { sCellKey });

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				sCellInfo = cursor.getString(1) + ";"
						+ cursor.getString(2);
			} else {
				// The first cursor is closed before it is replaced, because the finally block
				// closes only the cursor still referenced.
				cursor.close();
				if (sCellKeyarr.length == 2) {
					cursor = db.rawQuery(sQuery,
							new String[] { "*-" + sCellKeyarr[1] });

					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						sCellInfo = cursor.getString(1) + ";"
								+ cursor.getString(2);
					}
				} else if (sCellKeyarr.length == 3) {
					// Example: the key 13-250-9012 tries 13-*-9012 here and *-*-9012 below.
					cursor = db.rawQuery(sQuery, new String[] {
							sCellKeyarr[0] + "-*-" + sCellKeyarr[2] });
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						sCellInfo = cursor.getString(1) + ";"
								+ cursor.getString(2);
					} else {
						cursor.close();
						cursor = db.rawQuery(sQuery,
								new String[] { "*-*-" + sCellKeyarr[2] });
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							sCellInfo = cursor.getString(1) + ";"
									+ cursor.getString(2);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return sCellInfo;
	}
	

	/**
	 * Java bytes are signed, so a negative value is lifted by 256 into 0..255 before hex
	 * conversion. Values below 16 get a leading zero so that every byte gives two digits. Example:
	 * -1 gives 'FF' and 10 gives '0A' after upper-casing.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString().toUpperCase();
	}

	/**
	 * Expects at least four strings: two numeric leading fields, then LAC and cell id. The leading
	 * two are only checked by parsing and are not passed on, so MCC and MNC do not affect the
	 * query. Fewer than four parts or any non-integer field returns the text 'null'.
	 */
	private String convertCellParts(String[] parts) {
		String sGPSStr = "null";
		if (parts.length < 4)
			return sGPSStr;

		try {
			// parts[0] and parts[1] must be numeric
			Integer.parseInt(parts[0]);
			Integer.parseInt(parts[1]);

			int lac = Integer.parseInt(parts[2]);
			int cid = Integer.parseInt(parts[3]);

			sGPSStr = convertCellIdToGps(lac, cid);
			return sGPSStr;
		} catch (Exception e) {
			return sGPSStr;
		}

	}
	
	/**
	 * Appends each string in dataArray as a line to SigRecord/<name>.txt under
	 * AppConfig.storageDir, which is joined without a separator and so must end with one. A null
	 * or empty name becomes the current file-safe time plus '_Siginfo'. The caller's own list is
	 * cleared only after every line is written, then returned. If an exception occurs it keeps all
	 * its entries, even ones already written. A null or empty list is returned as it is.
	 */
	public static ArrayList writeSigRecords(ArrayList dataArray,
			String sFileName) {
		if (!(dataArray == null || dataArray.isEmpty())) {
			try {
				String sFilePath = null;
				File fFileDir = null;

				fFileDir = new File(AppConfig.storageDir + "SigRecord");
				if (sFileName == null || sFileName.length() == 0)
					sFileName = SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
				sFilePath = AppConfig.storageDir + "SigRecord/" + sFileName +".txt";
				
				File fOutputFile = new File(sFilePath);
				if (!fFileDir.exists()) {
					fFileDir.mkdirs();
				}
				if (!fOutputFile.exists()) {
					fOutputFile.createNewFile();
				}

				// FileWriter opens in append mode, so repeated calls with the same name add to the
				// same file; createNewFile above only makes sure the file exists.
				FileWriter fileWriter = new FileWriter(sFilePath, true);

				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

				for (int i = 0; i < dataArray.size(); i++) {
					// An element that is not a String throws ClassCastException here, which the
					// catch below prints and drops.
					bufferedWriter.write((String) dataArray.get(i));
					bufferedWriter.newLine();
					bufferedWriter.flush();
				}

				dataArray.clear();

				bufferedWriter.close();
				fileWriter.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataArray;
	}
	
	/**
	 * Appends 'longitude,latitude,label,style,datetime' to MyFavorLocation.csv, encoded as GB2312.
	 * A latitude above 90 means no position and writes nothing. NaN also fails the test, because
	 * any comparison with NaN is false. Any I/O error is printed and dropped.
	 */
	public static void saveFavorLocation(double longitude, double latitude,
			String sLabel, int iStyle) {
		if (!(latitude <= 90)) {
			return;
		}

		String result = "" + longitude;

		result += "," + latitude;
		
		result += "," + sLabel;
		
		result += "," + iStyle;

	    result += "," + SiteMapHelper.currentDateTime();

		try {
			String sFilePath = null;
			File fFileDir = null;
			File fTextFile = null;

			fFileDir = new File(AppConfig.storageDir);
			sFilePath = AppConfig.storageDir + "MyFavorLocation.csv";
			fTextFile = new File(sFilePath);
			if (!fFileDir.exists()) {
				fFileDir.mkdirs();
			}
			if (!fTextFile.exists()) {
				fTextFile.createNewFile();
			}

			FileOutputStream fOutputStream = new FileOutputStream(
					AppConfig.storageDir + "MyFavorLocation.csv", true);
			OutputStreamWriter streamWriter = new OutputStreamWriter(
					fOutputStream, "GB2312");
			BufferedWriter bufferedWriter = new BufferedWriter(streamWriter);

			bufferedWriter.write(result);
			bufferedWriter.newLine();
			bufferedWriter.flush();

			bufferedWriter.close();
			streamWriter.close();
			fOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts a message notification under id 1, apart from the service notification's id 0, so
	 * cancelNotification leaves it alone. iWhich picks one of three titles (1, 2, or anything
	 * else), and applyServerInfo passes its info type here. Tapping opens mAlertActivity, reusing
	 * it when it is already on top, and FLAG_AUTO_CANCEL removes the notification on tap.
	 */
	public static void showNotification(Context context, String sMessage, int iWhich) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, mAlertActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

		Notification n = null;

		if (AppConfig.englishUi) {
			n = new Notification(R.drawable.mobile_16, "SignalSitemap",
					System.currentTimeMillis());
		} else {
			n = new Notification(R.drawable.mobile_16, "基站信息路测",
					System.currentTimeMillis());
		}

		n.flags |= Notification.FLAG_AUTO_CANCEL;

		String sTitle = "";

		if (AppConfig.englishUi) {// English: no notification is shown
		} else {
			if (iWhich == 1) {
				sTitle = "SignalSiteMap 更新";
			} else if (iWhich == 2) {
				sTitle = "SignalSiteMap 最新活动";
			} else {
				sTitle = "SignalSiteMap 问候";
			}
			n.setLatestEventInfo(context, sTitle, sMessage, pi);
			nm.notify(1, n);
		}
	}

	

	/**
	 * Inserts one CellID/Info row into the monitor table with no duplicate check;
	 * lookupCellMonitor reads whichever matching row comes first. SQLiteDatabase.insert reports a
	 * failed insert by returning -1 rather than throwing.
	 */
	public static void saveCellMonitor(String sCellID, String sInfo,
			Context context) {

		SQLiteDatabase db = null;
		try {
			CellMonitorDbHelper dbHelper = new CellMonitorDbHelper(
					context, "CellMonitorDB.db");
			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("CellID", sCellID);
			values.put("Info", sInfo);

			db.insert("CellMonitorTable", null, values);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Posts the caller's name/value pairs to the GSM upload script and discards the reply. The
	 * request blocks, and any failure is swallowed, so the caller cannot tell whether the data
	 * arrived.
	 */
	static void postGsmUpload(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidUpGSM.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Counts the rows of cellInfoDataBase in SCDB.db, or returns 0 when the database or table
	 * cannot be read.
	 */
	public static int countCellInfoRecords(Context context) {
		int iCnt = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			SiteDbHelper siteDbHelper = new SiteDbHelper(context, "SCDB.db");
			db = siteDbHelper.getReadableDatabase();

			cursor = db.rawQuery("select * from cellInfoDataBase", null);
			iCnt = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return iCnt;
	}
	
	
	/**
	 * Parses a 'yyyy-MM-dd' date as local midnight and returns minutes since the epoch, on the
	 * same scale as dateTimeToMinutes for the comparison in applyServerInfo. Unparseable text
	 * gives 0.
	 */
	public static int dateToMinutes(String time){
    	long tmp=0;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   	
    	try {
    		tmp = sdf.parse(time).getTime()/60000;       		    		      		
		} catch (Exception e) {
		}
		
    	return (int)tmp;
    }
	

	/**
	 * Fills a CDMA cell from its history row, matched on BSID, SID and NID. Columns are read by
	 * position (0 longitude, 1 latitude, 2 label, 8 info), so the table's column order must stay
	 * as it is. With several matches the first is used. With none, or on error, the cell comes
	 * back unchanged and located keeps its value.
	 */
	public static CdmaCellInfo loadCdmaHistory(CdmaCellInfo cdmaCellInfo,
			Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context,
					"HistorySiteDataBase.db");
			db = historyDb.getReadableDatabase();
			cursor = db.query("HistorySiteDataBaseTable", null, "BSID = "
					+ String.valueOf(cdmaCellInfo.getBaseStationId()) + " AND SID = "
					+ String.valueOf(cdmaCellInfo.getSystemId()) + " AND NID = "
					+ String.valueOf(cdmaCellInfo.getNetworkId()), null, null,
					null, null);

			// 这里的7个参数含意如下：
			// 第1个参数（String
			// table）：要查询的表名，相当于select语句中的from关键字后面的部分，如果需要进行多表联查的话，多个表名之间用逗号分隔。
			// 第2个参数（String[] columns）：要查询的列名，即select子句中要查询的列。
			// 第3个参数（String selection）：查询条件子句，相当于select语句的where关键字后面的部分
			// 第4个参数（String[] selectionArgs）：查询参数
			// 第5个参数（String groupBy）：分组语句，相当于select语句的group
			// by关键字后面的部分
			// 第6个参数（String having）：分组条件，相当于select语句的having关键字后面的部分
			// 第7个参数（String orderBy）：排序语句，相当于select语句的order
			// by关键字后面的部分

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				try {
					cdmaCellInfo.longitude = cursor.getDouble(0);
					cdmaCellInfo.latitude = cursor.getDouble(1);
					cdmaCellInfo.address = cursor.getString(2);

					cdmaCellInfo.cellInfo = cursor.getString(8);
					cdmaCellInfo.located = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return cdmaCellInfo;
	}

	/**
	 * Asks the server's GSM lookup script for a position by LAC and CID. After trimming, the
	 * literal two-character texts '/n', '/t' and '/r' are removed. The reply is then split on
	 * commas, with field 1 as longitude and field 2 as latitude. A malformed reply is logged and
	 * leaves the cell unchanged, a failed request is ignored, and English UI mode skips the
	 * request.
	 */
	private CellSite fetchGsmCoords(CellSite cellSite) {
		if (!AppConfig.englishUi) {
			HttpEntity entityResponse = null;
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpGet httpGet = new HttpGet(AppConfig.serverUrl
					+ "/cellgps/GSMLBSModi.php?LAC=" + cellSite.getLac()
					+ "&CID=" + cellSite.getCid());

			try {
				HttpResponse response = client.execute(httpGet);
				entityResponse = response.getEntity();
				if (entityResponse != null) {
					InputStream inputStream = entityResponse.getContent();
					String rString = SiteMapHelper.readStream(inputStream);
					try {
						inputStream.close();

						rString = rString.trim();
						rString = rString.replaceAll("/n|/t|/r", "");
						String[] parts = rString.split(",");
						Double dLon = Double.valueOf(parts[1].trim());
						Double dLat = Double.valueOf(parts[2].trim());

						cellSite.lon = dLon;
						cellSite.lat = dLat;
					} catch (Exception eException) {
						AppLog.logError("E:   ", eException);
					}
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return cellSite;
	}

	/**
	 * GSM version of loadCdmaHistory: it matches on CID and LAC, reads the same column positions
	 * and sets hasGps on success.
	 */
	public static CellSite loadGsmHistory(CellSite cellSite, Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context,
					"HistorySiteDataBase.db");
			db = historyDb.getReadableDatabase();
            cursor = db.query("HistorySiteDataBaseTable", null, "CID = "
					+ String.valueOf(cellSite.getCid()) + " AND LAC = "
					+ String.valueOf(cellSite.getLac()), null, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				try {
					cellSite.lon = cursor.getDouble(0);
					cellSite.lat = cursor.getDouble(1);
					cellSite.label = cursor.getString(2);
					cellSite.info = cursor.getString(8);
					cellSite.hasGps = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return cellSite;
	}

	private static CellSite searchGsmSchedule(CellSite cellSite, String sPhoneIMEI,
			int mode) {
		// cellSite is the caller's object, so its fields are written in place. mode 1 uses
		// gsmsch1.php and other values gsmsch0.php.
		HttpEntity entityResponse = null;
		String rString = "";

		ArrayList nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("PCIMEI", sPhoneIMEI));
		nameValuePairs.add(new BasicNameValuePair("LAC", cellSite.getLac() + ""));
		nameValuePairs.add(new BasicNameValuePair("CELL", cellSite.getCid() + ""));

		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl
					+ "/cellgps/gsmsch0.php");

			if (mode == 1) {
				httpPost = new HttpPost(AppConfig.serverUrl
						+ "/cellgps/gsmsch1.php");
			}
			// 添加请求参数到请求对象
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(httpPost);
			entityResponse = response.getEntity();

			if (entityResponse != null) {
				InputStream inputStream = entityResponse.getContent();
				rString = SiteMapHelper.readStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {
		}

		// Each array element overwrites the one before, so the last wins, and O_LNG and O_LAT go
		// into origLon and origLat. After a failed request, rString is "" and the parse throws,
		// so the cell comes back unchanged. An element missing a key ends the loop after the
		// fields before it were set.
		try {
			JSONArray jsonArray = new JSONArray(rString);
			if (jsonArray.length() > 0) {
				for (int idx = 0; idx < jsonArray.length(); idx++) {
					JSONObject jsonObj = jsonArray.getJSONObject(idx);
					cellSite.lon = jsonObj.getDouble("LNG");
					cellSite.lat = jsonObj.getDouble("LAT");
					cellSite.label = jsonObj.getString("ADDRESS");
					Double dLon = jsonObj.getDouble("O_LNG");
					Double dLat = jsonObj.getDouble("O_LAT");
					cellSite.origLon = dLon;
					cellSite.origLat = dLat;
					// selected is set at the end of each element, so it is true only when at least
					// one element had all five keys.
					cellSite.selected = true;
				}
				return cellSite;
			}
		} catch (Exception ex) {
		}
		return cellSite;
	}

	/**
	 * Uses the same pattern as currentDateTime for the date alone; the preset is returned only if
	 * formatting throws.
	 */
	public static String currentDate() {
		String sdatetime = "0000-00-00";
		try {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdatetime = sdf.format(d);

			// 当前时间
		} catch (Exception e) {
		}

		return sdatetime;

	}
	
	/**
	 * Maps a TelephonyManager phone type to its name; an unlisted value yields a single space.
	 */
	public static String phoneTypeName(int iType) {
		String result = " ";
		switch (iType) {
		case TelephonyManager.PHONE_TYPE_NONE:
			result = "NONE";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			result = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			result = "CDMA";
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			result = "SIP";
			break;
		}
		return result;
	}

	// Handles a server message "infoID;message;infotype;expdate[;versionID]"
	static void applyServerInfo(String sInfo, Context context) {
		try {
			String[] infoParts = sInfo.split(";");
			// Fewer than four parts are ignored, as with the fixed reply fetchServerInfo gives for
			// an empty array. Type 1 messages are compared against infoUpdateID and all other
			// types against infomsgID, and only an id above the stored one is new. Example: with
			// stored infomsgID 4, a type 2 message with id 5 is new and one with id 4 is not.
			if (infoParts.length >= 4) {
				SharedPreferences settings = context.getSharedPreferences("UpdateConfig", 0);
				int iMsgID = settings.getInt("infomsgID", 0);
				int iUpdateID = settings.getInt("infoUpdateID", 0);
				Boolean bClickGetVersion = settings.getBoolean("isClickGetVersion", false);
				int iInfoID = Integer.parseInt(infoParts[0]);
				String sMessage = infoParts[1].replace("/", "\n");
				int iInfoType = Integer.parseInt(infoParts[2]);
				if ((iInfoType != 1 ? iMsgID : iUpdateID) < iInfoID) {
					// The expiry date is taken as its local midnight and now is measured in whole
					// minutes, so a message stops showing once its expiry day begins.
					int iExpire = dateToMinutes(infoParts[3]);
					if (dateTimeToMinutes(currentDateTime()) < iExpire) {
						SharedPreferences.Editor editor = context.getSharedPreferences("UpdateConfig", 0).edit();
						// A type 1 message without a fifth part throws here before commit, so
						// nothing is stored or shown.
						if (iInfoType == 1) {
							editor.putInt("infoUpdateID", iInfoID);
							editor.putFloat("newVersionID", Float.parseFloat(infoParts[4]));
						} else {
							editor.putInt("infomsgID", iInfoID);
						}
						editor.putString("Notimsg", sMessage);
						editor.putBoolean("isClickGetVersion", false);
						// commit writes synchronously before the notification appears, so a repeat
						// call already sees the new id.
						editor.commit();
						showNotification(context, sMessage, iInfoType);
					}
				} else if (bClickGetVersion && iInfoType == 1) {
					SharedPreferences.Editor editor = context.getSharedPreferences("UpdateConfig", 0).edit();
					editor.putString("Notimsg", sMessage);
					editor.putBoolean("isClickGetVersion", false);
					editor.commit();
					showNotification(context, sMessage, iInfoType);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the GSM signal script.
	 */
	static void postGsmSignal(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidSigGSM.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Counts the stored offset rows in MDB.db; saveModiMapRecord returns this count after each
	 * insert.
	 */
	public static int countModiRecords(Context context) {
		int iCnt = 0;

		SQLiteDatabase modiDb = null;
		Cursor cursor = null;

		try {
			ModiMapDbHelper modiDbHelper = new ModiMapDbHelper(context, "MDB.db");
			modiDb = modiDbHelper.getReadableDatabase();
		
			String  modiQuery = "select * from ModiMapDataBaseTable";

			cursor = modiDb.rawQuery(modiQuery, null);

			iCnt = cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (modiDb != null) {
				modiDb.close();
			}
		}
		return iCnt;
	}

	/**
	 * Asks the server to locate a CDMA cell by SID, NID and BID and copies the fields of the
	 * reply's JSON array onto the caller's object. Each element overwrites the one before, so the
	 * last complete element wins. In English UI mode the cell is returned unchanged.
	 */
	private static CdmaCellInfo searchCdmaSchedule(CdmaCellInfo cellInfo, String sPhoneIMEI) {

		if (!AppConfig.englishUi) {
			HttpEntity entityResponse = null;
			String rString = "";

			ArrayList nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("PCIMEI", sPhoneIMEI));
			nameValuePairs.add(new BasicNameValuePair("SID", cellInfo.getSystemId() + ""));
			nameValuePairs.add(new BasicNameValuePair("NID", cellInfo.getNetworkId()
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("BID", cellInfo.getBaseStationId()
					+ ""));

			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter("http.useragent", "Mozilla/4.0");
				HttpPost httpPost = new HttpPost(AppConfig.serverUrl
						+ "/cellgps/cdmasch.php");

				// 添加请求参数到请求对象
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(httpPost);
				entityResponse = response.getEntity();

				if (entityResponse != null) {
					InputStream inputStream = entityResponse.getContent();
					rString = SiteMapHelper.readStream(inputStream);
					inputStream.close();
				}
			} catch (Exception e) {
			}

			try {
                // Drops the first character and the last one, which after readStream is the
                // appended newline, so the reply must carry exactly one character before its JSON
                // array. An empty reply makes substring throw, and the cell stays as it was.
                rString =rString.substring(1, rString.length()-1);
				JSONArray jsonArray = new JSONArray(rString);  
				if (jsonArray.length() > 0) {
					for (int idx = 0; idx < jsonArray.length(); idx++) {
						JSONObject jsonObj = jsonArray.getJSONObject(idx);
						cellInfo.longitude = jsonObj.getDouble("LNG");
						cellInfo.latitude = jsonObj.getDouble("LAT");
						cellInfo.address = jsonObj.getString("ADDRESS");
						Double dLon = jsonObj.getDouble("O_LNG");
						Double dLat = jsonObj.getDouble("O_LAT");
						cellInfo.origLon = dLon;
						cellInfo.origLat = dLat;
						// hasOrigin and fixed are set per element, so they are true only when at
						// least one element had all five keys.
						cellInfo.hasOrigin = true;
						cellInfo.fixed = true;
					}
				}
			} catch (Exception ex) {
			}

			return cellInfo;
		} else {
			return cellInfo;
		}
	}

	/**
	 * Second network lookup, run only while there is no position and getFullCid differs from
	 * getCid. It sends MNC 1 and the getCid value through convertCellParts and reads the reply the
	 * same way searchCellOnNet does.
	 */
	private CellSite searchCellOnNetSecond(CellSite cellSite) {
		if (cellSite.lat > 90 && (cellSite.getFullCid() != cellSite.getCid())) 
	    {
			String[] cellParts = new String[4];
			cellParts[0] = 460 + "";
			cellParts[1] = 1 + "";
			cellParts[2] = cellSite.getLac() + "";
			cellParts[3] = cellSite.getCid() + "";
		 
			String reply = convertCellParts(cellParts);
			
			String[] parts = reply.split(",");
			try {
				Double dLon = Double.parseDouble(parts[1]);
				Double dLat = Double.parseDouble(parts[0]);
				cellSite.lon = dLon;
				cellSite.lat = dLat;
			} catch (Exception eException) {
				AppLog.logMessage("E: Sch Cell on Net parseDouble:" + reply);
			}
	    }
		return cellSite;
	}
	

	/**
	 * Returns false only when a history row matches BSID, SID and NID. No match and any database
	 * error both return true, so a failed read counts the cell as new. The finally block still
	 * closes the cursor and database after the early return.
	 */
	public static Boolean isNewCdmaCell(CdmaCellInfo cdmaCellInfo, Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context,
					"HistorySiteDataBase.db");
			db = historyDb.getReadableDatabase();
			cursor = db.query("HistorySiteDataBaseTable", null, "BSID = "
					+ String.valueOf(cdmaCellInfo.getBaseStationId()) + " AND SID = "
					+ String.valueOf(cdmaCellInfo.getSystemId()) + " AND NID = "
					+ String.valueOf(cdmaCellInfo.getNetworkId()), null, null,
					null, null);

			if (cursor.getCount() > 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return true;
	}

	/**
	 * GSM version of isNewCdmaCell: it matches on LAC and CID and gives the same true-on-error
	 * result.
	 */
	public static Boolean isNewGsmCell(CellSite cellSite, Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context,
					"HistorySiteDataBase.db");
			db = historyDb.getReadableDatabase();
			cursor = db.query("HistorySiteDataBaseTable", null, "LAC = "
					+ String.valueOf(cellSite.getLac()) + " AND CID = "
					+ String.valueOf(cellSite.getCid()), null, null, null, null);

			if (cursor.getCount() > 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return true;
	}

	/**
	 * Formats the current local time; the preset, which uses dashes, is returned only if
	 * formatting throws.
	 */
	public static String currentTime() {
		String sdatetime = "00-00-00";
		try {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdatetime = sdf.format(d);
		} catch (Exception e) {
		}
		return sdatetime;
	}

	/**
	 * Maps a TelephonyManager data state to its name; an unlisted value yields a single space.
	 */
	public static String dataStateName(int iTypeNumber) {
		String result = " ";
		switch (iTypeNumber) {
		case TelephonyManager.DATA_DISCONNECTED:
			result = "DISCONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			result = "CONNECTING";
			break;
		case TelephonyManager.DATA_CONNECTED:
			result = "CONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			result = "SUSPENDED";
			break;
		}
		return result;
	}

	/**
	 * Prefixes the token with 'ADA', hashes its bytes in the platform charset with SHA-1, and
	 * returns 40 uppercase hex digits through bytesToHex. NoSuchAlgorithmException passes to the
	 * caller.
	 */
	public static String sha1Hash(String pToken) throws NoSuchAlgorithmException {
		pToken = "ADA" + pToken;
		MessageDigest mSHA1 = MessageDigest.getInstance("SHA-1");
		mSHA1.update(pToken.getBytes());
		byte[] sha1Hash = mSHA1.digest();
		return SiteMapHelper.bytesToHex(sha1Hash);
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the CDMA upload script.
	 */
	static void postCdmaUpload(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidUpCDMA.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Converts a GSM ASU reading to dBm as 2 * ASU - 113: 0 gives -113, 20 gives -73 and 31 gives
	 * -51. Negative inputs are returned unchanged, and no upper bound is applied.
	 */
	public static int asuToDbm(int asu) {
		int dbm = asu;
		if (asu >= 0) {
			dbm = -113 + 2 * asu;
		}
		return dbm;
	}

	/**
	 * Colons become dashes so the stamp can serve as a file name, for example 12:30:05 becomes
	 * 12-30-05; the space between date and time stays.
	 */
	public static String currentDateTimeFileSafe() {
		return currentDateTime().replace(":", "-");
	}

	/**
	 * Posts a fixed notification under id 0, the id that cancelNotification removes. Tapping it
	 * starts the class of the passed context with FLAG_ACTIVITY_SINGLE_TOP. The ticker and text
	 * follow the UI language, while the title is always the same.
	 */
	public static void showServiceNotification(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(c, c.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pi = PendingIntent.getActivity(c, 0, intent, 0);
		Notification n = null;

		if (AppConfig.englishUi) {
			n = new Notification(R.drawable.mobile_16, "SignalSitemap",
					System.currentTimeMillis());
		} else {
			n = new Notification(R.drawable.mobile_16, "基站信息路测",
					System.currentTimeMillis());
		}

		n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击完即清除掉

		String sTitle = "SignalSiteMap";
		String sMessage = "SignalSiteMap";

		if (AppConfig.englishUi) {// English
			sMessage = "SignalSiteMap";
		} else {
			sMessage = "基站信息路测";
		}
		n.setLatestEventInfo(c, sTitle, sMessage, pi);
		nm.notify(0, n);
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the CDMA signal script.
	 */
	static void postCdmaSignal(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidSigCDMA.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels id 0 only, the notification from showServiceNotification; showNotification's id 1
	 * stays in place.
	 */
	public static void cancelNotification(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		nm.cancel(0);
		
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the not-found script.
	 */
	static void postCellNotFound(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidUpCellNotFind.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the server for the map offset of an area given as 'LNGL;LNGR;LATB;LATT'. Fewer than
	 * four parts return '0;0' without a request. The reply is unwrapped like searchCdmaSchedule's,
	 * and the last element's OFFSETLNG and OFFSETLAT are returned as 'lng;lat'. An empty array, a
	 * failed request or a reply that fails before any element is read also gives '0;0'.
	 */
	public static String fetchGoogleOffset(String sBounds) {
		String offset = "0;0";
		HttpEntity entityResponse = null;
		String rString = "";

		String[] bounds = sBounds.split(";");
		if (bounds.length < 4) {
			return offset;
		}

		String LNGL = bounds[0];
		String LNGR = bounds[1];
		String LATB = bounds[2];
		String LATT = bounds[3];

		ArrayList nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("LNGL", LNGL));
		nameValuePairs.add(new BasicNameValuePair("LNGR", LNGR));
		nameValuePairs.add(new BasicNameValuePair("LATB", LATB));
		nameValuePairs.add(new BasicNameValuePair("LATT", LATT));

		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/googlejp.php");

			// 添加请求参数到请求对象
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(httpPost);
			entityResponse = response.getEntity();

			if (entityResponse != null) {
				InputStream inputStream = entityResponse.getContent();
				rString = SiteMapHelper.readStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {

		}

		try {
			rString =rString.substring(1, rString.length()-1);
			
			JSONArray jsonArray = new JSONArray(rString);
			if (jsonArray.length() > 0) {
				for (int idx = 0; idx < jsonArray.length(); idx++) {
					JSONObject jsonObj = jsonArray.getJSONObject(idx);
					offset = jsonObj.getString("OFFSETLNG") + ";"
							+ jsonObj.getString("OFFSETLAT");
				}
			}else{
				offset = "0;0";
			}
		} catch (Exception ex) {
			
		}

		return offset;
	}

	/**
	 * Deletes every row of the monitor table. There is no catch here, so a database error reaches
	 * the caller, unlike in the other monitor methods.
	 */
	public static void clearCellMonitor(Context context) {
		SQLiteDatabase db = null;
		try {
			CellMonitorDbHelper dbHelper = new CellMonitorDbHelper(
					context, "CellMonitorDB.db");
			db = dbHelper.getWritableDatabase();

			db.delete("CellMonitorTable", null, null);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the CDMA not-from-lookup
	 * script.
	 */
	static void postCdmaCellNotFromJuhe(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/cellgps/UpCDMACellNotFromJuhe.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Counts the monitor rows, or returns 0 when the database cannot be read.
	 */
	public static int countCellMonitorRecords(Context context) {
		int iCnt = 0;

		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			CellMonitorDbHelper dbHelper = new CellMonitorDbHelper(
					context, "CellMonitorDB.db");
			db = dbHelper.getReadableDatabase();

			String sQuery = "Select * from CellMonitorTable";

			cursor = db.rawQuery(sQuery, null);
			iCnt = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return iCnt;
	}

	/**
	 * Runs the system ping with four probes and returns its combined standard output and error
	 * text once the process closes its output. The exit status is not read, so an unreachable host
	 * still returns ping's own text. Only a failure to start the process or to read its output
	 * returns the preset text.
	 */
	static public String pingHost(String sHost) {
		String result = "Fail: IOException";

		java.lang.Process p;
		try {
			// the host is handed to ping as a single argument
			p = new ProcessBuilder("ping", "-c", "4", String.valueOf(sHost))
					.redirectErrorStream(true).start();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			char[] tempBuf = new char[4096];
			int iReadCnt = 0;
			StringBuffer output = new StringBuffer();
			while ((iReadCnt = reader.read(tempBuf)) > 0) {
				output.append(tempBuf, 0, iReadCnt);
			}
			reader.close();

			return output.toString();

		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Uses the same fire-and-forget post as postGsmUpload, sent to the GSM not-from-lookup script.
	 */
	static void postGsmCellNotFromLbs(ArrayList nameValuePairs) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/cellgps/UpGSMCellNotFromLBS.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Counts the rows of the converted-offset table in MDBBaidu.db, or returns 0 when it cannot be
	 * read.
	 */
	public static int countBaiduModiRecords(Context context) {
		int iCnt = 0;

		SQLiteDatabase modiBaidu = null;
		Cursor cCursorBD = null;

		try {
			BaiduFixDbHelper modiBDHelper = new BaiduFixDbHelper(
					context, "MDBBaidu.db");
			modiBaidu = modiBDHelper.getReadableDatabase();
			
			String sqlQueryBaidu = "select * from ModiMapBaiduTable";
			cCursorBD = modiBaidu.rawQuery(sqlQueryBaidu, null);

			iCnt = cCursorBD.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cCursorBD != null) {
				cCursorBD.close();
			}
			if (modiBaidu != null) {
				modiBaidu.close();
			}
		}
		return iCnt;
	}

	/**
	 * Counts the history rows, or returns 0 when the database cannot be read.
	 */
	public static int countHistoryRecords(Context context) {
		int iCnt = 0;

		SQLiteDatabase historyDb = null;
		Cursor cursor = null;

		try {
			HistorySiteDbHelper historyDbHelper = new HistorySiteDbHelper(
					context, "HistorySiteDataBase.db");
			historyDb = historyDbHelper.getReadableDatabase();
			
			cursor = historyDb.rawQuery(
					"select * from HistorySiteDataBaseTable", null);
			iCnt = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (historyDb != null) {
				historyDb.close();
			}
		}
		return iCnt;
	}

	/**
	 * Expects 'system info;neighbour info' and posts both parts with isNBOK set to 'true'. Parts
	 * after the second are ignored. With fewer than two parts the index throws inside the try and
	 * nothing is sent. The split happens outside the try, so a null sInfo throws to the caller.
	 */
	static void postNeighborSysInfo(String sInfo) {
		String[] infoParts = sInfo.split(";");
		try {
			String sSysInfo = infoParts[0];
			String sNBInfo = infoParts[1];
			ArrayList nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("sysinfo", sSysInfo));
			nameValuePairs.add(new BasicNameValuePair("isNBOK", "true"));
			nameValuePairs.add(new BasicNameValuePair("NBinfo", sNBInfo));
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidnbsysinfo.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}

	/**
	 * Has the same shape as postNeighborSysInfo: 'system info;change info' is posted with
	 * isSigChange set to 'true', and a null sInfo throws to the caller.
	 */
	static void postSigChangeInfo(String sInfo) {
		String[] infoParts = sInfo.split(";");
		try {
			String sSysInfo = infoParts[0];
			String sChangeInfo = infoParts[1];
			ArrayList nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("sysinfo", sSysInfo));
			nameValuePairs.add(new BasicNameValuePair("isSigChange", "true"));
			nameValuePairs.add(new BasicNameValuePair("SigChangeinfo", sChangeInfo));
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/androidSigChangeinfo.php");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httpPost).getEntity();
		} catch (Exception e) {
		}
	}
	
	   
    /**
     * Returns minutes since the epoch for a 'yyyy-MM-dd HH:mm' local time; trailing seconds, as in
     * currentDateTime's output, are ignored. Unparseable text gives 0, and the division truncates
     * before the int cast.
     */
    static int dateTimeToMinutes(String time){
    	int Dnow;
    	Dnow = 0;
    	long tmp=0;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");   	
    	try {
    		tmp = sdf.parse(time).getTime();
		} catch (Exception e) {
		}				
    	Dnow=(int)(tmp/60000);    	 
    	return Dnow;
    }
    
    static String fetchServerInfo(String sMethod) {//"updateinfo" or "pushoutinfo"
		String result = "";
		HttpEntity entityResponse = null;
		String rString = "";
		
		ArrayList nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Msg", sMethod));

		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			// The URL set here is replaced in both branches below: 'updateinfo' keeps
			// updateinfo.php, and every other method posts to pushoutinfo.php.
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/" + "updateinfo.php");
			
			if(sMethod.equals("updateinfo")){
				httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/" + "updateinfo.php");
			}
			else{
				httpPost = new HttpPost(AppConfig.serverUrl + "/sigandroid/" + "pushoutinfo.php");
			}
			// 添加请求参数到请求对象
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(httpPost);
			entityResponse = response.getEntity();

			if (entityResponse != null) {
				InputStream inputStream = entityResponse.getContent();
				rString = SiteMapHelper.readStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {

		}
		try {
			// Unwrapped like searchCdmaSchedule's reply; on any parse error, result keeps the
			// empty string it started with.
			rString =rString.substring(1, rString.length()-1);
			JSONArray jsonArray = new JSONArray(rString);
			result = "";
			if (jsonArray.length() > 0) {
				for (int idx = 0; idx < jsonArray.length(); idx++) {
					JSONObject jsonObj = jsonArray.getJSONObject(idx);
					// Each element overwrites result, so only the last one is returned. It takes
					// the 'id;message;type;expiry' form that applyServerInfo splits, with the
					// version appended for updateinfo.
					result =  jsonObj.getString("infoID") + ";"
							+ jsonObj.getString("pushInfomation") + ";"
							+ jsonObj.getString("infotype") + ";"
							+ jsonObj.getString("expdata");
					if(sMethod.equals("updateinfo")){
						result += ";" + jsonObj.getString("versionID");
					}
				}
			}else{
				// This text has no semicolons, so applyServerInfo splits it into one part and
				// ignores it.
				result = "Can't find Your name!";
			}
		} catch (Exception ex) {
			
		}
		return result;
	}
	    
    private void recordLostCell(String sKey){//like 201-151-151096
		//store uncheck cell to lostcells
		AppConfig.lostCells = AppConfig.lostCells + sKey + "/";
		// Once the list reaches 200 characters, the oldest 50 are dropped, and the cut can fall
		// inside a key and leave a fragment at the start. Example: 190 characters plus a
		// 15-character entry makes 205, and 155 remain. fixCdmaCell and fixGsmCell skip any cell
		// whose cellKey followed by '/' appears in this list.
		if(AppConfig.lostCells.length()>=200){
			AppConfig.lostCells = AppConfig.lostCells.substring(50);
		}

		// Only the first lost cell while searchStarted is false starts a LostCellSearchTask; the
		// key above is recorded on every call.
		if(!(AppConfig.englishUi) && !(searchStarted)){
			searchStarted = true;
			ArrayList nameValuePairs = new ArrayList();  
            nameValuePairs.add(new BasicNameValuePair("CELLINFO", sKey));  
            nameValuePairs.add(new BasicNameValuePair("SearchCnt", "1"));  
            
			new LostCellSearchTask(this).execute(nameValuePairs);
		}			
    }

    /**
     * Saves a map offset. The reference point is stored in degrees as text, so refLon 116397128
     * becomes '116.397128', and the offsets stay in millionths. Returns the table's new row count
     * through countModiRecords, which opens its own connection, or 0 when the insert throws.
     */
    public final int saveModiMapRecord(ModiMapBounds latlonDelta, Context context) {
		SQLiteDatabase modiDb = null;

		try {
			ModiMapDbHelper modiDbHelper = new ModiMapDbHelper(context,
					"MDB.db");
			modiDb = modiDbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			String longitude = "" + (double) latlonDelta.refLon / 1000000;
			String latitude = "" + (double) latlonDelta.refLat / 1000000;
			values.put("Longitude", longitude);
			values.put("Latitude", latitude);
			values.put("LngFixValue", "" + latlonDelta.lonOffset);
			values.put("LatFixValue", "" + latlonDelta.latOffset);

			modiDb.insert("ModiMapDataBaseTable", null, values);
			
			AppLog.logMessage("I: Add To ModiMapGoogDB:" + latlonDelta.refLon
					+ "/" + latlonDelta.refLat + "/" + latlonDelta.lonOffset
					+ "/" + latlonDelta.latOffset);
			return countModiRecords(context);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (modiDb != null) {
				modiDb.close();
			}
		}
		return 0;
	}

    public final ModiMapBounds convertToBaidu(Context context, ModiMapBounds latlonDelta) {
        
		SQLiteDatabase modiDb = null;

		if (!baiduConverting){
			baiduConverting = true;
			
			// The service receives the reference point in degrees. If the request throws, in stays
			// null, readStream then throws, and the catch below logs it, so no offset is written.
			double dLon = (double) latlonDelta.refLon / 1000000;
			double dLat = (double) latlonDelta.refLat / 1000000;
			String sReq = "http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x="
					+ dLon + "&y=" + dLat;
			InputStream in = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter("http.useragent",
						"Mozilla/4.0");
				HttpPost httppost = new HttpPost(sReq);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				in = entity.getContent();
			} catch (Exception e) {
			}
			try {
				String result = readStream(in);
				JSONObject jsonObject = new JSONObject(result);
				
				String error = jsonObject.getString("error");
				String sX = jsonObject.getString("x");
				String sY = jsonObject.getString("y");
				// The service returns x and y Base64-encoded, and error counts as success when its
				// text contains "0". Offsets are the converted point minus the reference, in
				// millionths. Example: a converted longitude of 116.403500 against refLon
				// 116397128 gives lonOffset 6372. The int cast truncates.
				if(error.contains("0")){
					byte[] xBytes = Base64.decode(sX);
	                String decoded = new String(xBytes);
	                Double baiduLon = Double.valueOf(decoded);
	                latlonDelta.lonOffset = (((int)(baiduLon* 1000000)) - latlonDelta.refLon);
	                
	                byte[] yBytes = Base64.decode(sY);
	                decoded = new String(yBytes);
	                Double baiduLat = Double.valueOf(decoded);
	                latlonDelta.latOffset = (((int)(baiduLat* 1000000)) - latlonDelta.refLat);
					// When both offsets are zero, nothing is stored and no upload starts.
					if(latlonDelta.lonOffset != 0 || latlonDelta.latOffset!=0 ){
						try {
							BaiduFixDbHelper modiBDHelper = new BaiduFixDbHelper(context,"MDBBaidu.db");
							modiDb = modiBDHelper.getWritableDatabase();

							ContentValues values = new ContentValues();
							String longitude = "" + (double) latlonDelta.refLon / 1000000;
							String latitude = "" + (double) latlonDelta.refLat / 1000000;
							values.put("Longitude", longitude);
							values.put("Latitude", latitude);
							values.put("LngFixValue", "" + latlonDelta.lonOffset);
							values.put("LatFixValue", "" + latlonDelta.latOffset);

							modiDb.insert("ModiMapBaiduTable", null, values);
							
							AppLog.logMessage("I: Add To ModiMapBaiduDB:" + latlonDelta.refLon
									+ "/" + latlonDelta.refLat + "/" + latlonDelta.lonOffset
									+ "/" + latlonDelta.latOffset);
							
						} catch (Exception e) {
							e.printStackTrace();
						} finally {

							if (modiDb != null) {
								modiDb.close();
							}
						}
						
						// The upload task starts at most once while baiduUploadStarted is set.
						if(!baiduUploadStarted){
							new BaiduOffsetUploadTask(this).execute(latlonDelta);
							baiduUploadStarted = true;
						}
					}
					
					
					AppLog.logMessage("I: getMapModiBaidu:" + latlonDelta.refLon + "/" + latlonDelta.refLat);
				}
				in.close();
			} catch (Exception e1) {
				AppLog.logMessage("E: converting result " + e1.toString());
			}
			// Reached after success and after any caught failure alike, so a failed conversion
			// does not block later calls.
			baiduConverting = false;
		}
		
		// The returned object is the caller's own; its offsets change only when the service
		// reported success.
		return latlonDelta;
	}
    
    
    /**
     * Looks up a stored map offset near a point. A longitude of Double.MAX_VALUE means no position
     * and zeroes the offsets without touching the reference fields. Otherwise it reads the rows
     * inside a box of 0.05 degrees on each side. No rows give zero offsets, reference
     * Integer.MAX_VALUE and firstPoint false, and several rows leave the last row's offsets. The
     * reference becomes the queried point, not the stored row's.
     */
    public final ModiMapBounds lookupModiMap(Context context,ModiMapBounds latlonFix,
			   double dLon, double dLat) {
		try {
			if (dLon == Double.MAX_VALUE) {
				latlonFix.lonOffset = 0;
				latlonFix.latOffset = 0;
			} else {
				// Example: dLon 116.40 gives a longitude band from about 116.35 to 116.45.
				double lon1 = dLon - 0.05;
				double lon2 = lon1 + 0.05 * 2;
				double lat1 = dLat - 0.05;
				double lat2 = lat1 + 0.05 * 2;
				Cursor modiCursor = null;
				SQLiteDatabase modiDb = null;
				try {
					ModiMapDbHelper modiDbHelper = new ModiMapDbHelper(
							context, "MDB.db");
					modiDb = modiDbHelper.getReadableDatabase();
					String sqlQuery = "Longitude BETWEEN " + lon1 + " AND "
							+ lon2;
					sqlQuery += " AND Latitude BETWEEN " + lat1 + " AND "
							+ lat2;

					modiCursor = modiDb.query("ModiMapDataBaseTable", null,
							sqlQuery, null, null, null, null);
					
					AppLog.logMessage("I: ModiDB:" + dLon
							+ "--" + dLat + "cnt:"
							+ modiCursor.getCount());

					if (modiCursor.getCount() == 0) {
						latlonFix.lonOffset = 0;
						latlonFix.latOffset = 0;
						latlonFix.refLon = Integer.MAX_VALUE;
						latlonFix.refLat = Integer.MAX_VALUE;
						latlonFix.firstPoint = false;
						
						AppLog.logMessage("I: ModiDBValue Not get,set LonLatFix1E6 to 0:");
					} else {
						while (modiCursor.moveToNext()) {
							try {
								// Columns 2 and 3 are the fix values that saveModiMapRecord stores
								// as text; a row whose values do not parse as int is skipped, and
								// the previous values stay.
								latlonFix.lonOffset = Integer.parseInt(modiCursor.getString(2));
								latlonFix.latOffset = Integer.parseInt(modiCursor.getString(3));
								// The cast truncates toward zero, so 116.3971289 becomes
								// 116397128.
								latlonFix.refLon = (int) (dLon * 1000000);
								latlonFix.refLat = (int) (dLat * 1000000);
								latlonFix.firstPoint = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (modiCursor != null) {
						modiCursor.close();
					}
					if (modiDb != null) {
						modiDb.close();
					}
				}// end of modi DB

			}// if (dLon == Double.MAX_VALUE){

			return latlonFix;
		} finally{
		}
	}

    
    public final SiteRecord buildGsmSignal(SignalStrength signalStrength,int iNetType) {
		SiteRecord result = new SiteRecord();
		try {
			// The parse relies on the space-separated layout of SignalStrength.toString. A shorter
			// or reordered text throws partway, leaving the fields parsed so far; the rest keep
			// SiteRecord's defaults, and the error is only logged.
			String sSig = signalStrength.toString();
			String[] params = sSig.split(" ");
			// 'Signal Strength’:params[0], 'GsmSignalStrength':params[1],
			// 'GsmBer':params[2], 'CdmaDbm':params[3], 'CdmaEcio':params[4],
			// 'EvdoDbm':params[5], 'EvdoEcio':params[6], 'EvdoSNR':params[7],
			// 'LteSignalStrength':params[8], 'LteRsrp':params[9],'LteRsrq':params[10],
			// 'LteRssnr':params[11],'LteCqi':params[12]

			result.parsedGsmDbm = Integer.parseInt(params[1]) * 2 - 113;
			result.parsedGsmBer = Integer.parseInt(params[2]);
			result.parsedCdmaDbm = Integer.parseInt(params[3]);
			result.parsedCdmaEcio = Float.parseFloat(params[4]);
			result.parsedEvdoDbm = Integer.parseInt(params[5]);
			result.parsedEvdoEcio = Float.parseFloat(params[6]);
			result.parsedEvdoSnr = Integer.parseInt(params[7]);
			// The LTE token is converted with the same 2 * value - 113 rule as the GSM ASU, so 31
			// gives -51.
			result.parsedLteDbm = Integer.parseInt(params[8])  * 2 - 113;
			result.parsedLteRsrp = Integer.parseInt(params[9]);
			result.parsedLteRsrq = Integer.parseInt(params[10]);
			result.parsedLteRssnr = Integer.parseInt(params[11]);
			result.parsedLteCqi = Integer.parseInt(params[12]);
			
			AppLog.logMessage("I:signalStrength " + sSig);
		} catch (Exception e) {
			AppLog.logError("E:signalStrength ", e);
		}

		// The GSM ASU, its dBm and the bit error rate are read from the
		// API whether or not the text parse worked. Example: ASU 20 and BER 0 give code "-73:0".
		result.gsmAsu = signalStrength.getGsmSignalStrength();
		result.gsmDbm = SiteMapHelper.asuToDbm(result.gsmAsu);
		result.gsmBer = signalStrength.getGsmBitErrorRate();

		// On HSPA or HSPA+ with AppConfig.fixGsmSignal set, an ASU of 0 is replaced as the GSM dBm
		// by the fourth token of the text form, the CDMA dBm position. If the parse failed, that
		// field holds SiteRecord's default.
		if (AppConfig.fixGsmSignal
				&& (iNetType == TelephonyManager.NETWORK_TYPE_HSPAP || iNetType == TelephonyManager.NETWORK_TYPE_HSPA)
				&& result.gsmAsu == 0) {
			result.gsmDbm = result.parsedCdmaDbm;
			AppLog.logMessage("I:fix GSMSig to " + result.gsmDbm);
		}
		result.code = result.gsmDbm + ":" + result.gsmBer;
		
		// extra3 is the capture time that uploadGsmReport sends as the date field.
		result.extra3 = SiteMapHelper.currentDateTime();
		
		return result;
	}
    
    public final SiteRecord buildGsmSignalWithGps(SignalStrength signalStrength,
			LocationInfo locationInfo,int iNetType){
		// Only the position is added to buildGsmSignal's record.
		SiteRecord siteRecord = buildGsmSignal(signalStrength, iNetType);
		siteRecord.longitude = locationInfo.longitude;
		siteRecord.latitude = locationInfo.latitude;
		return siteRecord;
	}
    
    /**
     * Fills a CDMA cell from SCDB.db by its cellKey. The ID column holds '/'-terminated keys, so
     * the pattern '%key/%' finds a row whose list contains the key. A longer key ending in the
     * same text also matches: '5-10' matches a row holding '15-10/'. The first row wins and is
     * read by column position: 0 longitude, 1 latitude, 2 address, 4 info, 5 azimuth, 6 beam
     * width.
     */
    public final CdmaCellInfo lookupCdmaCellInDb(CdmaCellInfo cdmaCellInfo, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			SiteDbHelper siteDb = new SiteDbHelper(context,
					"SCDB.db");
			db = siteDb.getReadableDatabase();

			String sql = "select * from cellInfoDataBase where(ID like ?)";
			cursor = db.rawQuery(sql, new String[] { "%" + cdmaCellInfo.cellKey + "/%" });

			AppLog.logMessage("I: Srh SDB " + cdmaCellInfo.cellKey + " result cnt " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				try {
					cdmaCellInfo.longitude = cursor.getDouble(0);
					cdmaCellInfo.latitude = cursor.getDouble(1);
					cdmaCellInfo.address = cursor.getString(2);
					cdmaCellInfo.cellInfo = cursor.getString(4);
					cdmaCellInfo.azimuth = cursor.getDouble(5);
					cdmaCellInfo.beamWidth = cursor.getDouble(6);
					cdmaCellInfo.located = true;
				} catch (Exception e) {
					AppLog.logError("E: Srh SDB 1", e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			AppLog.logError("E: Srh SDB 2", e);

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return cdmaCellInfo;
	}
    
    /**
     * Locates a CDMA cell unless its key is already in AppConfig.lostCells, SID is 1 or less, or
     * BID is 0 or less. The server schedule search runs first and the coordinate script second,
     * each only while latitude is above 90. A cell still without a position is recorded as lost
     * under 'SID-NID-BID'.
     */
    public final CdmaCellInfo fixCdmaCell(CdmaCellInfo cdmaCellInfo, String sPhoneIMEI) {
		if (!AppConfig.lostCells.contains(cdmaCellInfo.cellKey + "/")) {
			if(cdmaCellInfo.getSystemId() >1 && cdmaCellInfo.getBaseStationId()>0 ){
					  
	    		if(cdmaCellInfo.latitude > 90){//no Gps
	    			cdmaCellInfo = searchCdmaSchedule(cdmaCellInfo,sPhoneIMEI); 
	    		}
	    		
	    		if (cdmaCellInfo.latitude > 90) {//no Gps
	    			cdmaCellInfo = fetchCdmaCoords(cdmaCellInfo);
	    			// When the coordinate script has placed the cell, the result is queued once
	    			// for CellListLoadTask. A latitude of exactly 90 takes neither this branch nor
	    			// the lost-cell branch.
	    			if (cdmaCellInfo.latitude < 90 && !(AppConfig.englishUi) && !(cdmaSearchStarted )) {
	    				cdmaSearchStarted = true;
	    				ArrayList nameValuePairs = new ArrayList();  
	    				nameValuePairs.add(new BasicNameValuePair("SID", cdmaCellInfo.getSystemId()+""));
	    				nameValuePairs.add(new BasicNameValuePair("NID", cdmaCellInfo.getNetworkId()+""));
	    				nameValuePairs.add(new BasicNameValuePair("BID", cdmaCellInfo.getBaseStationId()+""));
	    				nameValuePairs.add(new BasicNameValuePair("Cellinfo", cdmaCellInfo.cellKey));
	    				nameValuePairs.add(new BasicNameValuePair("Lon", ""+cdmaCellInfo.longitude));
	    				nameValuePairs.add(new BasicNameValuePair("Lat", ""+cdmaCellInfo.latitude));
	    		          
	    				new CellListLoadTask(this).execute(nameValuePairs);
	    			}	    			
	    		}
	    		if (cdmaCellInfo.latitude > 90){        		     		
	        		recordLostCell(cdmaCellInfo.getSystemId()+"-"+cdmaCellInfo.getNetworkId()+"-"+cdmaCellInfo.getBaseStationId());	        		
	        	}  
	    	
			}
		}
		return cdmaCellInfo;
	}


	//GSM
	public final CellSite fixGsmCell(CellSite cellSite, int mcc, int mnc, String sPhoneIMEI,boolean bSch) {

		if (AppConfig.lostCells.contains(cellSite.cellKey + "/")) {
            AppLog.logMessage("I:is LostCell " + cellSite.cellKey +
					"in " + AppConfig.lostCells);
		} else {

			if ((cellSite.getCid() > 0) && (cellSite.getLac() > 0)) {
                if(!bSch) {
					if ((cellSite.lat > 90))
						cellSite = searchCellOnNet(cellSite);
					if ((cellSite.lat > 90) && (cellSite.getFullCid() != cellSite.getCid()))
						cellSite = searchCellOnNetSecond(cellSite);
					if ((mcc == 460) && (cellSite.lat > 90)) {
						cellSite = searchCellByMode(cellSite, sPhoneIMEI,mnc);
					}
				}else{
					if ((mcc == 460) && (cellSite.lat > 90)) {
						cellSite = searchCellByMode(cellSite, sPhoneIMEI,mnc);
					}
					if ((cellSite.lat > 90))
						cellSite = searchCellOnNet(cellSite);
					if ((cellSite.lat > 90) && (cellSite.getFullCid() != cellSite.getCid()))
						cellSite = searchCellOnNetSecond(cellSite);
				}

				
				// The server's coordinate script is the last resort. If it succeeds while
				// gsmSearchStarted is clear, the cell and its position are queued for
				// BackgroundListTask.
				if (cellSite.lat > 90) {// no Gps 
       				cellSite = fetchGsmCoords(cellSite);
       				if (cellSite.lat < 90 && !(AppConfig.englishUi)
       						&& !(gsmSearchStarted)) {
       					gsmSearchStarted = true;
       					ArrayList nameValuePairs = new ArrayList();
      					nameValuePairs.add(new BasicNameValuePair("MCC", cellSite.mcc + ""));
      					nameValuePairs.add(new BasicNameValuePair("MNC", cellSite.mnc + ""));
      					nameValuePairs.add(new BasicNameValuePair("LAC", cellSite.getLac() + ""));
      					nameValuePairs.add(new BasicNameValuePair("CID", cellSite.getCid() + ""));
      					nameValuePairs.add(new BasicNameValuePair("Cellinfo", cellSite.cellKey));
      					nameValuePairs.add(new BasicNameValuePair("Lon", cellSite.lon + ""));
      					nameValuePairs.add(new BasicNameValuePair("Lat", cellSite.lat + ""));
	    		          
      					new BackgroundListTask(this).execute(nameValuePairs);
       				}
				}

				// A cell still without a position is recorded as 'mcc-mnc-lac-cid'; later calls
				// check cellKey against that list.
				if (cellSite.lat > 90) {
					recordLostCell((cellSite.mcc) + "-" + cellSite.mnc + "-"
							+ cellSite.getLac() + "-" + cellSite.getCid());
				}

			}

		}
		return cellSite;
	}
    
    
    /**
     * A local search: the local tab gives the CI (CDMA: the BID) alone. The site database's first
     * cell whose whole last id field is that id gives the full id (GSM LAC-CI, CDMA SID-NID-BID),
     * and the cell is read by it; with none, the cell keeps the bare id as its key and no position.
     */
    public final CellSite lookupGsmCellByCi(int lac, int cid, Context context) {
		// MCC 460 and MNC 0 are set first. Without a matching key the cell keeps these values,
		// uses its bare id as both cellKey and cellId, and has no position.
		CellSite cell = new CellSite(lac, cid, 460, 0);
		String key = siteKeyById(cid, 2, context);
		if (key == null) {
			cell.cellKey = cell.cellId = String.valueOf(cid);
			return cell;
		}
		cell.parseCellKey(key);
		return lookupGsmCellInDb(cell, context);
	}

    /**
     * CDMA version of lookupGsmCellByCi: the key must have three fields ending with bid. Without
     * one, only cellKey is set to the bare id, and SID and NID stay as passed in.
     */
    public final CdmaCellInfo lookupCdmaCellByBid(int sid, int nid, int bid, Context context) {
		CdmaCellInfo cell = new CdmaCellInfo(sid, nid, bid);
		String key = siteKeyById(bid, 3, context);
		if (key == null) {
			cell.cellKey = String.valueOf(bid);
			return cell;
		}
		cell.setFromKey(key, 0);
		return lookupCdmaCellInDb(cell, context);
	}

    /** The first "/"-separated key of cellInfoDataBase's IDs with that many fields, the last one the id. */
    static String siteKeyById(int id, int fields, Context context) {
		SQLiteDatabase db = new SiteDbHelper(context, "SCDB.db").getReadableDatabase();
		// The LIKE pattern '%-id/%' only narrows the rows; each key is then split and checked for
		// the exact field count and last field. Example: id 12, fields 2 and a row '7-3-12/4-12/'
		// skip '7-3-12' for having three fields and return '4-12'. The database is opened outside
		// any catch, so errors reach the caller.
		Cursor cursor = db.rawQuery("select ID from cellInfoDataBase where ID like ?", new String[] { "%-" + id + "/%" });
		try {
			while (cursor.moveToNext())
				for (String key : cursor.getString(0).split("/")) {
					String[] f = key.split("-");
					if (f.length == fields && f[fields - 1].equals(String.valueOf(id))) return key;
				}
			return null;
		} finally {
			cursor.close();
			db.close();
		}
	}

    /**
     * GSM version of lookupCdmaCellInDb, with the same '/'-terminated key match, first-row choice
     * and column positions; success sets hasGps.
     */
    public final CellSite lookupGsmCellInDb(CellSite cellInfoRequest, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			SiteDbHelper siteDb = new SiteDbHelper(context,
					"SCDB.db");
			db = siteDb.getReadableDatabase();

			String sql = "select * from cellInfoDataBase where(ID like ?)";
			cursor = db.rawQuery(sql, new String[] { "%" + cellInfoRequest.cellKey + "/%" });

			AppLog.logMessage("I: Srh SDB " + cellInfoRequest.cellKey
					+ " result cnt " + cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				try {
					cellInfoRequest.lon = cursor.getDouble(0);
					cellInfoRequest.lat = cursor.getDouble(1);
					cellInfoRequest.label = cursor.getString(2);
					cellInfoRequest.info = cursor.getString(4);
					cellInfoRequest.azimuth = cursor.getDouble(5);
					cellInfoRequest.beamWidth = cursor.getDouble(6);
					cellInfoRequest.hasGps = true;
				} catch (Exception e) {
					AppLog.logError("E: Srh SDB 1", e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

			AppLog.logError("E: Srh SDB 2", e);
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}
		return cellInfoRequest;
	}
    
    public final String getAddressFromCoords(double dLat, double dLon, int iLatFix, int iLonFix) {
		String sAddress = " ";
		String pointModi = "(已纠偏)";
		// iLatFix and iLonFix are offsets in millionths of a degree, added before the lookup: 6372
		// adds 0.006372. The suffix shows whether any offset was applied.
		if (iLatFix == 0 && iLonFix == 0) {
			pointModi = "(未纠偏)";
		}

		dLat = dLat + (iLatFix / 1000000d);
		dLon = dLon + (iLonFix / 1000000d);

		// In Chinese UI mode the first address service is tried first, and only an empty reply
		// falls through to the geocoding request below.
		if (!AppConfig.englishUi) {
			sAddress = addressFromLonLatJuhe(dLat, dLon);
			if (sAddress.length() > 0) {
				return sAddress + pointModi;
			}
		}

		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.useragent",
					"Mozilla/4.0");
			// The language of the returned address follows the UI setting.
			String sReq = "http://maps.google.com/maps/api/geocode/json?latlng="
					+ dLat + "," + dLon + "&language=zh-CN&sensor=false";

			if (AppConfig.englishUi) {
				sReq = "http://maps.google.com/maps/api/geocode/json?latlng="
						+ dLat + "," + dLon
						+ "&language=EN-US&sensor=false";
			}

			HttpGet get = new HttpGet(sReq);
			HttpResponse httpResponse = httpclient.execute(get);
			// < 取得回应运行结果 >
			HttpEntity httpEntity = httpResponse.getEntity();

			InputStream inputStream = httpEntity.getContent();

			if (inputStream != null) {
				// 获取返回数据
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int index;
				byte[] buffer = new byte[128]; // 128byte
				while ((index = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, index);
				}

				String strResult = new String(outputStream.toByteArray());

				JSONObject jsonObjID = new JSONObject(strResult);
				// optJSONArray gives null when results is absent, and the length call then throws
				// into the catch, which leaves the address unchanged.
				JSONArray jsonArrMain = jsonObjID.optJSONArray("results");
				if (jsonArrMain.length() > 0) {
					JSONObject jsonObj = jsonArrMain.getJSONObject(0);
					sAddress = jsonObj.getString("formatted_address");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.logError("I: getAddressFromLonLat err", e);
		}

		// In Chinese UI mode, a failure on both services leaves the empty string from the first
		// service, so the result is the suffix alone; in English it stays a single space.
		if (!(AppConfig.englishUi)) {
			sAddress += pointModi;
		}
		AppLog.logMessage("I: getAddressFromLonLat sAddress:" + sAddress);
		return sAddress;
	}

    /**
     * Inserts a CDMA history row without checking for an existing one. isNewCdmaCell is the
     * matching existence test, and loadCdmaHistory reads these columns back by position.
     */
    public final void saveCdmaHistory(Context context,CdmaCellInfo cdmaCellInfo) {
		SQLiteDatabase db = null;

		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context,
					"HistorySiteDataBase.db");
			db = historyDb.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("Longitude", cdmaCellInfo.longitude);
			values.put("Latitude", cdmaCellInfo.latitude);
			values.put("Label", cdmaCellInfo.address);

			values.put("BSID", cdmaCellInfo.getBaseStationId());
			values.put("SID", cdmaCellInfo.getSystemId());
			values.put("NID", cdmaCellInfo.getNetworkId());

			values.put("Info", cdmaCellInfo.cellInfo);

			db.insert("HistorySiteDataBaseTable", null, values);
			
		} catch (Exception e) {
			
			AppLog.logError("E AddHisSiteDB: ", e);

			e.printStackTrace();
		} finally {

			if (db != null) {
				db.close();
			}
		}

	}

    /**
     * Inserts a GSM history row keyed by LAC and CID, with no duplicate check, and logs the saved
     * info.
     */
    public final void saveGsmHistory(Context context, CellSite cellSite) {
		SQLiteDatabase db = null;

		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context, "HistorySiteDataBase.db");
			db = historyDb.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Longitude", cellSite.lon);
			values.put("Latitude", cellSite.lat);
			values.put("Label", cellSite.label);

			values.put("LAC", cellSite.getLac());
			values.put("CID", cellSite.getCid());

			values.put("Info", cellSite.info);	
		    db.insert("HistorySiteDataBaseTable", null, values);	
		   
		    AppLog.logMessage("I: insert NB HisDB " + cellSite.info + " result cnt ");	   
		} catch (Exception e) {
			
			   AppLog.logError("E AddNBHisSiteDB: ", e);
			
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}
    
    /**
     * Starts one ServerInfoTask for sMethod in Chinese UI mode; further calls are ignored while
     * serverInfoTaskStarted is true.
     */
    public final void startServerInfoTask(Context context, String sMethod){
    	if(!(AppConfig.englishUi ) && !(serverInfoTaskStarted )){
			serverInfoTaskStarted = true;			
    		new ServerInfoTask(this,context).execute(sMethod);
		}
    }

    /**
     * Starts one BackgroundSaveTask with sInfo; while sendTaskStarted is true, later texts are
     * dropped.
     */
    public final void startSendTask(String sInfo)
    {
	  if (!sendTaskStarted ){
		sendTaskStarted = true;
		new BackgroundSaveTask(this).execute(sInfo);
      }
    }

    /**
     * Starts one BackgroundSaveTask2 with sInfo; while pushTaskStarted is true, later texts are
     * dropped.
     */
    public final void startPushTask(String sInfo)
    {
	  if (!pushTaskStarted)
	  {
		pushTaskStarted = true;
		new BackgroundSaveTask2(this).execute(sInfo);
	  }
    }
    
    
    /**
     * Queues one report that pairs the serving CDMA cell with the phone's own fix and signal. It
     * returns early when the phone has no fix (latitude above 90) or when cellGpsSent is already
     * set by this method or by uploadGsmReport.
     */
    public final void uploadCdmaReport(String sPhoneIMEI,CdmaCellInfo cdmaCellInfo,
			SiteRecord siteRecord,LocationInfo locationInfo){
    	
    	if(locationInfo.latitude > 90 || 
    			cellGpsSent)
    		return;

    	cellGpsSent = true;
    	//背景执行 保存信号纪录    	
		ArrayList nameValuePairs = new ArrayList();  
        nameValuePairs.add(new BasicNameValuePair("IMEI", sPhoneIMEI));  
        nameValuePairs.add(new BasicNameValuePair("CellInfo", cdmaCellInfo.cellInfo));  
        nameValuePairs.add(new BasicNameValuePair("mcc", cdmaCellInfo.mcc+""));  
        nameValuePairs.add(new BasicNameValuePair("mnc", cdmaCellInfo.mnc+""));
        nameValuePairs.add(new BasicNameValuePair("celllon", cdmaCellInfo.longitude+""));
        nameValuePairs.add(new BasicNameValuePair("celllat", cdmaCellInfo.latitude+""));         
	    nameValuePairs.add(new BasicNameValuePair("GPSlon", locationInfo.longitude+""));
	    nameValuePairs.add(new BasicNameValuePair("GPSlat", locationInfo.latitude+""));  
	    // sig is the colon-joined signal code and date is the record's extra3 time.
	    nameValuePairs.add(new BasicNameValuePair("sig", siteRecord.code));
	    nameValuePairs.add(new BasicNameValuePair("date", siteRecord.extra3));
		
		new PointListSaveTask(this).execute(nameValuePairs);
    }

    /**
     * Queues one upload of a placed CDMA cell's position, with the caller's time text and its
     * integer form. A cell without a position, or an earlier upload, makes it return at once.
     */
    public final void uploadCdmaInfo(String sPhoneIMEI, CdmaCellInfo cdmaCellInfo, String sdatetime, int iDatetime){
    	if(cdmaCellInfo.latitude > 90 || cdmaInfoSent)
    		return;
		//背景执行 保存信号纪录
		cdmaInfoSent = true;
		ArrayList nameValuePairs = new ArrayList();  
        nameValuePairs.add(new BasicNameValuePair("IMEI", sPhoneIMEI));  
        nameValuePairs.add(new BasicNameValuePair("CellInfo", cdmaCellInfo.cellInfo));  
        nameValuePairs.add(new BasicNameValuePair("SID", cdmaCellInfo.getSystemId()+""));
        nameValuePairs.add(new BasicNameValuePair("NID", cdmaCellInfo.getNetworkId()+""));
        nameValuePairs.add(new BasicNameValuePair("BID", cdmaCellInfo.getBaseStationId()+""));        
        nameValuePairs.add(new BasicNameValuePair("celllon", cdmaCellInfo.longitude+""));
        nameValuePairs.add(new BasicNameValuePair("celllat", cdmaCellInfo.latitude+""));
        nameValuePairs.add(new BasicNameValuePair("date", sdatetime));
        nameValuePairs.add(new BasicNameValuePair("dateInt", iDatetime+""));	    
 	        
 		new ListSaveTask(this).execute(nameValuePairs);
	}

    /**
     * GSM counterpart of uploadCdmaReport: it sends cellId as CellInfo, uses PointListExportTask
     * and shares the cellGpsSent flag.
     */
    public final void uploadGsmReport(String sPhoneIMEI,CellSite cellSite,SiteRecord siteRecord,
			LocationInfo locationInfo){
    	
    	if(locationInfo.latitude > 90 || cellGpsSent)
    		return;

		cellGpsSent = true;
    	//背景执行 保存信号纪录    	
		ArrayList nameValuePairs = new ArrayList();  
        nameValuePairs.add(new BasicNameValuePair("IMEI", sPhoneIMEI));  
        nameValuePairs.add(new BasicNameValuePair("CellInfo", cellSite.cellId) );  
        nameValuePairs.add(new BasicNameValuePair("mcc", cellSite.mcc+""));  
        nameValuePairs.add(new BasicNameValuePair("mnc", cellSite.mnc+""));
        nameValuePairs.add(new BasicNameValuePair("celllon", cellSite.lon+""));
        nameValuePairs.add(new BasicNameValuePair("celllat", cellSite.lat+""));         
	    nameValuePairs.add(new BasicNameValuePair("GPSlon", locationInfo.longitude+""));
	    nameValuePairs.add(new BasicNameValuePair("GPSlat", locationInfo.latitude+""));  
	    nameValuePairs.add(new BasicNameValuePair("sig", siteRecord.code));
	    nameValuePairs.add(new BasicNameValuePair("date", siteRecord.extra3));
		
		new PointListExportTask(this).execute(nameValuePairs);
    }

    /**
     * GSM counterpart of uploadCdmaInfo: it sends LAC and CID and is guarded by gsmInfoSent.
     */
    public final void uploadGsmInfo(String sPhoneIMEI, CellSite cellInfo, String sdatetime, int iDatetime){
		if(cellInfo.lat > 90 || gsmInfoSent)
    		return;
		//背景执行 保存信号纪录
		gsmInfoSent = true;
		ArrayList nameValuePairs = new ArrayList();  
        nameValuePairs.add(new BasicNameValuePair("IMEI", sPhoneIMEI));  
        nameValuePairs.add(new BasicNameValuePair("CellInfo", cellInfo.cellId) );
        nameValuePairs.add(new BasicNameValuePair("LAC", cellInfo.getLac()+""));
        nameValuePairs.add(new BasicNameValuePair("CID", cellInfo.getCid()+""));        
        nameValuePairs.add(new BasicNameValuePair("celllon", cellInfo.lon+""));
        nameValuePairs.add(new BasicNameValuePair("celllat", cellInfo.lat+""));
        nameValuePairs.add(new BasicNameValuePair("date", sdatetime));
        nameValuePairs.add(new BasicNameValuePair("dateInt", iDatetime+""));	    
 	        
 		new ListSaveTask2(this).execute(nameValuePairs);
	}

	/**
	 * Reads the converted-offset table the way lookupModiMap reads its own, with two differences.
	 * A latitude above 90 signals no position, and the box is only 0.005 degrees on each side, so
	 * for dLat 39.90 the rows between about 39.895 and 39.905 qualify.
	 */
	public final ModiMapBounds lookupBaiduModi(Context context,ModiMapBounds latlonFix,
			   double dLon, double dLat) {
		try {
			if (dLat > 90) {
				latlonFix.lonOffset = 0;
				latlonFix.latOffset = 0;
			} else {
				double lon1 = dLon - 0.005;
				double lon2 = lon1 + 0.005 * 2;
				double lat1 = dLat - 0.005;
				double lat2 = lat1 + 0.005 * 2;
				Cursor modiCursor = null;
				SQLiteDatabase modiDb = null;
				try {
					BaiduFixDbHelper modiBaiduDBHelper= new BaiduFixDbHelper(context,"MDBBaidu.db");
					modiDb = modiBaiduDBHelper.getReadableDatabase();
					
					final String TABLE_NAME = "ModiMapBaiduTable";//MDBBaidu.db
					
					String sqlQuery = "Longitude BETWEEN " + lon1 + " AND " + lon2;
					sqlQuery += " AND Latitude BETWEEN " + lat1 + " AND "  + lat2;
					modiCursor = modiDb.query(TABLE_NAME, null,	sqlQuery, null, null, null,	null);
					
					AppLog.logMessage("I: Get Baidu ModiDB:" + dLon
							+ "--" + dLat + " cnt:" + modiCursor.getCount());

					if (modiCursor.getCount() == 0) {
						latlonFix.lonOffset = 0;
						latlonFix.latOffset = 0;
						latlonFix.refLon = Integer.MAX_VALUE;
						latlonFix.refLat = Integer.MAX_VALUE;
						latlonFix.firstPoint = false;

						
						AppLog.logMessage("I: ModiDBValue Not get,set LonLatFix1E6 to 0:");
					} else {
						while (modiCursor.moveToNext()) {
							try {
								latlonFix.lonOffset = Integer.parseInt(modiCursor.getString(2));
								latlonFix.latOffset = Integer.parseInt(modiCursor.getString(3));

								latlonFix.refLon = (int) (dLon * 1000000);
								latlonFix.refLat = (int) (dLat * 1000000);
								latlonFix.firstPoint = true;
								
								AppLog.logMessage("I: Get Baidu Modi From DB:" + latlonFix.lonOffset
										+ "//"	+ latlonFix.latOffset);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (modiCursor != null) {
						modiCursor.close();
					}
					if (modiDb != null) {
						modiDb.close();
					}
				}// end of modi DB

			}// if (dLat > 90){

			return latlonFix;
		} finally {
		}
	}
	

	
	/**
	 * Adds the offsets in millionths as getAddressFromCoords does, then reverse-geocodes through
	 * the public map service and returns result.formatted_address. Any failure leaves an empty
	 * address. In Chinese UI mode the offset suffix is still appended, so a failure yields the
	 * suffix alone.
	 */
	public final String getBaiduAddress(double dLat, double dLon, int iLatFix, int iLonFix) {
		String sAddress = "";
		String pointModi = "(已纠偏)";
		if (iLatFix == 0 && iLonFix == 0) {
			pointModi = "(未纠偏)";
		}

		dLat = dLat + ((double) iLatFix / 1000000);
		dLon = dLon + ((double) iLonFix / 1000000);

		try {
  			HttpClient httpclient = new DefaultHttpClient();
  			String sReq = "http://api.map.baidu.com/geocoder?output=json&location="
  					+ dLat + "," + dLon + "&key=YOUR_BAIDU_API_KEY";

  			HttpGet get = new HttpGet(sReq);
  			HttpResponse httpResponse = httpclient.execute(get);
  			// < 取得回应运行结果 >

  			HttpEntity httpEntity = httpResponse.getEntity();

  			InputStream inputStream = httpEntity.getContent();

  			if (inputStream != null) {
  				// 获取返回数据
  				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
  				int index;
  				byte[] buffer = new byte[128]; // 128byte
  				while ((index = inputStream.read(buffer)) != -1) {
  					outputStream.write(buffer, 0, index);
  				}

  				String strResult = new String(outputStream.toByteArray());

  				JSONObject jsonObjID = new JSONObject(strResult);   				  				

				jsonObjID = jsonObjID.getJSONObject("result");
				sAddress = jsonObjID.getString("formatted_address");

  			}

  		} catch (Exception e) {
  			e.printStackTrace();
  			AppLog.logError("I: getAddressFromLonLatjh err", e);
  		}

  		if (!(AppConfig.englishUi)) {
  			sAddress += pointModi;
  		}
  		AppLog.logMessage("I: getAddressFromLonLat sAddressBaidu:" + sAddress);
		return sAddress;
	}
	
   
    /**
     * CDMA counterpart of searchGsmCellByCity: it posts city and BID, UTF-8 encoded, and returns
     * the raw reply text, or an empty string on failure or in English UI mode.
     */
    public final String searchCdmaByCity(CdmaCellInfo cellInfo, String sPhoneIMEI) {
		if (AppConfig.englishUi)
			return "";
		else {
			HttpEntity entityResponse = null;
			String rString = "";

			ArrayList nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("PCIMEI", sPhoneIMEI));

			nameValuePairs.add(new BasicNameValuePair("CITY", cellInfo.city));
			nameValuePairs.add(new BasicNameValuePair("BID", cellInfo.getBaseStationId()
					+ ""));
			
			AppLog.logMessage("I: cdma city " + cellInfo.city +"  "+ cellInfo.getBaseStationId());

			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter("http.useragent", "Mozilla/4.0");
				HttpPost httpPost = new HttpPost(AppConfig.serverUrl
						+ "/cellgps/cdmaschbycity.php");

				// 添加请求参数到请求对象
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = client.execute(httpPost);
				entityResponse = response.getEntity();

				if (entityResponse != null) {
					InputStream inputStream = entityResponse.getContent();
					rString = SiteMapHelper.readStream(inputStream);
					inputStream.close();
				}
			} catch (Exception e) {
				
			}
			return rString;
		}
	}

    /**
     * Puts a new label into a cell's history row, the row where (bound to args) picks; false when
     * the cell has no row.
     */
    public static boolean updateHistoryLabel(Context context, String label, String where, String... args) {
		SQLiteDatabase db = null;

		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context, "HistorySiteDataBase.db");
			db = historyDb.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Label", label);
			// update returns how many rows changed, and every row the clause matches gets the
			// label. Example: where 'LAC = ? AND CID = ?' with args '4120' and '3301' relabels
			// that cell's rows.
			return db.update("HistorySiteDataBaseTable", values, where, args) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

    /**
     * Performs the same insert as saveGsmHistory without the success log line.
     */
    public final void saveGsmHistoryNoLog(Context context, CellSite cellSite) {
		SQLiteDatabase db = null;

		try {
			HistorySiteDbHelper historyDb = new HistorySiteDbHelper(context, "HistorySiteDataBase.db");
			db = historyDb.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Longitude", cellSite.lon);
			values.put("Latitude", cellSite.lat);
			values.put("Label", cellSite.label);

			values.put("LAC", cellSite.getLac());
			values.put("CID", cellSite.getCid());

			values.put("Info", cellSite.info);

			db.insert("HistorySiteDataBaseTable", null, values);			  
		} catch (Exception e) {		
			
			   AppLog.logError("E AddHisSiteDB: ", e);		  
			
			e.printStackTrace();
		} finally {

			if (db != null) {
				db.close();
			}
		}

	}
	


	
}
