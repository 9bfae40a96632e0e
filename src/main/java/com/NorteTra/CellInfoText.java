/*
 * Gathers telephony, connectivity, GPS and WiFi readings into text for two tabs. onCreate reads
 * the saved settings and the operator, registers the phone state and GPS listeners, and starts a
 * one-second Timer. Those callbacks and the background tasks call back into the package-private
 * methods here, which update the shared fields and redraw. wifiMode decides which tab a refresh
 * redraws, and the running and started flags keep tasks of one kind from overlapping. onDestroy
 * releases what onCreate registers.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

/**
 * Cell information screen: the serving and neighbour cells with their positions and addresses,
 * the signal, the data state and the GPS fix on one tab, the WiFi list on the other; ping, and a
 * signal log written under SigRecord/.
 */
public class CellInfoText extends Activity {
	/**
	 * Read from the IsADAFans extra; it stays false when the intent has no extras.
	 */
	boolean adaFan = false;
	/**
	 * The current CDMA cell; readCdmaCell replaces it only when the phone reports a different
	 * cell.
	 */
	CdmaCellInfo cdmaInfo = new CdmaCellInfo();
	/**
	 * The current GSM serving cell; readGsmCell replaces it on a cell change, and refreshCellList
	 * may swap in the resolved copy.
	 */
	CellSite gsmInfo = new CellSite();
	SiteRecord signalInfo = new SiteRecord();
	LocationInfo gpsData = new LocationInfo();
	Location location;
	float gpsSpeed = 0;
	SiteMapHelper cellHelper = new SiteMapHelper();
	AppLog logger = new AppLog();
	String deviceKey = "";
	int phoneType = 0;
	int networkType = 0;
	/**
	 * Default country code, kept unless onCreate can parse the network operator string.
	 */
	int mcc = 460;
	int mnc = 0;
	String dataConnState = "";
	boolean networkAvailable = false;
	boolean wifiMode = false;
	int lastCellId = 0;
	int cellChangeCount = 0;
	boolean cellChangeFlag = false;
	int lastSignal = 0;
	int signalChangeCount = 0;
	String signalChangeSummary = "";
	boolean sendSigChangeFlag = false;
	/**
	 * Set when the database-placed address task starts; while it is true, readCdmaCell starts no
	 * further task of that kind.
	 */
	boolean cdmaLookupStarted = false;
	/**
	 * Set when the network fallback task starts; while it is true, readCdmaCell starts no further
	 * fallback.
	 */
	boolean fallbackLookupStarted = false;
	/**
	 * Set when CellListProcessTask starts; while it is true, readGsmCell drops newly built cell
	 * lists.
	 */
	boolean neighborTaskRunning = false;
	/**
	 * Must be true, together with networkAvailable, before the network fallback lookup can start.
	 */
	boolean lookupEnabled = true;
	/**
	 * While false, appendSignalLog drops lines and refreshSignalDisplay logs nothing.
	 */
	boolean signalLogOn = false;
	/**
	 * Set by startWebAddressTask so that a second ping cannot start while one is pending.
	 */
	boolean pingRunning = false;
	ModiMapBounds modiMapBounds = new ModiMapBounds();
	/**
	 * Index 0 is the serving cell and the rest are neighbours. updateInfoText lists entries from
	 * index 1, and refreshCellList copies index 0 into gsmInfo.
	 */
	ArrayList neighborCells = new ArrayList();
	String logFileName = "";
	String cellDistance = "";
	String pingUrl = "";
	View cellInfoView;
	View signalLogView;
	EditText fileNameInput;
	EditText pingAddressInput;
	TextView pingInfoView;
	RadioButton sortSsidRadio;
	RadioButton sortChannelRadio;
	RadioButton sortLevelRadio;
	/**
	 * Values that showWifiTab compares with sortMode; SSID (0) is the default and also applies to
	 * any unrecognised value.
	 */
	int sortSsid = 0;
	int sortChannel = 1;
	int sortLevel = 2;
	int sortMode = 0;
	int signalTabIndex = 0;
	int wifiTabIndex = 1;
	TabHost tabHost;
	Handler updateHandler = new RefreshHandler(this);
	Handler periodicHandler = new PeriodicHandler(this);
	TelephonyManager telephonyManager;
	LocationManager locationManager;
	PhoneStateListener phoneStateListener = new CellSignalListener(this);
	GpsLocationListener gpsListener = new GpsLocationListener(this);
	Timer refreshTimer;
	AdView adView;
	TextView infoText;
	TextView logText;
	TextView wifiText;
	/**
	 * Holds every logged line; the whole list is passed to writeSigRecords each time a line is
	 * added.
	 */
	ArrayList signalLog = new ArrayList();
	/**
	 * Holds at most ten readings; updateSignalTrend drops the oldest.
	 */
	ArrayList signalTrend = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and its result decides whether the
		// custom title layout is installed.
		boolean customTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.cellinfotext);
		if (customTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		TextView titleView = (TextView) findViewById(R.id.myTitle);
		// When the title layout supplied myTitle, its button opens the menu; otherwise the plain
		// window title is used.
		if (titleView != null) {
			titleView.setText("SignalSiteMap Cell Info");
			Button titleSetButton = (Button) findViewById(R.id.buttonTitleSet);
			titleSetButton.setOnClickListener(new OpenMenuClickListener(this));
			titleSetButton.setVisibility(View.VISIBLE);
		} else {
			setTitle("SignalSiteMap Cell Info");
		}
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			this.logger.logMessage("E: bundle is null when CellInfoText!");
		} else {
			this.adaFan = extras.getBoolean("IsADAFans", false);
		}
		// Sort mode and ping address persist in CellInfoConfig, and saveSettingsAndExit writes
		// them back.
		SharedPreferences preferences = getSharedPreferences("CellInfoConfig", Context.MODE_PRIVATE);
		this.sortMode = preferences.getInt("SortMode", this.sortSsid);
		this.pingUrl = preferences.getString("PingUrl", "");

		this.cellInfoView = findViewById(R.id.scrollViewCellInfo);
		this.signalLogView = findViewById(R.id.scrollViewSigLog);
		this.infoText = (TextView) findViewById(R.id.textViewCellInfo);
		this.logText = (TextView) findViewById(R.id.textViewSigLog);
		this.wifiText = (TextView) findViewById(R.id.textViewWifi);
		this.pingAddressInput = (EditText) findViewById(R.id.editTextPing);
		this.pingAddressInput.setText(this.pingUrl);
		this.pingInfoView = (TextView) findViewById(R.id.textViewPing);
		findViewById(R.id.buttonPing).setOnClickListener(new WebAddressClickListener(this));

		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabHost.setup();
		this.tabHost.addTab(this.tabHost.newTabSpec("signal")
				.setIndicator(AppConfig.englishUi ? "Signal" : "信号").setContent(R.id.tabSignal));
		this.tabHost.addTab(this.tabHost.newTabSpec("wifi").setIndicator("WiFi").setContent(R.id.tabWifi));
		this.tabHost.setOnTabChangedListener(new TabChangeListener(this));

		this.modiMapBounds.rowCount = SiteMapHelper.countModiRecords(this);
		this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceKey = this.telephonyManager.getDeviceId();
		this.phoneType = this.telephonyManager.getPhoneType();
		String operator = this.telephonyManager.getNetworkOperator();
		// The operator string starts with the three-digit MCC and the rest is the MNC; for
		// example, "46001" gives mcc 460 and mnc 1. Strings of three characters or fewer keep the
		// defaults.
		if (operator != null && operator.length() > 3) {
			this.mcc = Integer.parseInt(operator.substring(0, 3));
			this.mnc = Integer.parseInt(operator.substring(3));
		}
		// Network type and connectivity are read before the listeners start and before the first
		// updateInfoText below.
		readPhoneInfo();
		// One listener receives service, cell location, data connection and signal strength
		// changes.
		this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
				| PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
				| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS updates arrive at most once a second, with no minimum distance.
		this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, this.gpsListener);
		this.refreshTimer = new Timer();
		// First tick after one second, then every second, on the Timer's own thread.
		this.refreshTimer.schedule(new RefreshTimerTask(this), 1000L, 1000L);
		// Draws the screen once before any listener has fired.
		updateInfoText();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer, queued update messages and both listeners, so their callbacks no longer
		// reach this activity.
		this.refreshTimer.cancel();
		this.updateHandler.removeCallbacksAndMessages(null);
		this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		this.locationManager.removeUpdates(this.gpsListener);
		super.onDestroy();
	}

	/** While logging, adds a timed line to the log shown and to the file; otherwise the line is dropped. */
	final void appendSignalLog(String line) {
		if (this.signalLogOn) {
			this.signalLog.add(SiteMapHelper.currentDateTime() + " " + line);
			// Only the newest line is appended to the view, while the file is written from the
			// whole list.
			this.logText.append(this.signalLog.get(this.signalLog.size() - 1) + "\n");
			SiteMapHelper.writeSigRecords(this.signalLog, this.logFileName);
		}
	}

	final void applySignalStrength(SignalStrength strength) {
		// signalInfo is rebuilt according to the phone type; any other phone type keeps the
		// previous value.
		if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			this.signalInfo = SiteMapHelper.buildSignalInfo(strength);
		} else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			this.signalInfo = this.cellHelper.buildGsmSignal(strength, this.networkType);
		}
		// The cell text is redrawn only while the signal tab is shown.
		if (!this.wifiMode) {
			updateInfoText();
		}
	}

	/** Takes a new CDMA cell, positions it from the local database, else from the lookup services. */
	final void readCdmaCell() {
		CellLocation cellLocation = this.telephonyManager.getCellLocation();
		// Returns early when the phone is not on a CDMA cell or the cell has not changed, so each
		// cell is looked up once.
		if (!(cellLocation instanceof CdmaCellLocation) || !this.cdmaInfo.isDifferentCell((CdmaCellLocation) cellLocation)) {
			return;
		}
		CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
		this.cdmaInfo = this.cellHelper.lookupCdmaCellInDb(
				new CdmaCellInfo(cdma.getSystemId(), cdma.getNetworkId(), cdma.getBaseStationId()), this);
		// A latitude of Double.MAX_VALUE means the database gave no position, so the network
		// fallback is tried instead.
		if (this.cdmaInfo.latitude != Double.MAX_VALUE) {
			if (!this.cdmaLookupStarted) {
				this.cdmaLookupStarted = true;
				new CdmaAddressTask(this).execute(new CdmaCellInfo[] { this.cdmaInfo });
			}
		} else if (this.lookupEnabled && this.networkAvailable && !this.fallbackLookupStarted) {
			this.fallbackLookupStarted = true;
			new CellAddressTask(this).execute(new CdmaCellInfo[] { this.cdmaInfo });
		}
	}

	/** Takes a new GSM cell and resolves it with its neighbours in the background. */
	final void readGsmCell() {
		CellLocation cellLocation = this.telephonyManager.getCellLocation();
		if (!(cellLocation instanceof GsmCellLocation) || !this.gsmInfo.isDifferentCell((GsmCellLocation) cellLocation)) {
			return;
		}
		GsmCellLocation gsm = (GsmCellLocation) cellLocation;
		// gsmInfo is replaced before any lookup, so the next call compares against the new cell.
		this.gsmInfo = new CellSite(gsm.getLac(), gsm.getCid(), this.mcc, this.mnc);
		ArrayList cells = new ArrayList();
		cells.add(this.gsmInfo);
		List neighbors = this.telephonyManager.getAllCellInfo();
		for (int i = 0; neighbors != null && i < neighbors.size(); i++) {
			// Only unregistered GSM entries count as neighbours; the registered one is the serving
			// cell, already at index 0.
			if (neighbors.get(i) instanceof CellInfoGsm && !((CellInfoGsm) neighbors.get(i)).isRegistered()) {
				CellIdentityGsm neighbor = ((CellInfoGsm) neighbors.get(i)).getCellIdentity();
				cells.add(new CellSite(neighbor.getLac(), neighbor.getCid(), this.mcc, this.mnc));
			}
		}
		// While a task runs, the list built here is discarded; the next cell change builds a new
		// one.
		if (!this.neighborTaskRunning) {
			this.neighborTaskRunning = true;
			new CellListProcessTask(this).execute(new ArrayList[] { cells });
		}
	}

	final void readPhoneInfo() {
		this.networkType = this.telephonyManager.getNetworkType();
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Needs an active network that is also connected; with no active network the value is
		// false.
		this.networkAvailable = (info != null) && info.isConnected();
	}

	/** The serving cell, signal, data state, GPS and neighbour cells as text. */
	final void updateInfoText() {
		StringBuilder text = new StringBuilder();
		text.append(SiteMapHelper.phoneTypeName(this.phoneType)).append(" ")
				.append(SiteMapHelper.networkTypeName(this.networkType)).append("  Data: ").append(this.dataConnState).append("\n");
		if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			text.append("SID: ").append(this.cdmaInfo.getSystemId()).append("  NID: ").append(this.cdmaInfo.getNetworkId())
					.append("  BID: ").append(this.cdmaInfo.getBaseStationId()).append("\n");
			appendPosition(text, this.cdmaInfo.longitude, this.cdmaInfo.latitude, this.cdmaInfo.address);
			text.append("1X RSSI: ").append(this.signalInfo.cdmaDbm).append(" dBm  Ecio: ").append(this.signalInfo.cdmaEcio)
					.append("\nEVDO RSSI: ").append(this.signalInfo.evdoDbm).append(" dBm  Ecio: ").append(this.signalInfo.evdoEcio)
					.append("  SNR: ").append(this.signalInfo.evdoSnr).append("\n");
		} else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			text.append("MCC: ").append(this.mcc).append("  MNC: ").append(this.mnc).append("  LAC: ")
					.append(this.gsmInfo.getLac()).append("  CID: ").append(this.gsmInfo.getCid()).append("\n");
			appendPosition(text, this.gsmInfo.lon, this.gsmInfo.lat, this.gsmInfo.label);
			text.append("RSSI: ").append(this.signalInfo.gsmDbm).append(" dBm  BER: ").append(this.signalInfo.gsmBer).append("\n");
		}
		text.append("Signal: ").append(this.signalChangeSummary).append("\n");
		// A latitude of 90 or more means no GPS fix, so the GPS lines are left out.
		if (this.gpsData.latitude < 90.0) {
			text.append("GPS: ").append(this.gpsData.longitudeText).append(", ").append(this.gpsData.latitudeText)
					.append("  Speed: ").append(this.gpsSpeed).append(" m/s  Cell Dis: ").append(this.cellDistance).append("\n")
					.append(this.gpsData.extra).append("\n");
		}
		// Starts at 1 because index 0 is the serving cell, which is already shown above.
		for (int i = 1; i < this.neighborCells.size(); i++) {
			CellSite site = (CellSite) this.neighborCells.get(i);
			text.append("NB ").append(site.getLac()).append("-").append(site.getCid()).append(": ");
			appendPosition(text, site.lon, site.lat, site.label);
		}
		this.infoText.setText(text.toString());
	}

	private static void appendPosition(StringBuilder text, double lon, double lat, String label) {
		// A latitude above 90 marks a cell with no position; otherwise longitude, latitude and
		// label are written with the shared coordinate format.
		if (lat > 90) {
			text.append("No position\n");
		} else {
			text.append(AppConfig.coordinateFormat.format(lon)).append(", ").append(AppConfig.coordinateFormat.format(lat))
					.append(" ").append(label).append("\n");
		}
	}

	/** Keeps the last ten signal readings, the trend shown on the signal tab. */
	final void updateSignalTrend() {
		// Records the dBm value that matches the phone type; for example, after readings 1 to 11
		// the list holds 2 to 11.
		this.signalTrend.add(this.phoneType == TelephonyManager.PHONE_TYPE_CDMA ? this.signalInfo.cdmaDbm : this.signalInfo.gsmDbm);
		if (this.signalTrend.size() > 10) {
			this.signalTrend.remove(0);
		}
		((TextView) findViewById(R.id.textViewTrend)).setText("Trend: " + this.signalTrend);
	}

	/** Timer tick: polls the cell, logs the signal while logging with a fix, refreshes the tab shown. */
	final void refreshSignalDisplay() {
		// Message 1 is sent to periodicHandler before the logging and redraw steps below.
		this.periodicHandler.sendEmptyMessage(1);
		// Logging needs both signalLogOn and a GPS fix; each line is the cell key, signal code,
		// longitude and latitude.
		if (this.signalLogOn && this.gpsData.latitude < 90.0) {
			appendSignalLog((this.phoneType == TelephonyManager.PHONE_TYPE_CDMA ? this.cdmaInfo.cellKey : this.gsmInfo.cellKey) + "," + this.signalInfo.code
					+ "," + this.gpsData.longitudeText + "," + this.gpsData.latitudeText);
		}
		if (this.wifiMode) {
			showWifiTab();
		} else {
			updateInfoText();
		}
	}

	final void refreshCellList() {
		// The resolved entry is taken only if its CID still matches the current cell, so a result
		// for an older cell cannot overwrite a newer one.
		if (!this.neighborCells.isEmpty() && ((CellSite) this.neighborCells.get(0)).getCid() == this.gsmInfo.getCid()) {
			this.gsmInfo = (CellSite) this.neighborCells.get(0);
		}
		if (!this.wifiMode) {
			updateInfoText();
		}
	}

	final void refreshModiMap(double lon, double lat) {
		// The current bounds are passed in, and whatever the helper returns becomes the new
		// bounds.
		this.modiMapBounds = this.cellHelper.lookupModiMap(this, this.modiMapBounds, lon, lat);
	}

	final CellSite searchCellFallback(CellSite site) {
		// Resolves one cell through the helper using this screen's MCC, MNC and device key.
		return this.cellHelper.fixGsmCell(site, this.mcc, this.mnc, this.deviceKey, false);
	}

	final void showSignalTab() {
		// Clearing wifiMode makes timer ticks and signal changes redraw the cell text again.
		this.wifiMode = false;
		updateInfoText();
	}

	/** Lists the last WiFi scan in the chosen order. */
	final void showWifiTab() {
		this.wifiMode = true;
		List results = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
		Comparator order = new SsidFrequencyComparator(this);
		// SSID order is the default; a matching sortChannel or sortLevel value replaces it.
		if (this.sortMode == this.sortChannel) {
			order = new FrequencySsidComparator(this);
		} else if (this.sortMode == this.sortLevel) {
			order = new LevelSsidComparator(this);
		}
		// Sorts the list returned by getScanResults in place before it is printed.
		Collections.sort(results, order);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < results.size(); i++) {
			ScanResult result = (ScanResult) results.get(i);
			text.append(result.SSID).append("  ").append(result.frequency).append(" MHz  ").append(result.level).append(" dBm\n");
		}
		this.wifiText.setText(text.toString());
	}

	final void startWebAddressTask() {
		// Only one WebAddressTask runs at a time; the stored pingUrl is shown while it works.
		if (!this.pingRunning) {
			this.pingRunning = true;
			this.pingInfoView.setText("Ping " + this.pingUrl + " ...");
			new WebAddressTask(this).execute(new Object[0]);
		}
	}

	/** Shows the ad unless this device holds the remove-ad key pair. */
	final void showAd() {
		SharedPreferences preferences = getSharedPreferences("AdViewdata", 0);
		// A null device key is replaced by a fixed prefix, so the key check below still has a
		// string to use.
		String keyPrefix = (this.deviceKey == null) ? "SignalSiteMap" : this.deviceKey;
		// The ad is skipped once adView exists, or when RmvAdkey2 contains the prefix followed by
		// RmvAdkey1; missing keys default to a single space.
		if (this.adView == null && !preferences.getString("RmvAdkey2", " ").contains(keyPrefix + preferences.getString("RmvAdkey1", " "))) {
			this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			((LinearLayout) findViewById(R.id.ad_cellinfo)).addView(this.adView);
			this.adView.loadAd(new AdRequest());
		}
	}

	final void saveSettingsAndExit() {
		// Saves the ping field's current text rather than pingUrl; commit writes synchronously
		// before finish runs.
		getSharedPreferences("CellInfoConfig", Context.MODE_PRIVATE).edit().putInt("SortMode", this.sortMode)
				.putString("PingUrl", this.pingAddressInput.getText().toString()).commit();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 are the values onOptionsItemSelected matches.
		menu.add(0, 1, 0, AppConfig.englishUi ? "Save Signal Log" : "记录信号");
		menu.add(0, 2, 1, AppConfig.englishUi ? "WiFi Sort" : "WiFi排序");
		menu.add(0, 3, 2, AppConfig.englishUi ? "Exit" : "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			View view = LayoutInflater.from(this).inflate(R.layout.alertdialogtext, null);
			// Kept as a field so that the confirm listener, which holds only this activity, can
			// reach the typed name.
			this.fileNameInput = (EditText) view.findViewById(R.id.dialoginputtext);
			new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Log file name:" : "信号记录文件名：")
					.setView(view).setPositiveButton(AppConfig.englishUi ? "Confirm" : "确定", new SaveSignalClickListener(this))
					.setNegativeButton(AppConfig.englishUi ? "Back" : "取消", null).show();
		} else if (item.getItemId() == 2) {
			View view = LayoutInflater.from(this).inflate(R.layout.wifisort, null);
			// The three radio buttons are kept as fields for SelectTypeClickListener, which
			// receives only this activity.
			this.sortSsidRadio = (RadioButton) view.findViewById(R.id.radioSortSsid);
			this.sortChannelRadio = (RadioButton) view.findViewById(R.id.radioSortChannel);
			this.sortLevelRadio = (RadioButton) view.findViewById(R.id.radioSortLevel);
			new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Sort WiFi by" : "WiFi排序方式").setView(view)
					.setPositiveButton(AppConfig.englishUi ? "Confirm" : "确定", new SelectTypeClickListener(this)).show();
		} else if (item.getItemId() == 3) {
			showExitDialog();
		}
		// Every item, known or not, is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of finishing; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog() {
		// Confirming saves settings and exits through ExitConfirmListener; the negative button
		// only closes the dialog.
		new AlertDialog.Builder(this).setTitle(AppConfig.englishUi ? "Exit?" : "退出？")
				.setPositiveButton(AppConfig.englishUi ? "Confirm" : "确定", new ExitConfirmListener(this))
				.setNegativeButton(AppConfig.englishUi ? "Back" : "取消", null).show();
	}
}
