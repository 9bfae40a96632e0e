/*
 * Solves the tilt triangle of a beam. From two of the three values (down-tilt angle, height,
 * ground distance) it derives the third, then the near and far ground edges of a beam beamWidth
 * degrees wide. The mode and button handlers are separate listener classes that receive this
 * activity and work on its shared fields. A calculate method must run before showResults, which
 * copies every value into the views.
 */
package com.NorteTra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class CalAngle extends Activity {

	EditText angleInput;
	EditText heightInput;
	EditText distanceInput;
	EditText halfAngleInput;
	
	TextView angleView;
	TextView heightView;
	TextView distanceView;
	TextView nearDistanceView;
	TextView farDistanceView;
	
	private RadioGroup modeGroup;
	private RadioButton angleRadio;
	
	private Button calcButton;
	
	private TextView titleView;
	
	/**
	 * The angle is in degrees, and the height and distances are in metres, matching the suffixes
	 * that showResults appends.
	 */
	double angle=0;
	double height=0;
	double pi=3.14159;
	double beamWidth=10;
	double distance=0;
	double nearDistance=0;
	double farDistance=0;
	/**
	 * Keeps one decimal place, so for example 16.699 is shown as "16.7".
	 */
	DecimalFormat format=new DecimalFormat("0.0"); 
	
	Boolean ready=false;	
	Boolean angleSet=false;
	Boolean distanceSet=false;
	
	//Radio mode change listener
	private RadioGroup.OnCheckedChangeListener modeListener=new ModeChangeListener(this);
	
	private View.OnClickListener calcListener=new CalculateClickListener(this);
	
	//near and far edge of the covered ground; far is unbounded when the upper beam edge points at or above the horizon
	final void computeDistances(){
		// Degrees become radians through /180*pi. The upper beam edge, angle plus half the width,
		// meets the ground nearest. For example, height 30, angle 10 and width 10 give 30/tan(15°)
		// ≈ 112.0.
		nearDistance=height/Math.tan((angle+beamWidth/2.0)/180.0*pi);
		// A lower edge at or above the horizontal never reaches the ground, so Double.MAX_VALUE
		// marks an unbounded far edge. In the example above the lower edge is 5°, giving
		// 30/tan(5°) ≈ 342.9.
		if (angle-beamWidth/2.0<=0){
			farDistance=Double.MAX_VALUE;
		}
		else {
			farDistance=height/Math.tan((angle-beamWidth/2.0)/180.0*pi);
		}
	}

	//compute the down tilt angle from distance and height
	void calculateAngle(){
		// Both inputs must be positive. Otherwise the fields stay unchanged and only a message is
		// shown. For example, height 30 and distance 100 give atan(0.3) ≈ 16.7°.
		if (!(distance<=0) && !(height<=0)){
			angle=Math.atan(height/distance)/pi*180.0;
			computeDistances();
		}
		else if (AppConfig.englishUi){
			Toast.makeText(this, "Ivalid input number! ", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u8986\u76d6\u8ddd\u79bb\u548c\u9ad8\u5ea6\uff01", Toast.LENGTH_LONG).show();
		}
	}
	
	//compute the height from distance and down tilt angle
	void calculateHeight(){
		if (!(distance<=0) && !(angle<=0)){
			// For example, angle 10 and distance 100 give tan(10°)*100 ≈ 17.6.
			height=Math.tan(angle/180.0*pi)*distance;
			computeDistances();
		}
		else if (AppConfig.englishUi){
			Toast.makeText(this, "Ivalid input number! ", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u8986\u76d6\u8ddd\u79bb\u548c\u4e0b\u503e\u89d2\uff01", Toast.LENGTH_LONG).show();
		}
	}
	
	//compute the distance from height and down tilt angle
	void calculateDistance(){
		if (!(height<=0) && !(angle<=0)){
			// For example, height 30 and angle 10 give 30/tan(10°) ≈ 170.1.
			distance=height/Math.tan(angle/180.0*pi);
			computeDistances();
		}
		else if (AppConfig.englishUi){
			Toast.makeText(this, "Ivalid input number! ", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6709\u6548\u7684\u9ad8\u5ea6\u548c\u4e0b\u503e\u89d2\uff01", Toast.LENGTH_LONG).show();
		}
	}
	
	void showResults(){
		angleView.setText(format.format(angle)+"\u00b0");
		heightView.setText(format.format(height)+"m");
		distanceView.setText(format.format(distance)+"m");
		// The inputs are overwritten with the one-decimal values, so the input fields and the
		// result views show the same numbers after a calculation.
		angleInput.setText(""+format.format(angle));
		heightInput.setText(""+format.format(height));
		distanceInput.setText(""+format.format(distance));
		nearDistanceView.setText(format.format(nearDistance)+"m");
		// An exact comparison works here because computeDistances assigns this sentinel directly
		// instead of computing it.
		if (farDistance==Double.MAX_VALUE){
			if (AppConfig.englishUi){
				farDistanceView.setText("Infinity ");
			}
			else {
				farDistanceView.setText("\u65e0\u7a77\u5927");
			}
		}
		else {
			farDistanceView.setText(format.format(farDistance)+"m");
		}
	}
	
	//called when the activity is first created
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires this request before setContentView. Its result decides whether the
		// title bar layout is installed below.
		boolean customTitleSupported= requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		if (AppConfig.englishUi){
			setContentView(R.layout.calangleen);
		}
		else {
			setContentView(R.layout.calangle);
		}
		
		if (customTitleSupported){
			 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
		                R.layout.titlebar);
		}
		
		titleView =(TextView) findViewById(R.id.myTitle);
		// The title bar layout may lack this view, and in that case the window title is set
		// instead.
		if (titleView !=null) {
			titleView.setText("SignalSiteMap calculate angle");
		}
		else {
			setTitle("SignalSiteMap calculate angle");
		}
		
		angleInput=(EditText)findViewById(R.id.editTextcalAngleAngle);
		heightInput=(EditText)findViewById(R.id.editTextcalAngleHigh);
		distanceInput=(EditText)findViewById(R.id.editTextcalAngleDis);
		halfAngleInput=(EditText)findViewById(R.id.editTextHalfAngle);
		
		angleView=(TextView)findViewById(R.id.textViewAngle);
		heightView=(TextView)findViewById(R.id.textViewHigh);
		distanceView=(TextView)findViewById(R.id.textViewDis);
		nearDistanceView=(TextView)findViewById(R.id.textViewNearDis);
		farDistanceView=(TextView)findViewById(R.id.textViewFarDis);
		
		modeGroup=(RadioGroup)findViewById(R.id.radioGroupCalAngleMode);
		modeGroup.setOnCheckedChangeListener(modeListener);
		
		angleRadio=(RadioButton)findViewById(R.id.radioAngle);
		// The angle is the default output, so its input is disabled. ready is still false at this
		// point, so any handler fired by this check sees false.
		angleRadio.setChecked(true);
		angleInput.setEnabled(false);
		
		// Set only after the mode listener is attached and the default mode is selected.
		ready=true;
		
		calcButton=(Button)findViewById(R.id.calAngleButton);
		calcButton.setOnClickListener(calcListener);
		
	}
}
