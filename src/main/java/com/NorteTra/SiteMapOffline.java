/*
 * Shows an offline tile map built on MapControl and fills it from the phone's serving and
 * neighbour cells, GPS positions, a replayed signal file, CSV layers and the cell searches.
 * onCreate builds the engine, registers the screen-update receiver and posts the init runnable.
 * loadData runs again whenever LayerSelect returns new settings: it clears the shared static icon,
 * overlay and tracker stores, then starts live tracking or the replay, and the layer import.
 * Listeners and background tasks call back into the locate and draw methods, and every change to
 * the engine's stores is made while holding the map view's monitor. A latitude above 90 means "not
 * located" throughout, and positions are shifted by the map offset unless satellite mode is on.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.MapPoint;
import com.NorteTra.maps.OverlayManager;
import com.NorteTra.maps.TileIndex;
import com.NorteTra.maps.TileMap;
import com.NorteTra.maps.TrackerRegistry;
import com.NorteTra.maps.WebMercator;
import com.NorteTra.maps.control.MapControl;
import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The offline map: the own tile engine (com.NorteTra.maps) with the GPS position, the serving
 * and neighbour cells, drive test, call test, replay of a signal file, custom layers and the
 * cell searches.
 */
public class SiteMapOffline extends Activity {

	// ---- read by the tile engine ----
	public static String updateScreenAction = "com.NorteTra.SiteMapOffline.UPDATE_SCREEN";
	/**
	 * Set from the display density in onCreate; static so the tile engine can read it without a
	 * reference to this activity.
	 */
	public static float screenDensity = 1.0f;
	/** While set, markers and sectors are hidden and the GPS trail (list 1) is drawn. */
	public static boolean locationReady = false;
	public static boolean autoCenter2 = false;
	/** Keeps the map on the GPS position; cleared once the user zooms or pans. */
	public static boolean followGps = true;
	/** The next trail point starts a new trail. */
	public static boolean newTrail = false;
	/**
	 * The last GPS position after offsetLocation, written by showGpsLocation and null until the
	 * first located position.
	 */
	public static Location gpsLocation;
	/** Position of the current search result. */
	public static Location searchLocation;
	/**
	 * Static handles for the static addMarker; onCreate makes mapControl the same object as
	 * mapView, so locking either field takes the same monitor.
	 */
	static IconManager iconManager;
	static MapControl mapControl;

	// ---- map ----
	MapControl mapView;
	OverlayManager overlayManager;
	TrackerRegistry trackerRegistry;
	/**
	 * Created in onCreate; it runs the init runnable, the delayed notice and message 5 from
	 * runCellScan, and onDestroy drops everything still queued on it.
	 */
	Handler handler;
	private BroadcastReceiver screenReceiver;

	// ---- cells, signal, GPS ----
	SiteMapHelper cellInfoStore = new SiteMapHelper();
	AppLog logger = new AppLog();
	TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private LocationManager locationManager;
	private LocationUpdateListener2 locationListener;
	/**
	 * Stays empty if reading the id throws SecurityException; a null id becomes the text "null"
	 * through String.valueOf.
	 */
	String deviceId = "";
	/**
	 * Only ever PHONE_TYPE_CDMA or PHONE_TYPE_GSM: every other phone type, including none, counts
	 * as GSM, and this value picks the CDMA or GSM branch in every draw and search method.
	 */
	int networkType = TelephonyManager.PHONE_TYPE_GSM;
	int networkGeneration = 0;
	/**
	 * A latitude above 90 marks a cell that is not located yet; each draw method checks it before
	 * using the position, and cellKey is compared to tell a new serving cell from the same one.
	 */
	CellSite currentCell = new CellSite();
	CdmaCellInfo cdmaCell = new CdmaCellInfo();
	SiteRecord signalRecord = new SiteRecord();
	/**
	 * gpsFix.latitude above 90 means no position yet; the signal text, the route request and the
	 * drive test samples all wait for a real one.
	 */
	LocationInfo gpsFix = new LocationInfo();
	float currentSpeed = 0;
	/**
	 * Float.MAX_VALUE means no heading, and showHeading then hides the arrow.
	 */
	float bearing = Float.MAX_VALUE;
	String distanceText;
	Boolean autoAnimate = true;
	boolean uploadReports = true;
	/**
	 * latOffset and lonOffset are in millionths of a degree: offsetLocation divides by 1,000,000,
	 * so a latOffset of 1500 moves a point 0.0015 degrees north. loadData refreshes rowCount.
	 */
	ModiMapBounds mapOffset = new ModiMapBounds();
	int cellChangeCount = 0;
	boolean cellChanged = false;
	ArrayList<CellSite> neighborCells = new ArrayList<CellSite>();
	/**
	 * Set when LayerLoadTask starts; while it stays set, addGsmCellLayer starts no further
	 * neighbour load.
	 */
	boolean neighborTaskRunning = false;
	boolean getPointFromDb = false;
	/**
	 * Busy and pending flags, each set just before its task starts so that repeated events do not
	 * start a second copy of the same lookup.
	 */
	boolean gsmTaskRunning, cdmaTaskRunning, cdmaUploadStarted, cdmaSearchPending;
	boolean stationQueryRunning, cellScanRunning, gsmSearchPending, lonLatSearchRunning, layerTaskStarted;
	/**
	 * Seconds between GPS updates, from the GPSTime setting; startTracking turns 3 into 3000 ms.
	 */
	int gpsIntervalSec = 3;

	// ---- search and its result dialog ----
	Double searchLon;
	/**
	 * searchLon and searchLat hold the coordinates returned by the lon/lat search screen, set
	 * before SearchLonLatTask starts.
	 */
	Double searchLat;
	/**
	 * Id of the latest cell search result, shown as the extra text of its star marker.
	 */
	String cellIdInfo = "";
	/**
	 * Created anew by every result dialog in showCellSearchResult.
	 */
	CheckBox nearAlarmCheck, addMoniCheck, addFavorCheck, naviCheck;
	/**
	 * alarmOn picks star icon 22 instead of 21, and it is restored into the next result dialog
	 * together with naviOn; naviOn lets drawSearchResult request a route.
	 */
	boolean alarmOn, addMoniOn, addFavorOn, naviOn;
	/**
	 * MapPoints of the navigation route; drawRoute draws them, and only an empty list lets
	 * drawSearchResult ask for a new route.
	 */
	ArrayList routePoints = new ArrayList();
	boolean routeTaskRunning = false;

	// ---- drive test and call test ----
	String testFileName;
	/**
	 * Kept so the name dialog's listeners can read the entered name.
	 */
	EditText inputField;
	DialogInterface.OnClickListener newTestConfirmListener;
	/**
	 * Index of the checked signal type, 0 to 3 on CDMA and 0 to 1 on GSM; it selects the legend
	 * and the colour scale in drawSignalPoint.
	 */
	int signalMode = 0;
	boolean fieldTestRunning = false;
	/**
	 * The starting value "123" means no sample yet, so drawSignalPoint places no handover marker
	 * for the first sample of a test.
	 */
	String lastHandoverId = "123";
	boolean reloadNeeded = false;
	CallDtController callDtHelper;
	boolean callRunning = false;
	private CallTestTask callTestTask;
	private RadioGroup signalTypeGroup;
	/**
	 * Drive test lines not yet written; drawSignalPoint writes them once 10 have gathered, and
	 * stopCallDT writes whatever is left.
	 */
	private final ArrayList sigBuffer = new ArrayList();

