/*
 * Shows the help screen in the layout chosen by the UI language flag, with the same custom title
 * bar handling as the calculator screen. Its return button is handled by a listener that holds
 * this activity. Two info text views are hidden according to the version and trial flags.
 */
package com.NorteTra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class LayerHelp extends Activity {

	private TextView titleView;
	
	private View.OnClickListener returnListener= new CloseHelpClickListener(this);

	//called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, and it decides whether the title bar layout is applied.
		boolean customTitleSupported= requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		//If English UI
		if (AppConfig.englishUi){
			setContentView(R.layout.helpen);
		}
		else {
			setContentView(R.layout.help);
		}
		
		if (customTitleSupported){
			 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
                    R.layout.titlebar);
		}
		
		titleView =(TextView) findViewById(R.id.myTitle);
		if (titleView !=null) {
			titleView.setText("SignalSiteMap Help");
		}
		else {
			setTitle("SignalSiteMap Help");
		}
		
		findViewById(R.id.buttonReturn).setOnClickListener(returnListener);
		
		// The full version hides both notes. Otherwise exactly one stays visible: the trial note
		// while the trial is active, and the other note when it is not.
		if (AppConfig.fullVersion){
			findViewById(R.id.textViewTrailInfo).setVisibility(View.GONE);
			findViewById(R.id.textViewJiFenInfo).setVisibility(View.GONE);
		}
		else {
			if (!AppConfig.trialActive){
				findViewById(R.id.textViewTrailInfo).setVisibility(View.GONE);
			}
			else {
				findViewById(R.id.textViewJiFenInfo).setVisibility(View.GONE);
			}
		}
	}
}
