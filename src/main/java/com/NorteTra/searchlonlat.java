/*
 * Screen for typing a longitude and latitude, prefilled from the starting intent's extras.
 * validateInput parses and range-checks both fields. returnCoordinates puts the values into the
 * intent's extras under SearchLat and SearchLon, sets the result and closes the screen.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class searchlonlat extends Activity {
	private Button searchButton;

	private EditText lonInput;
	private EditText latInput;

	private TextView titleView;

	Bundle extras;
	Intent intent;
	/**
	 * Double.MAX_VALUE stands for no value entered yet.
	 */
	Double lon = Double.MAX_VALUE;
	Double lat = Double.MAX_VALUE;
	private SiteMapHelper helper = new SiteMapHelper();
	private Boolean busy = false;
	private ModiMapBounds store = new ModiMapBounds();
	private Boolean cancelled = false;

	private View.OnClickListener searchClickListener = new SearchLonLatClickListener(
			this);

	final Boolean validateInput() {
		try {
			// parseDouble throws on empty or non-numeric text, which the catch turns into the same
			// toast and a false result. The field is assigned before the range check, so an entry
			// such as 200 stays in lon after failing.
			this.lon = Double.parseDouble(lonInput.getText().toString().trim());
			if ((this.lon < -180) || (this.lon > 180)) {
				if (AppConfig.englishUi)
					Toast.makeText(this, "Invalid Longtitude", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, "请输入有效的经度！", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception ex) {
			if (AppConfig.englishUi)
				Toast.makeText(this, "Invalid Longtitude", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "请输入有效的经度！", Toast.LENGTH_LONG).show();
			ex.printStackTrace();
			return false;
		}
		try {
			this.lat = Double.parseDouble(latInput.getText().toString().trim());
			// Same pattern for latitude, limited to -90 through 90 inclusive.
			if ((this.lat < -90) || (this.lat > 90)) {
				if (AppConfig.englishUi)
					Toast.makeText(this, "Invalid Latitude", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(this, "请输入有效的纬度！", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception ex) {
			if (AppConfig.englishUi)
				Toast.makeText(this, "Invalid Latitude", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "请输入有效的纬度！", Toast.LENGTH_LONG).show();
			ex.printStackTrace();
			return false;
		}
		// True only after both fields parsed and fell within range.
		return true;
	}

	// Passes the entered coordinates back to the caller and closes the screen.
	static void returnCoordinates(searchlonlat activity) {
		activity.validateInput();
		// Writes into the bundle received in onCreate, so other extras the caller sent come back
		// unchanged. A screen started without extras answers in a new bundle.
		if (activity.extras == null)
			activity.extras = new Bundle();
		activity.extras.putDouble("SearchLat", activity.lat);
		activity.extras.putDouble("SearchLon", activity.lon);
		activity.intent.putExtras(activity.extras);
		activity.setResult(RESULT_OK, activity.intent);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and it is set only if granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if (AppConfig.englishUi)
			setContentView(R.layout.searchlonlat_inputen);
		else
			setContentView(R.layout.searchlonlat_input);
		if (customTitleSupported)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		// titleView is null when the custom title bar was not applied, so the plain window title
		// is used instead.
		titleView = (TextView) findViewById(R.id.myTitle);
		if (titleView != null)
			titleView.setText("SignalSiteMap search Lon Lat");
		else
			setTitle("SignalSiteMap search Lon Lat");
		lonInput = (EditText) findViewById(R.id.Searchlon);
		latInput = (EditText) findViewById(R.id.Searchlat);
		this.searchButton = ((Button) findViewById(R.id.buttonSearchLonLat));
		this.searchButton.setOnClickListener(this.searchClickListener);
		intent = getIntent();
		extras = this.intent.getExtras();
		try {
			// Without extras this throws and the empty catch leaves both fields blank. getDouble
			// returns 0.0 for a missing key, so a bundle without SearchLat prefills 0.0 rather
			// than skipping the fields.
			this.lat = this.extras.getDouble("SearchLat");
			this.lon = this.extras.getDouble("SearchLon");
			if (this.lat != Double.MAX_VALUE) {
				this.lonInput.setText(this.lon + "");
				this.latInput.setText(this.lat + "");
			}
		} catch (Exception ex) {
		}
	}

}