	// ---- settings (LayerSelect keys) ----
	Bundle settings = new Bundle();
	/**
	 * Signal file to replay; an empty name means no replay even when live mode is off.
	 */
	String sigFileName = "";
	boolean replayRunning = false;
	ArrayList layerList = new ArrayList();
	int loadingLayerIndex = 0;
	Boolean isAdaFans = false;
	boolean liveMode = true, enableDT = false, enableCallDT = false, isSat = false;
	/**
	 * How many times the map was opened, kept in the "offlinemap" preferences and passed on to
	 * LayerSelect.
	 */
	private int usedCnt = 0;

	/**
	 * Request codes that onActivityResult tells apart; REQ_MONITOR has no branch there, so the
	 * monitor screen's answer is not used.
	 */
	static final int REQ_LAYER = 1, REQ_CELL = 2, REQ_LONLAT = 3, REQ_MONITOR = 4;
	/** The time a user who is no fan may use the offline map. */
	static final long NOTICE_DELAY = 10 * 60 * 1000L;

	// =============================== lifecycle ===============================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		SharedPreferences prefs = getSharedPreferences("offlinemap", Context.MODE_PRIVATE);
		// Counts this start and stores it at once, before the rest of the setup runs.
		usedCnt = prefs.getInt("usedCnt", 0) + 1;
		prefs.edit().putInt("usedCnt", usedCnt).commit();
		// The caller's extras go into settings before readSettings, so values passed by the caller
		// replace the defaults.
		if (getIntent().getExtras() != null) {
			settings.putAll(getIntent().getExtras());
		}
		readSettings();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenDensity = metrics.density;
		// Every new map starts following the GPS again.
		followGps = true;
		iconManager = new IconManager(getResources());
		overlayManager = new OverlayManager();
		trackerRegistry = new TrackerRegistry();
		// The stored centre, or the default when none was saved, becomes the starting tile at the
		// start zoom; the casts drop the fraction and keep only the tile index.
		int zoom = MapInitializer.getStartZoom();
		WebMercator.PixelPoint tile = WebMercator.CoordinateConverter.toTile(
				prefs.getFloat("lat", 39.9087f), prefs.getFloat("lon", 116.3975f), zoom);
		mapView = new MapControl(this, metrics.widthPixels, metrics.heightPixels,
				new TileIndex((int) tile.x, (int) tile.y), iconManager, overlayManager, trackerRegistry);
		// Must be set before anything calls the static addMarker, which locks mapControl.
		mapControl = mapView;
		setContentView(mapView);
		// The custom title can only be set once the content view exists.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) findViewById(R.id.myTitle)).setText(AppConfig.englishUi ? "Offline map" : "离线地图");
		Button menuButton = (Button) findViewById(R.id.buttonTitleSet);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new OptionsMenuClickListener2(this));
		// Moves from the starting tile to the exact stored point inside it.
		centerOn(prefs.getFloat("lat", 39.9087f), prefs.getFloat("lon", 116.3975f), zoom);

		MapControl.routeButton.setOnClickListener(new NewFieldTestDialogListener(this));
		newTestConfirmListener = new FieldTestNameConfirmListener(this);

		screenReceiver = new ScreenUpdateReceiver();
		IntentFilter filter = new IntentFilter(updateScreenAction);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(screenReceiver, filter);
		}

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		networkType = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM;
		// Without the phone-state permission these calls throw SecurityException; deviceId then
		// stays empty, networkGeneration stays 0, and the map still opens.
		try {
			deviceId = String.valueOf(telephonyManager.getDeviceId());
			networkGeneration = telephonyManager.getNetworkType();
		} catch (SecurityException e) {
			logger.logError("E BP: no phone state", e);
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		handler = new OfflineMessageHandler(this);
		// Posted rather than called, so the init runnable runs only after onCreate has returned
		// and the view is in place.
		handler.post(new OfflineInitRunnable(this));
		// Fires after 10 × 60 × 1000 = 600,000 ms; onDestroy removes it if the map closes first.
		handler.postDelayed(new OfflineNoticeRunnable(this), NOTICE_DELAY);
		new TimeZoneThread(this, "TimeZone").start();
	}

	/** Starts what the settings ask for: live tracking or the replay, drive test, layers. */
	void loadData() {
		mapOffset.rowCount = SiteMapHelper.countModiRecords(getApplicationContext());
		// The icon, overlay and tracker stores are static and shared, so everything from the
		// previous settings is cleared before reloading.
		IconManager.clearAll();
		IconManager.siteItems.clear();
		OverlayManager.clearAll();
		TrackerRegistry.clearTrackers();
		// Unregisters earlier listeners first, so a second loadData after LayerSelect never leaves
		// two phone or GPS listeners registered.
		stopTracking();
		// The flag is only ever added here; switching the setting off does not clear it while the
		// activity lives.
		if (settings.getBoolean("bKeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Live mode starts the listeners and, with drive test on, asks for the test name;
		// otherwise a non-empty sigFileName starts the replay; with neither, only the layers load.
		if (liveMode) {
			startTracking();
			if (enableDT) {
				MapControl.routeButton.setVisibility(View.VISIBLE);
				showFieldTestNameDialog();
			}
		} else if (sigFileName != null && sigFileName.length() > 0) {
			replayRunning = true;
			new HistoryImportTask(this, this).execute();
		}
		// Runs in both modes; startLayerImport itself decides whether any layer is pending.
		startLayerImport();
	}

	/**
	 * Listens for cell location and signal strength changes and asks for GPS updates; without the
	 * location permission the error is logged and the phone listener keeps running without GPS.
	 */
	private void startTracking() {
		phoneListener = new PhoneStateListener2(this);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION
				| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		locationListener = new LocationUpdateListener2(this);
		try {
			// A minimum distance of 0 means an update arrives every interval even when standing
			// still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					gpsIntervalSec * 1000L, 0, locationListener);
		} catch (SecurityException e) {
			logger.logError("E BP: no GPS", e);
		}
	}

	/**
	 * Clearing the fields makes a second call do nothing.
	 */
	private void stopTracking() {
		if (phoneListener != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners go first so no callback reaches a finishing activity; stopCallDT also writes
		// the buffered drive test lines, and removing all handler messages cancels the pending
		// notice.
		stopTracking();
		stopCallDT();
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a choice instead of closing; returning true consumes the key, so the activity
		// stays open until a button is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setIcon(R.drawable.mobile_s48)
					.setTitle(AppConfig.englishUi ? "Exit the offline map?" : "退出离线地图?")
					.setPositiveButton(AppConfig.englishUi ? "Save and exit" : "保存退出", new ReturnClickListener(this))
					.setNeutralButton(AppConfig.englishUi ? "Exit" : "退出", new ExitClickListener(this))
					.setNegativeButton(AppConfig.englishUi ? "Cancel" : "取消", null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Saves the drive test, the map position and settings, and closes the map. */
	void saveStateAndExit() {
		// Ends the call test and writes the buffered samples before the position is stored.
		stopCallDT();
		WebMercator.PixelPoint center = mapView.getTileMap().getCenter();
		getSharedPreferences("offlinemap", Context.MODE_PRIVATE).edit().putFloat("lat", (float) center.x)
				.putFloat("lon", (float) center.y).commit();
		// The caller receives the current settings, including any changes made through
		// LayerSelect.
		setResult(RESULT_OK, new Intent().putExtras(settings));
		finish();
	}

	/** Centres the map on a point sent with the screen-update broadcast (type 1). */
	private final class ScreenUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts of type 1 move the map; an absent lat or lon defaults to 0, and an
			// absent zoom keeps the current level.
			if (intent.getIntExtra("type", 0) == 1) {
				centerOn(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0),
						intent.getIntExtra("zoom", TileMap.getZoomLevel()));
			}
		}
	}

	// =============================== settings ===============================

	private void readSettings() {
		// Every field is read from settings with its default, so this can run again after
		// LayerSelect merges new values.
		isAdaFans = settings.getBoolean("IsADAFans", false);
		liveMode = settings.getBoolean("bIsLiveMapMode", true);
		sigFileName = settings.getString("sigFileName", "");
		autoAnimate = settings.getBoolean("bAutoAnimate", true);
		enableDT = settings.getBoolean("bEnableDT", false);
		enableCallDT = settings.getBoolean("bEnableCallDT", false);
		isSat = settings.getBoolean("bIsSat", false);
		getPointFromDb = settings.getBoolean("bGetPointFromDB", true);
		gpsIntervalSec = settings.getInt("GPSTime", 3);
		// Rebuilt from scratch, replacing the previous layers.
		layerList = new ArrayList();
		// Eight entries: 1 to 7 are user files under layerFileName1..7 and bSelfLayer1..7, with
		// the name defaulting to " ", which loadCsvLayer trims; the eighth is the fixed favourites
		// file, switched by bLoadMyFavorLocation.
		for (int i = 1; i <= 8; i++) {
			FlagHolder layer = new FlagHolder();
			layer.value = i < 8 ? settings.getString("layerFileName" + i, " ") : "MyFavorLocation.csv";
			// The recording flag marks a layer as waiting for import; selected keeps the setting
			// itself, because loadCsvLayer clears the recording flag once it has read the file.
			layer.setRecording(i < 8 ? settings.getBoolean("bSelfLayer" + i, false)
					: settings.getBoolean("bLoadMyFavorLocation", false));
			layer.selected = layer.getRecording();
			layerList.add(layer);
		}
	}

	/** Opens LayerSelect with the current settings; its answer comes back to onActivityResult. */
	void openLayerSelect() {
		Intent intent = new Intent().setClassName(this, "com.NorteTra.LayerSelect");
		// A copy, so the defaults written below never change settings itself.
		Bundle b = new Bundle(settings);
		// Writing each key back with its default makes every key present in the extras, even one
		// that was never set.
		for (int i = 1; i <= 7; i++) {
			b.putBoolean("bSelfLayer" + i, b.getBoolean("bSelfLayer" + i, false));
			b.putString("layerFileName" + i, b.getString("layerFileName" + i, " "));
		}
		String[] flags = { "bLoadMyFavorLocation", "bLoadDataBaseLayerCMCC", "bLoadDataBaseLayerUNICOM",
				"bLoadDataBaseLayerCHINANET", "bLoadHistorySiteLayer", "bDataBaseLayerWithLable",
				"bHistorySiteWithLable", "bHistorySiteWithAddr", "bKeepScreenOn", "bisFromBaidu" };
		for (String flag : flags) {
			b.putBoolean(flag, b.getBoolean(flag, false));
		}
		b.putBoolean("bIsSat", isSat);
		b.putBoolean("bGetPointFromDB", getPointFromDb);
		// An empty file name is sent as null.
		b.putString("sigFileName", sigFileName.length() > 0 ? sigFileName : null);
		b.putBoolean("bIsLiveMapMode", liveMode);
		b.putBoolean("bAutoAnimate", autoAnimate);
		b.putBoolean("bEnableDT", enableDT);
		b.putBoolean("bEnableCallDT", enableCallDT);
		b.putInt("GPSTime", gpsIntervalSec);
		b.putInt("usedCnt", usedCnt);
		b.putBoolean("IsADAFans", isAdaFans);
		// Tells LayerSelect that the request comes from the offline map.
		b.putBoolean("IsOfflineMap", true);
		intent.putExtras(b);
		startActivityForResult(intent, REQ_LAYER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty answers are ignored for every request code.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		Bundle b = data.getExtras();
		if (requestCode == REQ_LAYER) {
			// Order matters: the call test stops and writes its buffer, then the new settings are
			// merged, read, applied by loadData and drawn.
			stopCallDT();
			settings.putAll(b);
			readSettings();
			loadData();
			refreshAll();
		} else if (requestCode == REQ_CELL) {
			startCellSearch(b);
		} else if (requestCode == REQ_LONLAT) {
			searchLon = b.getDouble("SearchLon");
			searchLat = b.getDouble("SearchLat");
			// The progress bar stays visible until the lon/lat result arrives.
			lonLatSearchRunning = true;
			MapControl.setProgressVisibility(View.VISIBLE);
			new SearchLonLatTask(this).execute("");
		}
	}

	// =============================== map ===============================

	/** Puts the point in the middle of the map at the engine zoom level. */
	void centerOn(double lat, double lon, int zoom) {
		// Converts the point to its tile index and to its position inside that tile at the given
		// zoom; both are truncated to int for the viewport.
		WebMercator.PixelPoint tile = WebMercator.CoordinateConverter.toTile(lat, lon, zoom);
		WebMercator.PixelPoint origin = WebMercator.CoordinateConverter.toOrigin(lat, lon, zoom);
		mapView.updateViewport((int) tile.x, (int) tile.y, (int) origin.x, (int) origin.y, zoom);
	}

	/** Adds a marker; safe from worker threads, as drawing waits for it. */
	static void addMarker(Location loc, TileMap map, int groupId, int iconKey, String title,
			String snippet, String extra) {
		// Locks mapControl, the same object as mapView, so this waits while any method here holds
		// the view; the zoom level comes from TileMap.
		synchronized (mapControl) {
			iconManager.addItem(new MapPoint(loc.getLatitude(), loc.getLongitude()),
					TileMap.getZoomLevel(), groupId, iconKey, title, snippet, extra);
		}
	}

	/** A line from a sample to its serving site. */
	void drawLink(Location from, Location to, TileMap map) {
		// The same monitor as addMarker, since mapView and mapControl are one object.
		synchronized (mapView) {
			overlayManager.addRoute(new MapPoint(from.getLatitude(), from.getLongitude()),
					new MapPoint(to.getLatitude(), to.getLongitude()), TileMap.getZoomLevel());
		}
	}

	/** Centres the map on the last sample of a replay. */
	void centerOnLastSample(Location last, TileMap map) {
		// Keeps the current zoom level.
		centerOn(last.getLatitude(), last.getLongitude(), TileMap.getZoomLevel());
	}

	/** The map correction offset, unless the map shows satellite (uncorrected) positions. */
	Location offsetLocation(Location loc) {
		// Works on a copy, so the caller's Location is never changed.
		Location moved = new Location(loc);
		// In satellite mode positions are used as they are; otherwise latitude 30.0 with a
		// latOffset of 2000 becomes 30.002.
		if (!isSat) {
			moved.setLatitude(loc.getLatitude() + mapOffset.latOffset / 1000000d);
			moved.setLongitude(loc.getLongitude() + mapOffset.lonOffset / 1000000d);
		}
		return moved;
	}

	/** True for a real position (a site lon/lat inside the world). */
	boolean isInSiteRange(double lon, double lat) {
		// The point (0, 0) is excluded: lon 0 with lat 0 returns false, as does lon 181.
		return lon >= -180 && lon <= 180 && lat >= -90 && lat <= 90 && !(lon == 0 && lat == 0);
	}

	/**
	 * Redraws every layer from the current state in one pass and invalidates the view once at the
	 * end.
	 */
	void refreshAll() {
		drawServingCell();
		showGpsLocation();
		drawSearchResult();
		drawRoute();
		updateSignalText();
		mapView.updateZoomControls();
		mapView.invalidateView();
	}

	/** Tiles of the newly chosen source. */
	void reloadMap() {
		mapView.getTileMap().initTiles();
		mapView.invalidateView();
	}

	/** Draws the search result (a star, purple with the near alarm on); asks for its route if navigation is on. */
	void drawSearchResult() {
		synchronized (mapView) {
			// Only one star exists at a time: the previous result's star is removed first.
			IconManager.clearStarItems();
			if (searchLocation != null) {
				iconManager.addItem(new MapPoint(searchLocation.getLatitude(), searchLocation.getLongitude()),
						TileMap.getZoomLevel(), IconManager.TYPE_STAR, alarmOn ? 22 : 21, "Search", "", cellIdInfo);
			}
		}
		// A route is requested at most once per result: navigation on, no request running, no
		// route yet, a result and a GPS position. The request text is
		// "gpsLat,gpsLon;resultLat,resultLon", for example "1.5,2.5;3.5,4.5".
		if (naviOn && !routeTaskRunning && routePoints.isEmpty() && searchLocation != null
				&& gpsFix.latitude <= 90) {
			routeTaskRunning = true;
			new DirectionsTask2(this).execute(new String[] { gpsFix.latitude + "," + gpsFix.longitude
					+ ";" + searchLocation.getLatitude() + "," + searchLocation.getLongitude() });
		}
		mapView.invalidateView();
	}

	/** Draws the navigation route. */
	void drawRoute() {
		synchronized (mapView) {
			// Clears the route overlay and adds every point again, so a second call draws no
			// duplicates.
			OverlayManager.clearItems();
			for (Object point : routePoints) {
				overlayManager.addItem((MapPoint) point, TileMap.getZoomLevel());
			}
		}
		mapView.invalidateView();
	}

	/** Decodes a Google encoded polyline into map points. */
	ArrayList decodePolyline(String encoded) {
		ArrayList points = new ArrayList();
		// SiteMap.decodePolyline yields GeoPoints in microdegrees; dividing by 1e6 turns 12345678
		// into 12.345678.
		for (Object point : SiteMap.decodePolyline(encoded)) {
			points.add(new MapPoint(((GeoPoint) point).getLatitudeE6() / 1e6, ((GeoPoint) point).getLongitudeE6() / 1e6));
		}
		return points;
	}

	/**
	 * Only invalidates; the layers are already held in the icon stores.
	 */
	void refreshLayers() {
		mapView.invalidateView();
	}

	/** Neighbour cells that have a position: blue towers. */
	void drawNeighborCells() {
		synchronized (mapView) {
			// Drops the previous neighbour towers before drawing the current list.
			IconManager.clearMobileItems();
			for (CellSite site : neighborCells) {
				// Neighbours that were not located (latitude above 90) are skipped.
				if (site.lat <= 90) {
					Location loc = offsetLocation(location(site.lat, site.lon));
					iconManager.addItem(new MapPoint(loc.getLatitude(), loc.getLongitude()), TileMap.getZoomLevel(),
							IconManager.TYPE_MOBILE, 34, "Neighbor", site.cellKey, site.toString());
				}
			}
		}
	}

	private static Location location(double lat, double lon) {
		Location loc = new Location("");
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		return loc;
	}

	// =============================== cells ===============================

	/** The serving GSM cell changed: locate it, and its neighbours. */
	void addGsmCellLayer() {
		// Returns unless the serving cell is a GSM one, for example on a CDMA network or when no
		// cell location is available.
		if (!(telephonyManager.getCellLocation() instanceof GsmCellLocation)) {
			return;
		}
		GsmCellLocation loc = (GsmCellLocation) telephonyManager.getCellLocation();
		String op = telephonyManager.getNetworkOperator();
		// Without a usable operator string (shorter than 5 characters) MCC 460 and MNC 0 are used;
		// otherwise "31026" gives MCC 310 and MNC 26. A non-numeric string throws
		// NumberFormatException here.
		int mcc = 460, mnc = 0;
		if (op != null && op.length() >= 5) {
			mcc = Integer.parseInt(op.substring(0, 3));
			mnc = Integer.parseInt(op.substring(3));
		}
		CellSite cell = new CellSite(loc.getLac(), loc.getCid(), mcc, mnc);
		// A lookup starts only for a key that differs from the located cell and only while none
		// runs, so repeated reports of the same cell do nothing.
		if (!gsmTaskRunning && !cell.cellKey.equals(currentCell.cellKey)) {
			gsmTaskRunning = true;
			new GsmServingCellTask(this).execute(new CellSite[] { cell });
		}
		// Neighbours are the unregistered GSM entries of getAllCellInfo, with the serving cell's
		// MCC and MNC; a null list or a refused permission throws into the catch, leaves the list
		// empty, and so no load starts.
		if (!neighborTaskRunning) {
			ArrayList<CellSite> neighbors = new ArrayList<CellSite>();
			try {
				for (CellInfo info : telephonyManager.getAllCellInfo()) {
					if (!info.isRegistered() && info instanceof CellInfoGsm) {
						CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
						neighbors.add(new CellSite(id.getLac(), id.getCid(), mcc, mnc));
					}
				}
			} catch (RuntimeException e) {
				logger.logError("E BP: neighbors", e);
			}
			if (!neighbors.isEmpty()) {
				neighborTaskRunning = true;
				new LayerLoadTask(this).execute(neighbors);
			}
		}
	}

	/** The serving CDMA cell changed: locate it. */
	void addCdmaCellLayer() {
		if (!(telephonyManager.getCellLocation() instanceof CdmaCellLocation)) {
			return;
		}
		CdmaCellLocation loc = (CdmaCellLocation) telephonyManager.getCellLocation();
		CdmaCellInfo cell = new CdmaCellInfo(loc.getSystemId(), loc.getNetworkId(), loc.getBaseStationId());
		// The same guard as the GSM path: a new key and no lookup running.
		if (!cdmaTaskRunning && !cell.key.equals(cdmaCell.key)) {
			cdmaTaskRunning = true;
			new CdmaCellTask(this, getApplicationContext()).execute(cell);
		}
	}

	/** Locates a GSM cell: local databases first, then the lookup services (worker thread). */
	CellSite locateGsmCell(CellSite cell) {
		// Tries three sources in order, each only while the latitude is still above 90: the cell
		// databases, then the saved history, then fixGsmCell; a miss in both stores therefore
		// reaches fixGsmCell.
		CellSite found = cellInfoStore.lookupGsmCellInDb(cell, getApplicationContext());
		if (found.lat > 90) {
			found = SiteMapHelper.loadGsmHistory(found, getApplicationContext());
		}
		if (found.lat > 90) {
			found = cellInfoStore.fixGsmCell(found, found.mcc, found.mnc, deviceId, false);
			// Only results from fixGsmCell are saved, so a position read from history is not
			// written back.
			if (found.lat <= 90) {
				cellInfoStore.saveGsmHistory(getApplicationContext(), found);
			}
		}
		// The map offset is read near every located cell, for later use by offsetLocation.
		if (found.lat <= 90) {
			lookupMapOffset(found.lon, found.lat);
		}
		return found;
	}

	CellSite fixGsmSite(CellSite cell) {
		return cellInfoStore.fixGsmCell(cell, cell.mcc, cell.mnc, deviceId, false);
	}

	/**
	 * Saves the located CDMA cell to history and redraws everything.
	 */
	void onCdmaReady() {
		cellInfoStore.saveCdmaHistory(getApplicationContext(), cdmaCell);
		refreshAll();
	}

	/** Draws the serving cell (tower and sector) where it is located. */
	void drawServingCell() {
		// The network type chooses the cell: CDMA uses latitude, longitude and key, GSM uses lat,
		// lon and cellKey.
		double lat = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.latitude : currentCell.lat;
		double lon = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.longitude : currentCell.lon;
		String key = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.key : currentCell.cellKey;
		if (lat > 90) {
			return;
		}
		Location loc = offsetLocation(location(lat, lon));
		MapPoint point = new MapPoint(loc.getLatitude(), loc.getLongitude());
		synchronized (mapView) {
			iconManager.addItem(point, TileMap.getZoomLevel(), IconManager.TYPE_TOWER, 9, "Cell", key, key);
			// A tracker sweeping the full 0 to 360 degrees at the tower's position.
			trackerRegistry.addTracker(point, TileMap.getZoomLevel(), TrackerRegistry.defaultType, 0, 360);
		}
	}

	/** Scans the serving cell again (worker thread). */
	void runCellScan() {
		// Only an unlocated GSM cell with a positive cell id is looked up again; CDMA cells are
		// left as they are.
		if (networkType == TelephonyManager.PHONE_TYPE_GSM && currentCell.lat > 90 && currentCell.getCid() > 0) {
			currentCell = locateGsmCell(currentCell);
		}
		// The outcome goes back through message 5 on the handler, since this method runs on a
		// worker thread.
		handler.sendEmptyMessage(5);
	}

	/** Reads the map correction offset near the point. */
	void lookupMapOffset(double lon, double lat) {
		cellInfoStore.lookupModiMap(getApplicationContext(), mapOffset, lon, lat);
	}

	// =============================== GPS and signal ===============================

	/** The GPS marker; the map follows it while followGps and autoAnimate are set. */
	void showGpsLocation() {
		// Without a GPS position there is nothing to show.
		if (gpsFix.latitude > 90) {
			return;
		}
		// gpsLocation holds the offset position, which the marker and the map centre both use.
		gpsLocation = offsetLocation(location(gpsFix.latitude, gpsFix.longitude));
		synchronized (mapView) {
			iconManager.addItem(new MapPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude()),
					TileMap.getZoomLevel(), IconManager.TYPE_PERSON, 0, "GPS", "", gpsFix.latitudeText);
		}
		if (followGps && autoAnimate.booleanValue()) {
			centerOn(gpsLocation.getLatitude(), gpsLocation.getLongitude(), TileMap.getZoomLevel());
		}
		mapView.invalidateView();
	}

	/**
	 * Builds the status line: the serving cell key, then the signal code when there is one, the
	 * distance in metres when known, and the speed when there is a GPS position.
	 */
	void updateSignalText() {
		StringBuilder text = new StringBuilder();
		text.append(networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.key : currentCell.cellKey);
		if (signalRecord.code.trim().length() > 0) {
			text.append(AppConfig.englishUi ? "  Sig: " : "  信号: ").append(signalRecord.code);
		}
		if (distanceText != null) {
			text.append(AppConfig.englishUi ? "  Dis: " : "  距离: ").append(distanceText).append("m");
		}
		if (gpsFix.latitude <= 90) {
			// Speed arrives in metres per second, so 10 m/s is shown as 36 km/h after the
			// one-decimal format.
			text.append("  ").append(AppConfig.oneDecimalFormat.format(currentSpeed * 3.6f)).append("km/h");
		}
		setStatusText(text.toString());
	}

	void setStatusText(String text) {
		mapView.setStatusText(text);
	}

	/** A new fix: keeps the signal record's position current. */
	void updateSignalPosition() {
		// Only with a signal code; without one the record's position is left unchanged.
		if (signalRecord.code.trim().length() > 0) {
			signalRecord.longitude = gpsFix.longitude;
			signalRecord.latitude = gpsFix.latitude;
		}
	}

	/** Turns the arrow to the heading while moving. */
	void showHeading() {
		if (bearing != Float.MAX_VALUE) {
			MapControl.arrowImage.setVisibility(View.VISIBLE);
			MapControl.arrowImage.setRotation(bearing);
		} else {
			MapControl.arrowImage.setVisibility(View.GONE);
		}
	}

	// =============================== drive test ===============================

	/** Asks for the name of the first drive test. */
	private void showFieldTestNameDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.alertdialogtext, null);
		// The edit box is kept in inputField so the confirm listener can read the name.
		inputField = (EditText) dialogView.findViewById(R.id.dialoginputtext);
		new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Field test file name:" : "路测文件名:")
				.setIcon(R.drawable.mobile_s48).setView(dialogView)
				.setPositiveButton(AppConfig.englishUi ? "Confirm" : "确定", new DefaultFieldTestNameListener(this))
				.show();
	}

	/** A new drive test: a new trail, then the signal type. */
	void newFieldTest() {
		// Clears the old trail, call and site markers under the view lock; fieldTestRunning stays
		// false until the test is started.
		synchronized (mapView) {
			IconManager.siteItems.clear();
			IconManager.clearTrackItems();
			IconManager.clearCallItems();
		}
		fieldTestRunning = false;
		showSignalTypeDialog(true);
	}

	/** Radio list of the display modes; the buttons start the test or only apply the mode. */
	void showSignalTypeDialog(boolean start) {
		// CDMA offers four modes and GSM two; each button's id is its index, which later becomes
		// signalMode.
		String[] modes = networkType == TelephonyManager.PHONE_TYPE_CDMA
				? new String[] { "1X Rx", "1X Ec/Io", "EV Rx", "EV SINR" }
				: new String[] { AppConfig.englishUi ? "Signal level" : "信号强度", "BER" };
		signalTypeGroup = new RadioGroup(this);
		for (int i = 0; i < modes.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i);
			button.setText(modes[i]);
			signalTypeGroup.addView(button);
		}
		// Clamps the previous mode into range: a signalMode of 3 on the GSM list checks button 1.
		signalTypeGroup.check(Math.min(signalMode, modes.length - 1));
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(AppConfig.englishUi ? "Signal type" : "信号类型").setView(signalTypeGroup);
		// Start appears only for a new test, while Apply only changes the mode; CDMA and GSM use
		// different listener classes.
		if (networkType == TelephonyManager.PHONE_TYPE_CDMA) {
			if (start) builder.setPositiveButton(AppConfig.englishUi ? "Start" : "开始", new FieldTestStartListener2(this));
			builder.setNegativeButton(AppConfig.englishUi ? "Apply" : "应用", new ResetClickListener2(this));
		} else {
			if (start) builder.setPositiveButton(AppConfig.englishUi ? "Start" : "开始", new SignalLayerClickListener(this));
			builder.setNegativeButton(AppConfig.englishUi ? "Apply" : "应用", new OfflineResetClickListener(this));
		}
		builder.show();
	}

	void updateGsmSignalType() {
		// getCheckedRadioButtonId gives -1 when nothing is checked, so the maximum keeps the mode
		// at 0.
		signalMode = Math.max(0, signalTypeGroup.getCheckedRadioButtonId());
		// Mode 1 (BER) has its own legend; mode 0 uses the signal level legend.
		MapControl.tuliImage.setImageDrawable(getResources().getDrawable(signalMode == 1 ? R.drawable.gsmbertuli : R.drawable.tuli));
	}

	void updateCdmaSignalType() {
		signalMode = Math.max(0, signalTypeGroup.getCheckedRadioButtonId());
		// Indexed by mode 0 to 3, a range the dialog's ids keep; the two Rx modes share one
		// legend.
		int[] legends = { R.drawable.tuli, R.drawable.ecio1xtuli, R.drawable.tuli, R.drawable.evsinrtuli };
		MapControl.tuliImage.setImageDrawable(getResources().getDrawable(legends[signalMode]));
	}

	void showGsmSignalLabel() {
		MapControl.tuliImage.setVisibility(View.VISIBLE);
	}

	void showCdmaSignalLabel() {
		MapControl.tuliImage.setVisibility(View.VISIBLE);
	}

	/** Draws the samples again in the chosen display mode. */
	void redrawSamples() {
		// Only a replay is redrawn: its track, heat and route items are cleared and the file is
		// imported again; in live mode only the view is invalidated, and earlier samples keep
		// their colours.
		if (!liveMode && sigFileName != null && sigFileName.length() > 0) {
			synchronized (mapView) {
				IconManager.clearTrackItems();
				IconManager.clearHeatItems();
				OverlayManager.clearRoutes();
			}
			new HistoryImportTask(this, this).execute();
		}
		mapView.invalidateView();
	}

	/** The test starts: the legend shows, and the call test begins if it is on. */
	void startFieldTest() {
		MapControl.tuliImage.setVisibility(View.VISIBLE);
		// The call test starts only with it enabled, and only once while callRunning is set.
		if (enableCallDT && !callRunning) {
			callDtHelper = new CallDtController(this);
			callDtHelper.resetCounters();
			callRunning = true;
			AppConfig.callDtEnabled = true;
			callTestTask = new CallTestTask(this);
			callTestTask.execute();
		}
	}

	/**
	 * Clears heat and route items before starting again; track markers are kept.
	 */
	void resetSiteLayer() {
		synchronized (mapView) {
			IconManager.clearHeatItems();
			OverlayManager.clearRoutes();
		}
		startFieldTest();
	}

	/** Ends the call test and saves the drive test so far. */
	void stopCallDT() {
		// cancel(true) may interrupt the running task; the reference is dropped so a later test
		// can start a new one.
		if (callTestTask != null) {
			callTestTask.cancel(true);
			callTestTask = null;
		}
		callRunning = false;
		AppConfig.callDtEnabled = false;
		// Runs even without a call test, so every exit path writes the buffered samples.
		writeSignalBuffer();
	}

	/** Records the current sample of the drive test and draws it. */
	void drawSignalPoint() {
		// Nothing is recorded unless a test is running and there is both a signal code and a GPS
		// position.
		if (!fieldTestRunning || signalRecord.code.trim().length() == 0 || gpsFix.latitude > 90) {
			return;
		}
		double siteLon = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.longitude : currentCell.lon;
		double siteLat = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.latitude : currentCell.lat;
		String key = networkType == TelephonyManager.PHONE_TYPE_CDMA ? cdmaCell.key : currentCell.cellKey;
		// One record reads "gpsLon,gpsLat,code,siteLon,siteLat, ,key,time,distance", with a blank
		// field after the site position and a single space when the distance is unknown.
		String line = gpsFix.longitude + "," + gpsFix.latitude + "," + signalRecord.code + "," + siteLon + ","
				+ siteLat + ", ," + key + "," + SiteMapHelper.currentDateTime() + "," + (distanceText == null ? " " : distanceText);
		sigBuffer.add(line);
		// Lines are written in batches of 10.
		if (sigBuffer.size() >= 10) {
			writeSignalBuffer();
		}
		// The line is parsed back into a SiteRecord, so the colour helpers get the same fields a
		// replay reads.
		SiteRecord sample = new SiteRecord(line, networkType);
		int color = networkType == TelephonyManager.PHONE_TYPE_CDMA ? SignalColorHelper.indexForCdma(signalMode, sample)
				: SignalColorHelper.indexForGsm(signalMode, sample);
		Location loc = offsetLocation(location(gpsFix.latitude, gpsFix.longitude));
		// Two markers per sample: a coloured signal point and a track point.
		addMarker(loc, TileMap.getMap(), IconManager.TYPE_TRACK, color, "Signal", "", "Sig:" + signalRecord.code);
		addMarker(loc, TileMap.getMap(), IconManager.TYPE_SITE, 2, "Track", "", "");
		// A cell key that differs from the previous sample's marks a handover; the initial "123"
		// suppresses one for the first sample.
		if (!key.equals(lastHandoverId) && !"123".equals(lastHandoverId)) {
			addMarker(loc, TileMap.getMap(), IconManager.TYPE_TRACK, 15, "HandOver", "", key);
		}
		lastHandoverId = key;
	}

	/** Marks a call event at the GPS position and records it in the drive test file. */
	void showCallEvent(int code) {
		// Icons 16 to 19 stand for start, blocked, end and any other code.
		int icon = code == AppConfig.callStartCode ? 16 : code == AppConfig.callBlockedCode ? 17
				: code == AppConfig.callEndCode ? 18 : 19;
		if (gpsFix.latitude <= 90) {
			// Call events use the same line layout, with the event code in the signal field and
			// zeros as the site; they do not start the 10-line write by themselves, and without a
			// GPS position nothing is recorded.
			sigBuffer.add(gpsFix.longitude + "," + gpsFix.latitude + "," + code + ",0,0, , ,"
					+ SiteMapHelper.currentDateTime() + ", ");
			addMarker(offsetLocation(location(gpsFix.latitude, gpsFix.longitude)), TileMap.getMap(),
					IconManager.TYPE_CALL, icon, "Call", "", "");
		}
		mapView.invalidateView();
	}

	private void writeSignalBuffer() {
		SiteMapHelper.writeSigRecords(sigBuffer, testFileName);
	}

	// =============================== searches ===============================

	void openCellSearch() {
		Intent intent = new Intent().setClassName(this, "com.NorteTra.sitemap_cell_input");
		intent.putExtra("MyPhoneType", networkType);
		startActivityForResult(intent, REQ_CELL);
	}

	/** Runs the search that sitemap_cell_input asked for. */
	private void startCellSearch(Bundle b) {
		// Dispatches on bSearchType: a city search runs in the background, local and label
		// searches answer at once, and any other type looks the cell up by id in the background.
		int type = b.getInt("bSearchType");
		int lac = b.getInt("lac_sid"), cid = b.getInt("cid_nid"), bid = b.getInt("BID");
		String city = b.getString("city");
		// Shown first; the result methods hide it again.
		MapControl.setProgressVisibility(View.VISIBLE);
		if (type == AppConfig.citySearchType) {
			if (networkType == TelephonyManager.PHONE_TYPE_CDMA) {
				CdmaCellInfo query = new CdmaCellInfo(lac, cid, bid);
				query.city = city;
				cdmaSearchPending = true;
				new CdmaCitySearchTask(this).execute(query);
			} else {
				// The cell id falls back to cid_nid when cellIDWithCity is absent; the MCC is
				// always 460 here, and the MNC comes from SrhOperatorType.
				CellSite query = new CellSite(lac, b.getInt("cellIDWithCity", cid), 460, b.getInt("SrhOperatorType"));
				query.operator = city;
				gsmSearchPending = true;
				new GsmCitySearchTask(this).execute(new CellSite[] { query });
			}
		} else if (type == AppConfig.localSearchType && networkType == TelephonyManager.PHONE_TYPE_CDMA) {
			// Local lookups run on the UI thread and go straight to the result dialog.
			CdmaCellInfo c = cellInfoStore.lookupCdmaCellByBid(lac, cid, bid, this);
			showCellSearchResult(c.longitude, c.latitude, c.toString(), c.cellKey, false);
		} else if (type == AppConfig.localSearchType) {
			CellSite c = cellInfoStore.lookupGsmCellByCi(lac, cid, this);
			showCellSearchResult(c.lon, c.lat, c.toString(), c.cellId, c.selected);
		} else if (type == AppConfig.labelSearchType) {
			// the monitor list, looked up here: StationQueryTask passes no miss on
			String found = SiteMapHelper.lookupCellMonitor(b.getString("Lable"), this);
			// A miss shows "Not found" through showCitySearchResult(null).
			if (found != null) handleSearchResult(found, true);
			else showCitySearchResult(null);
		} else if (networkType == TelephonyManager.PHONE_TYPE_CDMA) {
			cdmaTaskRunning = true;
			new LocationTask(this, getApplicationContext()).execute(new CdmaCellInfo[] { new CdmaCellInfo(lac, cid, bid) });
		} else {
			gsmTaskRunning = true;
			new GsmCellIdSearchTask(this).execute(new CellSite[] { new CellSite(lac, cid, 460, b.getInt("SrhOperatorType")) });
		}
	}

	void openLonLatSearch() {
		Intent intent = new Intent().setClassName(this, "com.NorteTra.searchlonlat");
		// The lon/lat screen starts at the GPS position, or at the default point when there is
		// none.
		intent.putExtra("SearchLat", gpsFix.latitude <= 90 ? gpsFix.latitude : 39.9087);
		intent.putExtra("SearchLon", gpsFix.latitude <= 90 ? gpsFix.longitude : 116.3975);
		startActivityForResult(intent, REQ_LONLAT);
	}

	/** Result dialog of a search: the place on the map and its four options. */
	void showCellSearchResult(double lon, double lat, String text, String cellId, Boolean selected) {
		MapControl.setProgressVisibility(View.GONE);
		// A latitude above 90 means the search found nothing.
		if (lat > 90) {
			Toast.makeText(this, AppConfig.englishUi ? "Not found" : "未找到", Toast.LENGTH_LONG).show();
			return;
		}
		cellIdInfo = cellId;
		// The star, the route and the map centre all use the offset position.
		searchLocation = offsetLocation(location(lat, lon));
		centerOn(searchLocation.getLatitude(), searchLocation.getLongitude(), TileMap.getZoomLevel());
		LinearLayout options = new LinearLayout(this);
		options.setOrientation(LinearLayout.VERTICAL);
		nearAlarmCheck = option(options, AppConfig.englishUi ? "Alarm when near" : "接近报警", new NearAlarmCheckListener(this));
		addMoniCheck = option(options, AppConfig.englishUi ? "Add to monitor list" : "加入监控列表", new AddMoniCheckListener(this));
		addFavorCheck = option(options, AppConfig.englishUi ? "Add to favourites" : "加入收藏", new AddFavorCheckListener(this));
		naviCheck = option(options, AppConfig.englishUi ? "Navigate" : "导航", new NaviCheckListener(this));
		// Only the alarm and navigation boxes reflect earlier choices; the monitor and favourite
		// boxes start unchecked.
		nearAlarmCheck.setChecked(alarmOn);
		naviCheck.setChecked(naviOn);
		new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Search result" : "查找结果")
				.setMessage(text).setView(options)
				.setPositiveButton(AppConfig.englishUi ? "OK" : "确定", new SettingsConfirmListener2(this))
				.setNegativeButton(AppConfig.englishUi ? "Cancel" : "取消", null).show();
	}

	/**
	 * Each option is a row holding an unlabelled box and a text; the listener goes on the text
	 * only, and the box is returned so the caller can read or set its state.
	 */
	private CheckBox option(LinearLayout parent, String label, View.OnClickListener labelListener) {
		LinearLayout row = new LinearLayout(this);
		CheckBox box = new CheckBox(this);
		TextView text = new TextView(this);
		text.setText(label);
		text.setOnClickListener(labelListener);
		row.addView(box);
		row.addView(text);
		parent.addView(row);
		return box;
	}

	/** The result dialog was confirmed: the route to an earlier result is dropped. */
	void clearRoute() {
		// A new empty list lets drawSearchResult request a route to the next result.
		routePoints = new ArrayList();
	}

	void showCitySearchResult(String text) {
		MapControl.setProgressVisibility(View.GONE);
		showMessage(text);
	}

	/** A monitored cell: "id;info". */
	void handleSearchResult(String result, boolean fromMonitorList) {
		MapControl.setProgressVisibility(View.GONE);
		// Semicolons become line breaks, so "id;info" shows on two lines.
		showMessage(result.replace(";", "\n"));
	}

	/**
	 * A null or blank text shows "Not found".
	 */
	private void showMessage(String text) {
		new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Search result" : "查找结果")
				.setMessage(text == null || text.trim().length() == 0 ? (AppConfig.englishUi ? "Not found" : "未找到") : text)
				.setPositiveButton(AppConfig.englishUi ? "OK" : "确定", null).show();
	}

	// =============================== custom layers ===============================

	private void startLayerImport() {
		// Imports only when at least one layer is pending, and only once: layerTaskStarted is not
		// cleared anywhere in this class, so later loadData calls start no second import.
		boolean any = false;
		for (Object layer : layerList) {
			any |= ((FlagHolder) layer).getRecording();
		}
		if (any && !layerTaskStarted) {
			layerTaskStarted = true;
			new ImportLayerTask2(this, this).execute(layerList);
		}
	}

	/** Reads a layer file: lines "lon,lat,label[,...]" under the storage folder (worker thread). */
	FlagHolder loadCsvLayer(int index, FlagHolder layer) {
		// Icon keys follow the index: 0 to 6 give 41 to 47 as points, and any other index gives
		// star 21.
		int icon = index < 7 ? 41 + index : 21;
		try {
			// File names are relative to AppConfig.storageDir, and the file is read as GB2312.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(AppConfig.storageDir + layer.value.trim()), "GB2312"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.split(",");
				try {
					// The first field is the longitude and the second the latitude:
					// "10.5,20.25,Tower" is placed at latitude 20.25, longitude 10.5 with the
					// label Tower. A line that fails to parse is logged and skipped.
					Location loc = offsetLocation(location(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
					addMarker(loc, TileMap.getMap(), index < 7 ? IconManager.TYPE_POINT : IconManager.TYPE_STAR,
							icon, layer.value, parts.length > 2 ? parts[2] : "", line);
				} catch (RuntimeException e) {
					logger.logError("E BP: layer line " + line, e);
				}
			}
			in.close();
		} catch (Exception e) {
			logger.logError("E BP: layer " + layer.value, e);
		}
		// Cleared even when the file could not be read, so the layer no longer counts as pending.
		layer.setRecording(false);
		return layer;
	}

	/** After the import: the loaded layers are shown. */
	ArrayList showImportedLayers(ArrayList layers) {
		// A null result keeps the previous layer list and skips the redraw.
		if (layers == null) {
			return layerList;
		}
		mapView.invalidateView();
		return layers;
	}

	// =============================== menu ===============================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] items = AppConfig.englishUi
				? new String[] { "Settings", "Cell search", "Lon/Lat search", "Cell monitor", "Map source", "Map level", "Day/Night", "Signal type", "Exit" }
				: new String[] { "设置", "基站查找", "经纬度查找", "基站监控", "地图源", "地图级别", "白天/夜间", "信号类型", "退出" };
		// Item ids are the list positions 0 to 8, which onOptionsItemSelected matches.
		for (int i = 0; i < items.length; i++) {
			menu.add(0, i, i, items[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			openLayerSelect();
			break;
		case 1:
			openCellSearch();
			break;
		case 2:
			openLonLatSearch();
			break;
		case 3:
			startActivityForResult(new Intent().setClassName(this, "com.NorteTra.cellmonitor").putExtra("bCellMoniInAlarm", true)
					.putExtra("bCellMoniOutAlarm", true), REQ_MONITOR);
			break;
		case 4:
			showMapSourceDialog();
			break;
		case 5:
			showMapLevelDialog();
			break;
		case 6:
			showMapModeDialog();
			break;
		case 7:
			showSignalTypeDialog(false);
			break;
		// Item 8 (Exit) and any unknown id save the state and close the map.
		default:
			saveStateAndExit();
		}
		return true;
	}

	/**
	 * Ids are given apart from labels, so checked is an id, not a position.
	 */
	private RadioGroup radioList(String[] labels, int[] ids, int checked) {
		RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < labels.length; i++) {
			RadioButton button = new RadioButton(this);
			button.setId(ids[i]);
			button.setText(labels[i]);
			group.addView(button);
		}
		group.check(checked);
		return group;
	}

	/** The tile files under Maps/ to choose from. */
	void showMapSourceDialog() {
		String[] names = MapInitializer.listMapSources();
		HashMap<Integer, String> sources = new HashMap<Integer, String>();
		int[] ids = new int[names.length];
		// Ids start at 1; if the current source is not in the list, checked stays -1 and no button
		// is checked.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			ids[i] = i + 1;
			sources.put(ids[i], names[i]);
			if (names[i].equals(MapInitializer.getMapSourceName())) checked = ids[i];
		}
		RadioGroup group = radioList(names, ids, checked);
		Dialog dialog = new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Map source" : "地图源")
				.setView(group).show();
		// The listener is attached after show, so the initial check does not fire it.
		group.setOnCheckedChangeListener(new MapSourceNameRadioListener(this, sources, dialog));
	}

	/** Zoom levels 0 (closest listed) to 17 (whole world); the id is the engine zoom. */
	void showMapLevelDialog() {
		String[] labels = new String[18];
		int[] ids = new int[18];
		for (int i = 0; i < 18; i++) {
			ids[i] = i;
			// Labels count down: engine zoom 0 is "Level 17" and zoom 17 is "Level 0", so zoom 5
			// shows as "Level 12".
			labels[i] = (AppConfig.englishUi ? "Level " : "级别 ") + (17 - i);
		}
		RadioGroup group = radioList(labels, ids, TileMap.getZoomLevel());
		// Eighteen rows, so the list is put in a scroll view.
		android.widget.ScrollView scroll = new android.widget.ScrollView(this);
		scroll.addView(group);
		Dialog dialog = new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Map level" : "地图级别")
				.setView(scroll).show();
		group.setOnCheckedChangeListener(new MapLevelRadioListener(this, dialog));
	}

	/**
	 * Day is id 2 and night is id 1; the current mode comes from MapInitializer.isNightMode.
	 */
	void showMapModeDialog() {
		RadioGroup group = radioList(AppConfig.englishUi ? new String[] { "Day", "Night" } : new String[] { "白天", "夜间" },
				new int[] { 2, 1 }, MapInitializer.isNightMode() ? 1 : 2);
		Dialog dialog = new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Map mode" : "地图模式")
				.setView(group).show();
		group.setOnCheckedChangeListener(new MapModeRadioListener(this, dialog));
	}
}
