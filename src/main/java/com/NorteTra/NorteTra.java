/*
 * Main activity: onCreate wires the search, update and points buttons and loads the remaining
 * searches and monitorings from "funcdata". Points requests go to AppConnect with this activity as
 * the notifier, and the request flags set before each request say what the answer is for.
 * getUpdatePoints and getUpdatePointsFailed record the outcome in points and pointsUpdated, then
 * post coinStatusChecker on handler. The back key asks before the app exits.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.Random;

/**
 * The main screen: cell search on the online map (net, local, label), the update check, the
 * points store and an entry to each screen that nothing else starts. Points answers from
 * AppConnect are handed to CoinStatusChecker on this activity's thread.
 */
public class NorteTra extends Activity implements UpdatePointsNotifier {

	SiteMapHelper helper = new SiteMapHelper();
	/**
	 * Created with the activity, so it posts to the main thread's looper, and runnables posted
	 * from AppConnect's callbacks run there.
	 */
	final Handler handler = new Handler();
	/**
	 * One shared runnable, posted again for every points answer.
	 */
	final Runnable coinStatusChecker = new CoinStatusChecker(this);

	// Coins asked for each offer, and the number of searches or monitorings they buy.
	int maxCellCount = 120;
	int defaultPointLimit = 50;
	int cellSearchCost = 100;
	int searchCellLimit = 50;
	int monitorCost = 100;
	int cellSearchRemain = 0;
	int cellMonitorRemain = 0;

	/** The balance of the last answer, and the one before it that a spend is checked against. */
	int points = 0;
	int pendingCount = 0;

	// The request each points answer is for; CoinStatusChecker handles and clears them.
	boolean pointsUpdated = false;
	boolean coinsLoading = false;
	boolean debugFlag = false;
	boolean exchangeCellSearch = false;
	boolean unusedFlag = false;
	boolean exchangeCellMonitor = false;
	boolean unusedFlagA = false;
	boolean exchangeCoins = false;

	DialogInterface.OnClickListener welcomeListener = new UnlockFeatureDialogListener(this);
	DialogInterface.OnClickListener noticeListener = new OffersClickListener(this);
	DialogInterface.OnClickListener mapModeListener = new UnlockTrackDialogListener(this);
	DialogInterface.OnClickListener serverListener = new UnlockCellDialogListener(this);
	DialogInterface.OnClickListener dialogClickListener = new OffersClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nortetra);
		findViewById(R.id.buttonNetSearch).setOnClickListener(new NetSearchClickListener(this));
		findViewById(R.id.buttonLocalSearch).setOnClickListener(new LocalSearchClickListener(this));
		findViewById(R.id.buttonLabelSearch).setOnClickListener(new LabelSearchClickListener(this));
		findViewById(R.id.buttonUpdate).setOnClickListener(new UpdateClickListener(this));
		findViewById(R.id.buttonPoints).setOnClickListener(new ShowPointsClickListener(this));
		SharedPreferences funcData = getSharedPreferences("funcdata", Context.MODE_PRIVATE);
		// Missing keys read as 0; these are the same keys that the add methods write back.
		cellSearchRemain = funcData.getInt("cellSearchRemain", 0);
		cellMonitorRemain = funcData.getInt("cellMonitorRemain", 0);
	}

	/** Opens the online map; the flag that is set chooses its search mode. */
	static void openOnlineMap(NorteTra activity, boolean netSearch, boolean localSearch, boolean labelSearch) {
		// For example, openOnlineMap(a, true, false, false) starts SiteMap with bNetSearch true
		// and the other two false.
		Intent intent = new Intent().setClassName(activity, "com.NorteTra.SiteMap");
		intent.putExtra("bNetSearch", netSearch);
		intent.putExtra("bLocalSearch", localSearch);
		intent.putExtra("bLableSearch", labelSearch);
		activity.startActivity(intent);
	}

	/** The entry buttons: each names in its tag the screen it opens. */
	public void openScreen(View view) {
		// A tag "X" opens "com.NorteTra.X", so the tag must be the exact class name of an activity
		// in this package.
		startActivity(new Intent().setClassName(this, "com.NorteTra." + view.getTag()));
	}

	/** Asks for the balance; CoinStatusChecker then shows it with the offers list. */
	void refreshPoints() {
		// Only exchangeCoins is set; the other request flags keep whatever they held.
		exchangeCoins = true;
		AppConnect.getInstance(this).getPoints(this);
	}

	/** The remove-ads, cell-search and cell-monitor buttons: their offer follows the balance. */
	public void exchangePoints(View view) {
		// Each flag is true only for its own button, so one press sets at most one of the three
		// and clears the other two.
		coinsLoading = view.getId() == R.id.buttonRemoveAd;
		exchangeCellSearch = view.getId() == R.id.buttonBuySearch;
		exchangeCellMonitor = view.getId() == R.id.buttonBuyMonitor;
		AppConnect.getInstance(this).getPoints(this);
	}

	/** After a confirmed spend: a random key bound to this device, which indoorMain checks before showing ads. */
	void removeAds() {
		// The key is a random number from 0 to 9999, and RmvAdkey2 joins the device id and that
		// key, so id "123" and key 42 give "12342".
		String key = Integer.toString(new Random().nextInt(10000));
		String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// getDeviceId can return null, so a fixed text takes its place.
		if (deviceId == null) {
			deviceId = "SignalSiteMap";
		}
		getSharedPreferences("AdViewdata", 0).edit().putString("RmvAdkey1", key)
				.putString("RmvAdkey2", deviceId + key).commit();
		Toast.makeText(this, "广告已去除。", Toast.LENGTH_LONG).show();
	}

	/** After a confirmed spend: adds the searches bought to those left. */
	void addCellSearches() {
		// cellSearchCost is added, so with 0 searches left the count becomes 100.
		cellSearchRemain += cellSearchCost;
		// commit writes synchronously, before the toast shows the new count.
		getSharedPreferences("funcdata", Context.MODE_PRIVATE).edit().putInt("cellSearchRemain", cellSearchRemain).commit();
		Toast.makeText(this, "剩余查询次数: " + cellSearchRemain, Toast.LENGTH_LONG).show();
	}

	/** After a confirmed spend: adds the monitorings bought to those left. */
	void addCellMonitors() {
		// Same pattern: monitorCost, 100, is added and saved under cellMonitorRemain.
		cellMonitorRemain += monitorCost;
		getSharedPreferences("funcdata", Context.MODE_PRIVATE).edit().putInt("cellMonitorRemain", cellMonitorRemain).commit();
		Toast.makeText(this, "剩余监测次数: " + cellMonitorRemain, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before the app closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("SignalSiteMap: ").setMessage("退出SignalSiteMap?")
					.setIcon(R.drawable.mobile_s48).setPositiveButton("退出", new ExitAppClickListener(this))
					.setNegativeButton("取消", null).show();
			// Returning true consumes the key, so the activity does not finish unless the dialog's
			// exit button is chosen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getUpdatePoints(String currency, int pointTotal) {
		// Both fields are written before the post, so the runnable reads this answer.
		points = pointTotal;
		pointsUpdated = true;
		handler.post(coinStatusChecker);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// points keeps its previous value; only pointsUpdated being false tells the runnable that
		// the request failed.
		pointsUpdated = false;
		handler.post(coinStatusChecker);
	}
}
