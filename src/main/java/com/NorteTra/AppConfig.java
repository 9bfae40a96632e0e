package com.NorteTra;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * App-wide switches and shared settings, read as static fields.
 */
public final class AppConfig {
	public static final Boolean betaMode = false;
	public static final Boolean logEnabled = false;
	public static final Boolean adEnabled = false;
	public static final Boolean englishUi = false;
	public static final Boolean proVersion = true;
	public static final Boolean offlineMode = false;
	public static final Boolean updateCheck = true;
	public static final Boolean showNotice = true;
	public static final Boolean cloudSync = true;
	public static final Boolean dailyLimitCheck = true;
	public static final Boolean gpsEnabled = true;
	public static final Boolean debugLog = true;
	public static final Boolean fullVersion = false;
	public static final Boolean trialActive = false;
	/** Serving-cell changes are counted (up to 10 a session) by the maps' phone listeners. */
	public static final Boolean cellCountEnabled = true;
	public static String serverUrl = "http://update.example";
	/**
	 * Always prints seven decimals; for example, 116.39 formats as "116.3900000".
	 */
	public static final DecimalFormat coordinateFormat = new DecimalFormat(
			"0.0000000");
	/**
	 * Uses the default HALF_EVEN rounding: 12.34 gives "12.3".
	 */
	public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	/**
	 * With HALF_EVEN rounding, 2.5 formats as "2" and 3.5 as "4".
	 */
	public static final DecimalFormat integerFormat = new DecimalFormat("0");
	
	/**
	 * Resolved once when the class loads. It ends with "/", so file names are appended directly.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/";
	public static int currentMode = 0;
	public static int lastStatus = 0;
	public static int sampleIntervalSec = 20;
	public static int retryCount = 0;
	public static int maxRetries = 10;
	public static int idleCount = 0;
	public static int lowThreshold = 10;
	public static int midThreshold = 20;
	public static int highThreshold = 30;
	/**
	 * Values that the search listeners put into searchType, one for each kind of search.
	 */
	public static int netSearchType = 0;
	public static int localSearchType = 10;
	public static int labelSearchType = 20;
	public static int citySearchType = 30;
	/** The search type of the net tab, the one sitemap_cell_input opens on. */
	public static int defaultSearchType = netSearchType;
	public static int maxRecords = 2000;
	public static int pageSize = 100;
	public static int warnLevel = 80;
	public static int limitLevel = 160;
	public static String pathSeparator = "/";
	/** The highest points balance seen. */
	public static int maxCoins = 0;
	/** The size in pixels of the square that SectorView draws its wedge in. */
	public static int viewSize = 100;
	public static int viewWidth = 100;
	/** Keys of cells no lookup found, each followed by "/"; SiteMapHelper keeps it under 200 chars. */
	public static String lostCells = "";
	public static final Boolean fixGsmSignal = true;
	public static final Boolean clearBeforeImport = false;
	public static final Boolean periodicEnabled = true;
	/** The call-test events, written as a signal record's code and drawn on replay. */
	public static final int callStartCode = 1;
	public static final int callBlockedCode = 2;
	public static final int callEndCode = 3;
	public static final int callDroppedCode = 4;
	/** Set while a map runs the automatic call test. */
	public static boolean callDtEnabled = false;

}
