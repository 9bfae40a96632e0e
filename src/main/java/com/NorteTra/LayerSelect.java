/*
 * Runs the layer and settings screen of the map app. onCreate takes a Bundle of flags, layer file
 * names and a GPS interval from the launching Intent and shows them in checkboxes, radio buttons,
 * file buttons and a spinner. File pickers report back through onActivityResult, which updates the
 * stored name and the button label. On Back, saveSettings writes every control's state into the
 * same Bundle and returns it with RESULT_OK. Extra call and field-test options unlock through
 * enableFunctions, and points callbacks from AppConnect store their result in fields and post
 * updateRunnable on the activity's Handler.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.Random;

public class LayerSelect extends Activity implements UpdatePointsNotifier{
    private Spinner gpsTimeSpinner;  
    private TextView titleView;
   
    Button selSigFileButton;
    Button enableFuncButton;

    private Button confirmButton;
    private Button helpButton;
    private Button selLayerFile1Button;
    private Button selLayerFile2Button;
    private Button selLayerFile3Button;
    private Button selLayerFile4Button;
    private Button selLayerFile5Button;
    private Button selLayerFile6Button;
    private Button selLayerFile7Button;

    private RadioButton satRadio;
    private RadioButton mapRadio;
    private RadioButton liveMapRadio;
    private RadioButton historySigRadio;

    private RadioGroup workModeGroup;
    
    private CheckBox layer1Check;
    private CheckBox layer2Check;
    private CheckBox layer3Check;
    private CheckBox layer4Check;
    private CheckBox layer5Check;
    private CheckBox layer6Check;
    private CheckBox layer7Check;
    private CheckBox loadMyFavorCheck;
    private CheckBox loadHistorySiteCheck;
    private CheckBox getPointFromDbCheck;
    private CheckBox loadCmccCheck;
    private CheckBox loadUnicomCheck;
    private CheckBox loadChinanetCheck;
    private CheckBox dataBaseWithLabelCheck;
    private CheckBox historySiteWithLabelCheck;
    private CheckBox historySiteWithAddrCheck;
    private CheckBox keepScreenOnCheck;
    
   
    CheckBox autoAnimateCheck;
    CheckBox enableDTCheck;
    CheckBox enableCallCheck;

    private Button setCallParaButton;
    /**
     * Holds the incoming bEnableCallDT value only long enough to set enableCallCheck in onCreate.
     * saveSettings reads the checkbox instead.
     */
    private Boolean enableCallDT;

    String layerFileName1;
    String layerFileName2;
    String layerFileName3;
    String layerFileName4;
    String layerFileName5;
    String layerFileName6;
    String layerFileName7;
    String sigFileName;

    private Boolean isSat;
    private Boolean loadMyFavorLocation;
    private Boolean loadHistorySiteLayer;
    private Boolean getPointFromDb;
    private Boolean dataBaseWithLabel;
    private Boolean historySiteWithLabel;
    private Boolean historySiteWithAddr;
    private Boolean keepScreenOn;
    private Boolean autoAnimate;
    private Boolean isLiveMapMode;
    private Boolean loadCmcc;
    private Boolean loadUnicom;
    private Boolean loadChinanet;

    private Boolean selfLayer1Flag;
    private Boolean selfLayer2Flag;
    private Boolean selfLayer3Flag;
    private Boolean selfLayer4Flag;
    private Boolean selfLayer5Flag;
    private Boolean selfLayer6Flag;
    private Boolean selfLayer7Flag;
    
    private Boolean enableDT;
    /**
     * Set from the bisFromBaidu extra; when true, onCreate hides the call checkbox and the
     * call-parameter button.
     */
    private Boolean fromBaidu = false;

    /**
     * The launching Intent. Its extras are read in onCreate and written back in saveSettings, so
     * any key that saveSettings does not rewrite (for example IsOfflineMap or usedCnt) goes back
     * to the caller as it came in.
     */
    private Intent intent;
    private Bundle extras; 
    
    /**
     * GPS sampling interval. onCreate maps the values 1, 3, 5, 10 and 15 to spinner positions 0 to
     * 4, and saveSettings returns it as GPSTime. The initial 10 is replaced by the GPSTime extra
     * in onCreate.
     */
    int gpsTime = 10;
    private Boolean isAdaFans = false;
    private Boolean isOfflineMap = false;

    /**
     * Overwritten from the usedCnt extra, with 200 when the extra is absent. Compared against
     * usedThreshold in checkUsedCountExceeded, so with both defaults the count counts as exceeded
     * (200 > 20).
     */
    int usedCount = 200;
    int usedThreshold  = 20;

    /**
     * Created together with the activity, so runnables posted here run on the thread that built
     * the activity, where its views may be touched.
     */
    final Handler handler = new Handler();
    
    int retryCount = 0;
    /**
     * Points value from the last AppConnect callback; it is reset to 0 on failure so
     * updateRunnable never sees a stale count.
     */
    int updatePoints = 0;
    /**
     * Gate checked by setCallOptionsEnabled; only enableFunctions sets it, and nothing shown
     * clears it again.
     */
    private Boolean isCallEnabled = false;
    
    int threshold  = 160;
	/**
	 * Shared status flags. networkAvailable is rewritten by isNetworkAvailable, pointsRequested by
	 * requestPoints, and pointsFetched by the two points callbacks.
	 */
	Boolean networkAvailable = false;
	Boolean pointsRequested = false;
	Boolean offlineFlag = false; 
	Boolean pointsFetched = false;
    
    /**
     * Listeners are built when the activity object is created and receive the activity itself, so
     * they can reach its package-private fields and static helpers.
     */
    private View.OnClickListener confirmClickListener = new ConfirmClickListener(this);
    private View.OnClickListener helpClickListener = new OpenLayerHelpClickListener(this);
    private RadioGroup.OnCheckedChangeListener workModeChangeListener = new LayerModeChangeListener(this);
    private View.OnClickListener selSigFileClickListener = new SelectSigFileListener(this);
    private View.OnClickListener selLayerFile1ClickListener = new SelectLayerFile1Listener(this);
    private View.OnClickListener selLayerFile2ClickListener = new SelectLayerFile2Listener(this);
    private View.OnClickListener selLayerFile3ClickListener = new SelectLayerFile3Listener(this);
    private View.OnClickListener selLayerFile4ClickListener = new SelectLayerFile4Listener(this);
    private View.OnClickListener selLayerFile5ClickListener = new SelectLayerFile5Listener(this);
    private View.OnClickListener selLayerFile6ClickListener = new SelectLayerFile6Listener(this);
    private View.OnClickListener selLayerFile7ClickListener = new SelectLayerFile7Listener(this);
    private View.OnClickListener enableFuncClickListener = new FieldTestClickListener(this);
    

    /**
     * Posted by both getUpdatePoints and getUpdatePointsFailed after they record the outcome in
     * pointsFetched and updatePoints.
     */
    final Runnable updateRunnable = new CoinStatusRunnable(this);
    
    /**
     * Positive and negative actions for a dialog that is built outside this file.
     */
    DialogInterface.OnClickListener dialogPositiveListener = new SpendCoinClickListener(this);
    DialogInterface.OnClickListener dialogNegativeListener = new ShowOffersClickListener(this);
    
    private View.OnClickListener setCallParaClickListener = new OpenCallSetClickListener(this);
    
    
    // Stores a random key together with the device id, used to unlock the extra functions
    static void saveFuncKeys(LayerSelect select) {
		// Writes into the same "funcdata" preferences that onCreate checks, so the unlock takes
		// effect the next time the screen opens.
		SharedPreferences.Editor editor = select.getSharedPreferences("funcdata", Context.MODE_PRIVATE).edit();
		// Key in the range 0 to 9999, stored as decimal text; a draw of 4821 gives "4821".
		String funcKey1 = Integer.toString(new Random().nextInt(10000));
		TelephonyManager tm = (TelephonyManager) select.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceId = tm.getDeviceId();
		// onCreate uses the same fallback text, so the stored pair still matches on devices that
		// report no id.
		if(strDeviceId == null){
			strDeviceId = "SignalSiteMap";
		}
		editor.putString("FuncKey1", funcKey1);
		// FuncKey2 is the device id followed by FuncKey1; for id "ABC" and key "4821" it holds
		// "ABC4821", which onCreate later rebuilds and compares.
		editor.putString("FuncKey2", strDeviceId + funcKey1);
		// commit writes the preferences synchronously, so the keys are on disk before this method
		// returns.
		editor.commit();
    }
    
    // Disables and clears the call options once the usage count exceeds the threshold
    static Boolean checkUsedCountExceeded(LayerSelect select) {
		// Strict comparison: with a threshold of 20, a count of 21 is exceeded and a count of 20
		// is not.
		if(select.usedCount > select.usedThreshold){
			// This call changes the checkboxes only when the functions are unlocked and
			// autoAnimateCheck is enabled; the two unchecks below apply in every case, so
			// saveSettings then returns false for both options.
			select.setCallOptionsEnabled(false);
			select.enableDTCheck.setChecked(false);
			select.enableCallCheck.setChecked(false);
			return true;
		}
		return false;
    }
    
    static Boolean isNetworkAvailable(LayerSelect select) {
		// Reset first, so the field reads false whenever there is no active network.
		select.networkAvailable = false;
		ConnectivityManager con = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null and the method reports false;
		// otherwise it reports whether that network is available.
		if(con.getActiveNetworkInfo() != null){
			select.networkAvailable = con.getActiveNetworkInfo().isAvailable();
		}
		return select.networkAvailable;
    }
    
    static void requestPoints(LayerSelect select) {
		// Marked before the request is sent; the answer comes later through getUpdatePoints or
		// getUpdatePointsFailed, because this activity is passed as the notifier.
		select.pointsRequested = true;
		AppConnect.getInstance(select).getPoints(select);
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled pickers are ignored, so the previous file name and label stay in place. A
		// RESULT_OK reply is expected to carry extras with a fileName entry.
		if(resultCode == RESULT_OK){ 
		    Bundle extras = intent.getExtras();
		    // Request code 1 is the field-test signal file; codes 10 to 70 stand for layer files 1
		    // to 7.
		    switch(requestCode){
			    case 1:
			    	sigFileName = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	// A null signal file name restores the default label, and saveSettings then
			    	// returns null as sigFileName in history mode.
			    	if(sigFileName != null){
			    	    selSigFileButton.setText(sigFileName);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selSigFileButton.setText(" Select Field Test File ");
			    		}else {
			    			selSigFileButton.setText(" 选择路测数据 ");
			    		}
			    	}
			    	break;
			    case 10:
			    	layerFileName1 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	// Layer names must be non-null here. A name longer than three characters, such
			    	// as "a.kml" (5), becomes the label; a shorter one restores the default label,
			    	// but the short value is still stored and returned by saveSettings.
			    	if(layerFileName1.length()>3){
			    		selLayerFile1Button.setText(layerFileName1);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile1Button.setText("Select Layer 1");
			    		}else {
			    			selLayerFile1Button.setText("选择图层文件1");
			    		}
			    	}
			    	break;
			    case 20:
			    	layerFileName2 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName2.length()>3){
			    		selLayerFile2Button.setText(layerFileName2);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile2Button.setText("Select Layer 2");
			    		}else {
			    			selLayerFile2Button.setText("选择图层文件2");
			    		}
			    	}
			    	break;
			    case 30:
			    	layerFileName3 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName3.length()>3){
			    		selLayerFile3Button.setText(layerFileName3);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile3Button.setText("Select Layer 3");
			    		}else {
			    			selLayerFile3Button.setText("选择图层文件3");
			    		}
			    	}
			    	break;
			    case 40:
			    	layerFileName4 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName4.length()>3){
			    	    selLayerFile4Button.setText(layerFileName4);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile4Button.setText("Select Layer 4");
			    		}else {
			    			selLayerFile4Button.setText("选择图层文件4");
			    		}
			    	}
			    	break;
			    case 50:
			    	layerFileName5 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName5.length()>3){
			    		selLayerFile5Button.setText(layerFileName5);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile5Button.setText("Select Layer 5");
			    		}else {
			    			selLayerFile5Button.setText("选择图层文件5");
			    		}
			    	}
			    	break;
			    case 60:
			    	layerFileName6 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName6.length()>3){
			    		selLayerFile6Button.setText(layerFileName6);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile6Button.setText("Select Layer 6");
			    		}else {
			    			selLayerFile6Button.setText("选择图层文件6");
			    		}
			    	}
			    	break;
			    case 70:
			    	layerFileName7 = extras.getString("fileName");//得到新Activity 关闭后返回的数据
			    	if(layerFileName7.length()>3){
			    		selLayerFile7Button.setText(layerFileName7);
			    	}else {
			    		if( AppConfig.englishUi){
			    			selLayerFile7Button.setText("Select Layer 7");
			    		}else {
			    			selLayerFile7Button.setText("选择图层文件7");
			    		}
			    	}
			    	break;
		    }

		}
        } 
    
    
    /**
     * Every layer flag and file name, each checkbox and the GPS interval are written to the Bundle
     * taken from the launching Intent, then sent back as the activity result. The screen closes at
     * the end, so this runs once per visit.
     */
    final void saveSettings(){
	    	// The file name is written in both branches, so the caller always gets back the last
	    	// picked name even when the layer is switched off.
	    	if(layer1Check.isChecked()){
	    		extras.putBoolean("bSelfLayer1", true);
	    		extras.putString("layerFileName1", layerFileName1);
	    	}else{
	    		extras.putBoolean("bSelfLayer1", false);
	    		extras.putString("layerFileName1", layerFileName1);
	    	}
	    	if(layer2Check.isChecked()){
	    		extras.putBoolean("bSelfLayer2", true);
	    		extras.putString("layerFileName2", layerFileName2);
	    	}else{
	    		extras.putBoolean("bSelfLayer2", false);
	    		extras.putString("layerFileName2", layerFileName2);
	    	}
	    	if(layer3Check.isChecked()){
	    		extras.putBoolean("bSelfLayer3", true);
	    		extras.putString("layerFileName3", layerFileName3);
	    	}else{
	    		extras.putBoolean("bSelfLayer3", false);
	    		extras.putString("layerFileName3", layerFileName3);
	    	}
	    	if(layer4Check.isChecked()){
	    		extras.putBoolean("bSelfLayer4", true);
	    		extras.putString("layerFileName4", layerFileName4);
	    	}else{
	    		extras.putBoolean("bSelfLayer4", false);
	    		extras.putString("layerFileName4", layerFileName4);
	    	}

	    	if(layer5Check.isChecked()){
	    		extras.putBoolean("bSelfLayer5", true);
	    		extras.putString("layerFileName5", layerFileName5);
	    	}else{
	    		extras.putBoolean("bSelfLayer5", false);
	    		extras.putString("layerFileName5", layerFileName5);
	    	}
	    	if(layer6Check.isChecked()){
	    		extras.putBoolean("bSelfLayer6", true);
	    		extras.putString("layerFileName6", layerFileName6);
	    	}else{
	    		extras.putBoolean("bSelfLayer6", false);
	    		extras.putString("layerFileName6", layerFileName6);
	    	}
	    	if(layer7Check.isChecked()){
	    		extras.putBoolean("bSelfLayer7", true);
	    		extras.putString("layerFileName7", layerFileName7);
	    	}else{
	    		extras.putBoolean("bSelfLayer7", false);
	    		extras.putString("layerFileName7", layerFileName7);
	    	}
	    	
	    	
	    	// bIsSat is written only when one of the two radios is checked; if neither is, the
	    	// incoming value passes through unchanged.
	    	if(satRadio.isChecked()){
	    	  extras.putBoolean("bIsSat", true);
	    	} 
	    	if(mapRadio.isChecked()){
	    	  extras.putBoolean("bIsSat", false);
	    	} 

	    	if(loadMyFavorCheck.isChecked()){
	    	  extras.putBoolean("bLoadMyFavorLocation", true);
	    	} else {
	    	  extras.putBoolean("bLoadMyFavorLocation", false);
	    	} 

	    	if(loadCmccCheck.isChecked()){
	    	  extras.putBoolean("bLoadDataBaseLayerCMCC", true);
	    	} else {
	    	  extras.putBoolean("bLoadDataBaseLayerCMCC", false);
	    	} 

	    	if(loadUnicomCheck.isChecked()){
	    	  extras.putBoolean("bLoadDataBaseLayerUNICOM", true);
	    	} else {
	    	  extras.putBoolean("bLoadDataBaseLayerUNICOM", false);
	    	} 

	    	if(loadChinanetCheck.isChecked()){
	    	  extras.putBoolean("bLoadDataBaseLayerCHINANET", true);
	    	} else {
	    	  extras.putBoolean("bLoadDataBaseLayerCHINANET", false);
	    	} 

	    	if(loadHistorySiteCheck.isChecked()){
	    	  extras.putBoolean("bLoadHistorySiteLayer", true);
	    	} else {
	    	  extras.putBoolean("bLoadHistorySiteLayer", false);
	    	} 

	    	if(getPointFromDbCheck.isChecked()){
	    	  extras.putBoolean("bGetPointFromDB", true);
	    	} else {
	    	  extras.putBoolean("bGetPointFromDB", false);
	    	} 
	    	
	    	if(dataBaseWithLabelCheck.isChecked()){
	    	  extras.putBoolean("bDataBaseLayerWithLable",true);
	    	} else {
	    	  extras.putBoolean("bDataBaseLayerWithLable",false);
	    	} 

	    	if(historySiteWithLabelCheck.isChecked()){
	    	  extras.putBoolean("bHistorySiteWithLable", true);
	    	} else {
	    	  extras.putBoolean("bHistorySiteWithLable", false);
	    	} 

	    	if(historySiteWithAddrCheck.isChecked()){
	    	  extras.putBoolean("bHistorySiteWithAddr", true);
	    	} else {
	    	  extras.putBoolean("bHistorySiteWithAddr", false);
	    	} 

	    	
	    	
	    	// In live mode sigFileName is not rewritten, so the value the caller sent comes back
	    	// untouched. Only history mode returns the currently picked signal file.
	    	if(liveMapRadio.isChecked()){
	    	  extras.putBoolean("bIsLiveMapMode", true);
	    	} 
	    	if(historySigRadio.isChecked()){
	    	  extras.putBoolean("bIsLiveMapMode", false);
	    	  extras.putString("sigFileName", sigFileName);
	    	} 

	    	if(autoAnimateCheck.isChecked()){
	    	  extras.putBoolean("bAutoAnimate", true);
	    	} else {
	    	  extras.putBoolean("bAutoAnimate", false);
	    	} 
    	

	    	if(enableDTCheck.isChecked()){
	    	  extras.putBoolean("bEnableDT", true);
	    	} else {
	    	  extras.putBoolean("bEnableDT", false);
	    	} 
	    	if(enableCallCheck.isChecked()){
	    	  extras.putBoolean("bEnableCallDT", true);
	    	} else {
	    	  extras.putBoolean("bEnableCallDT", false);
	    	}
	    	
	    	if(keepScreenOnCheck.isChecked()){
	    	  extras.putBoolean("bKeepScreenOn", true);
	    	} else {
	    	  extras.putBoolean("bKeepScreenOn", false);
	    	} 
	    	
	    	extras.putInt("GPSTime", gpsTime);
	    	extras.putBoolean("IsADAFans",isAdaFans);
	    	// putExtras merges into the Intent's existing extras, so keys that were read but not
	    	// rewritten here survive.
	    	intent.putExtras(extras);
	        	
	        // setResult must come before finish so the caller receives RESULT_OK and this Bundle
	        // rather than a cancelled result.
	        setResult(RESULT_OK,intent);
	    	
	    	finish();
    }
    
    final void setCallOptionsEnabled(Boolean enabled){

		// Both conditions must hold. Before enableFunctions runs, or while autoAnimateCheck is
		// disabled, the two call checkboxes keep their current enabled state whatever is passed
		// in.
		if (isCallEnabled && autoAnimateCheck.isEnabled()){
			enableDTCheck.setEnabled(enabled);
			enableCallCheck.setEnabled(enabled);
		}
    	
    }
    
    final void enableFunctions(){
		// Set before the call below so that setCallOptionsEnabled passes its gate. The unlock
		// button is hidden because the functions stay unlocked for this activity.
		isCallEnabled = true;
		enableFuncButton.setVisibility(View.GONE);
		setCallOptionsEnabled(true); 
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; afterwards Android rejects it.
        // The returned flag decides whether the custom title layout can be applied.
        boolean bHasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
        // Both layouts must define every view id looked up below, since the results are used
        // without null checks (the title view is the only one checked).
        if( AppConfig.englishUi ){
            setContentView(R.layout.selecten);
        }else{
            setContentView(R.layout.select);
        }
        
        // The custom title layout can be set only after the content view exists and only if the
        // feature was granted.
        if(bHasTitleBar){
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        }
        
		titleView = (TextView)findViewById(R.id.myTitle);
		// Falls back to the standard window title when the layout has no custom title view.
		if(titleView != null){
			titleView.setText("SignalSiteMap Layer Select");
		}else{
			setTitle("SignalSiteMap Layer Select");
		}

        confirmButton = (Button)findViewById(R.id.Confirm);
        confirmButton.setOnClickListener(confirmClickListener);
        
        helpButton = (Button)findViewById(R.id.buttonHelp);
        helpButton.setOnClickListener(helpClickListener);

        satRadio = (RadioButton)findViewById(R.id.Sat);
        mapRadio = (RadioButton)findViewById(R.id.Map);
        loadMyFavorCheck = (CheckBox)findViewById(R.id.BoxLoadMyFavorLocation);
        loadCmccCheck = (CheckBox)findViewById(R.id.BoxLoadDataBaseLayerCMCC);
        loadUnicomCheck = (CheckBox)findViewById(R.id.BoxLoadDataBaseLayerUNICOM);
        loadChinanetCheck = (CheckBox)findViewById(R.id.BoxLoadDataBaseLayerCHINANET);
        loadHistorySiteCheck = (CheckBox)findViewById(R.id.BoxLoadHistorySiteLayer);
        getPointFromDbCheck = (CheckBox)findViewById(R.id.BoxGetPointFromDB);
        dataBaseWithLabelCheck = (CheckBox)findViewById(R.id.BoxLoadDataBaseWithLable);
        historySiteWithLabelCheck = (CheckBox)findViewById(R.id.BoxLoadHistorySiteWithLable);
        historySiteWithAddrCheck = (CheckBox)findViewById(R.id.BoxLoadHistorySiteWithAddr);
        autoAnimateCheck = (CheckBox)findViewById(R.id.BoxAutoAnimate);
        enableDTCheck = (CheckBox)findViewById(R.id.BoxEnableDT);
        keepScreenOnCheck = (CheckBox)findViewById(R.id.BoxKeepScreenOn);
        liveMapRadio = (RadioButton)findViewById(R.id.radioLiveMap);
        historySigRadio = (RadioButton)findViewById(R.id.radioHistorySigMap);

        enableCallCheck = (CheckBox)findViewById(R.id.BoxEnableCall);
        // Only enableCallCheck gets a change listener; the other checkboxes are read only when
        // saveSettings runs.
        enableCallCheck.setOnCheckedChangeListener(new EnableCallCheckListener(this));
        
        setCallParaButton = (Button)findViewById(R.id.buttonSetCallPara);
        setCallParaButton.setOnClickListener(setCallParaClickListener);

        selSigFileButton = (Button)findViewById(R.id.SelSigFile);
        selSigFileButton.setOnClickListener(selSigFileClickListener);
        
        enableFuncButton = (Button)findViewById(R.id.buttonEnableFunc);
        enableFuncButton.setOnClickListener(enableFuncClickListener);

        workModeGroup = (RadioGroup)findViewById(R.id.radioGroupWorkMode);
        workModeGroup.setOnCheckedChangeListener(workModeChangeListener);

        layer1Check = (CheckBox)findViewById(R.id.checkBoxLayer1);
        selLayerFile1Button = (Button)findViewById(R.id.SelLayerFile1);
        selLayerFile1Button.setOnClickListener(selLayerFile1ClickListener);
        
        layer2Check = (CheckBox)findViewById(R.id.checkBoxLayer2);
        selLayerFile2Button = (Button)findViewById(R.id.SelLayerFile2);
        selLayerFile2Button.setOnClickListener(selLayerFile2ClickListener);

        layer3Check = (CheckBox)findViewById(R.id.checkBoxLayer3);
        selLayerFile3Button = (Button)findViewById(R.id.SelLayerFile3);
        selLayerFile3Button.setOnClickListener(selLayerFile3ClickListener);

        layer4Check = (CheckBox)findViewById(R.id.checkBoxLayer4);
        selLayerFile4Button = (Button)findViewById(R.id.SelLayerFile4);
        selLayerFile4Button.setOnClickListener(selLayerFile4ClickListener);
        

        layer5Check = (CheckBox)findViewById(R.id.checkBoxLayer5);
        selLayerFile5Button = (Button)findViewById(R.id.SelLayerFile5);
        selLayerFile5Button.setOnClickListener(selLayerFile5ClickListener);

        layer6Check = (CheckBox)findViewById(R.id.checkBoxLayer6);
        selLayerFile6Button = (Button)findViewById(R.id.SelLayerFile6);
        selLayerFile6Button.setOnClickListener(selLayerFile6ClickListener);

        layer7Check = (CheckBox)findViewById(R.id.checkBoxLayer7);
        selLayerFile7Button = (Button)findViewById(R.id.SelLayerFile7);
        selLayerFile7Button.setOnClickListener(selLayerFile7ClickListener);
        

        gpsTimeSpinner = (Spinner)findViewById(R.id.spinnerSetTime);
        if( AppConfig.englishUi){
        	gpsTimeSpinner.setPrompt("Set GPS sampling time, Pls.");
        }else {
        	gpsTimeSpinner.setPrompt("请设置GPS打点间隔时间：");
        }
        
        // Spinner entries come from R.array.setgpstime_array; their order must match the position
        // mapping in the gpsTime switch further down.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.setgpstime_array,android.R.layout.simple_spinner_item); 
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    gpsTimeSpinner.setAdapter(adapter); 
	    gpsTimeSpinner.setOnItemSelectedListener(new GpsTimeItemSelectedListener(this));
	
        intent = getIntent(); 
        // The launching Intent must carry extras; every read below goes through this Bundle
        // without a null check.
        extras = intent.getExtras(); 
        
        isOfflineMap = extras.getBoolean("IsOfflineMap");
        // For an offline map, the English UI hides the satellite and map radios, while the Chinese
        // UI keeps them with different labels. Hidden radios keep their checked state, so
        // saveSettings still returns bIsSat.
        if (isOfflineMap){
        	if (AppConfig.englishUi){
        		satRadio.setVisibility(View.GONE);
        		mapRadio.setVisibility(View.GONE);
        	} else{
        		satRadio.setText("不纠偏");
        		mapRadio.setText(" 纠偏 ");
        	}
        }
        
        selfLayer1Flag = extras.getBoolean("bSelfLayer1");
        layer1Check.setChecked(selfLayer1Flag);
        // Each layerFileNameN extra must be present, because its length is read at once. Names of
        // three characters or fewer get the default label, the same rule as in onActivityResult.
        layerFileName1 = extras.getString("layerFileName1");
    	if(layerFileName1.length()>3){
    		selLayerFile1Button.setText(layerFileName1);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile1Button.setText("Select Layer 1");
    		}else {
    			selLayerFile1Button.setText("选择图层文件1");
    		}
    	}
    	
    	selfLayer2Flag = extras.getBoolean("bSelfLayer2");
        layer2Check.setChecked(selfLayer2Flag);
        layerFileName2 = extras.getString("layerFileName2");
    	if(layerFileName2.length()>3){
    		selLayerFile2Button.setText(layerFileName2);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile2Button.setText("Select Layer 2");
    		}else {
    			selLayerFile2Button.setText("选择图层文件2");
    		}
    	}
    	
    	selfLayer3Flag = extras.getBoolean("bSelfLayer3");
        layer3Check.setChecked(selfLayer3Flag);
        layerFileName3 = extras.getString("layerFileName3");
    	if(layerFileName3.length()>3){
    		selLayerFile3Button.setText(layerFileName3);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile3Button.setText("Select Layer 3");
    		}else {
    			selLayerFile3Button.setText("选择图层文件3");
    		}
    	}
    	
    	selfLayer4Flag = extras.getBoolean("bSelfLayer4");
        layer4Check.setChecked(selfLayer4Flag);
        layerFileName4 = extras.getString("layerFileName4");
    	if(layerFileName4.length()>3){
    		selLayerFile4Button.setText(layerFileName4);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile4Button.setText("Select Layer 4");
    		}else {
    			selLayerFile4Button.setText("选择图层文件4");
    		}
    	}

    	selfLayer5Flag = extras.getBoolean("bSelfLayer5");
        layer5Check.setChecked(selfLayer5Flag);
        layerFileName5 = extras.getString("layerFileName5");
    	if(layerFileName5.length()>3){
    		selLayerFile5Button.setText(layerFileName5);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile5Button.setText("Select Layer 5");
    		}else {
    			selLayerFile5Button.setText("选择图层文件5");
    		}
    	}

    	selfLayer6Flag = extras.getBoolean("bSelfLayer6");
        layer6Check.setChecked(selfLayer6Flag);
        layerFileName6 = extras.getString("layerFileName6");
    	if(layerFileName6.length()>3){
    		selLayerFile6Button.setText(layerFileName6);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile6Button.setText("Select Layer 6");
    		}else {
    			selLayerFile6Button.setText("选择图层文件6");
    		}
    	}

    	selfLayer7Flag = extras.getBoolean("bSelfLayer7");
        layer7Check.setChecked(selfLayer7Flag);
        layerFileName7 = extras.getString("layerFileName7");
    	if(layerFileName7.length()>3){
    		selLayerFile7Button.setText(layerFileName7);
    	}else {
    		if( AppConfig.englishUi){
    			selLayerFile7Button.setText("Select Layer 7");
    		}else {
    			selLayerFile7Button.setText("选择图层文件7");
    		}
    	}

    	loadMyFavorLocation = extras.getBoolean("bLoadMyFavorLocation");
        loadMyFavorCheck.setChecked(loadMyFavorLocation);

    	loadCmcc = extras.getBoolean("bLoadDataBaseLayerCMCC");
        loadCmccCheck.setChecked(loadCmcc);

    	loadUnicom = extras.getBoolean("bLoadDataBaseLayerUNICOM");
        loadUnicomCheck.setChecked(loadUnicom);

    	loadChinanet = extras.getBoolean("bLoadDataBaseLayerCHINANET");
        loadChinanetCheck.setChecked(loadChinanet);

    	loadHistorySiteLayer = extras.getBoolean("bLoadHistorySiteLayer");
        loadHistorySiteCheck.setChecked(loadHistorySiteLayer);

    	getPointFromDb = extras.getBoolean("bGetPointFromDB");
        getPointFromDbCheck.setChecked(getPointFromDb);
        
        dataBaseWithLabel = extras.getBoolean("bDataBaseLayerWithLable");
        dataBaseWithLabelCheck.setChecked(dataBaseWithLabel);
        
        historySiteWithLabel = extras.getBoolean("bHistorySiteWithLable");
        historySiteWithLabelCheck.setChecked(historySiteWithLabel);
        
        historySiteWithAddr = extras.getBoolean("bHistorySiteWithAddr");
        historySiteWithAddrCheck.setChecked(historySiteWithAddr);


        isSat = extras.getBoolean("bIsSat");
        // The two radios are set as exact opposites, so exactly one starts checked; liveMapRadio
        // and historySigRadio follow the same pattern below.
        satRadio.setChecked(isSat);
        mapRadio.setChecked(!isSat);

        sigFileName = extras.getString("sigFileName");
    	if(sigFileName != null){
    	    selSigFileButton.setText(sigFileName);
    	}else {
    		if( AppConfig.englishUi){
    			selSigFileButton.setText("Select Field Test Signal File");
    		}else {
    			selSigFileButton.setText(" 选择路测数据 ");
    		}
    	}

        isLiveMapMode = extras.getBoolean("bIsLiveMapMode");
        liveMapRadio.setChecked(isLiveMapMode);
        historySigRadio.setChecked(!isLiveMapMode);

        autoAnimate = extras.getBoolean("bAutoAnimate");
        autoAnimateCheck.setChecked(autoAnimate);

        enableDT = extras.getBoolean("bEnableDT");
        enableDTCheck.setChecked(enableDT);
        
        enableCallDT = extras.getBoolean("bEnableCallDT");
        enableCallCheck.setChecked(enableCallDT);
        
        keepScreenOn = extras.getBoolean("bKeepScreenOn");
        keepScreenOnCheck.setChecked(keepScreenOn);

        gpsTime = extras.getInt("GPSTime");
        // Maps an interval to a spinner position: 1 goes to 0, 3 to 1, 5 to 2, 10 to 3 and 15 to
        // 4. Any other value, including 0 when the extra is missing, leaves the spinner's
        // selection as it is.
        switch(gpsTime){
        case 1:
        	gpsTimeSpinner.setSelection(0);
        	break;
        case 3:
        	gpsTimeSpinner.setSelection(1);
        	break;
        case 5:
        	gpsTimeSpinner.setSelection(2);
        	break;
        case 10:
         	gpsTimeSpinner.setSelection(3);
       	   	break;
        case 15:
        	gpsTimeSpinner.setSelection(4);
        	break;
        }
        
        // When the caller sends no usedCnt, 200 is used, which is above the threshold of 20.
        usedCount = extras.getInt("usedCnt", 200);
        isAdaFans = extras.getBoolean("IsADAFans");
        // The first unlock path: the IsADAFans extra. The value is also passed back unchanged by
        // saveSettings.
        if(isAdaFans){
        	enableFunctions();
        }
        
        fromBaidu = extras.getBoolean("bisFromBaidu",false);
        // Only hides the two call views; the call checkbox keeps its value and saveSettings still
        // writes bEnableCallDT.
        if(fromBaidu){
        	enableCallCheck.setVisibility(View.GONE);
        	setCallParaButton.setVisibility(View.GONE);
        }
        
    	SharedPreferences mCallSettings;
		String strDeviceId;
		mCallSettings = getSharedPreferences("funcdata", Context.MODE_PRIVATE);
		
	    TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
    	// Uses the same null fallback as saveFuncKeys, so the key pair rebuilt here matches what
    	// was stored.
    	strDeviceId = tm.getDeviceId(); 
    	if(strDeviceId == null){
    		strDeviceId = "SignalSiteMap";
    	}
     
    	String devid_key = mCallSettings.getString("FuncKey2", ""); 
		// The second unlock path: the stored FuncKey2 must contain the device id followed by the
		// stored FuncKey1. For example, "ABC4821" contains "ABC" + "4821". If both unlock paths
		// apply, enableFunctions runs twice, and the second call changes nothing.
		if(devid_key.contains(strDeviceId + mCallSettings.getString("FuncKey1", ""))){
			enableFunctions();
		}
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
			// Back saves the settings and finishes with RESULT_OK. Returning true consumes the
			// key, so the default handling does not also close the screen with a cancelled result.
			if (keyCode == KeyEvent.KEYCODE_BACK)  {	
				saveSettings();
				return true;
			}  else  {
				return super.onKeyDown(keyCode, event);				
			} 
	} 

	@Override
	public void getUpdatePoints(String currency, int points) {
		// Callback from AppConnect after requestPoints. The outcome is stored in fields first and
		// then handed to updateRunnable through the handler, which runs it on the activity's
		// thread.
		pointsFetched = true;
		updatePoints = points;
		handler.post(updateRunnable);
	}
	
	
	@Override
	public void getUpdatePointsFailed(String error) {
		// On failure the points are reset to 0 and pointsFetched is cleared, so the same runnable
		// can tell a failure from a successful answer.
		pointsFetched = false;
		updatePoints = 0;
		handler.post(updateRunnable);
		
	}    
	

}
