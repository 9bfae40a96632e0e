/*
 * Activity for editing the call test settings (called number, number of calls, call duration and
 * pause between calls), kept in the private SharedPreferences file callTelConfig. onCreate loads
 * the stored values into four text fields. Pressing Back parses the fields and writes them back
 * before the screen closes.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

public class callset extends Activity
{
    private int callDuration=10;
    public int callCount=10,pauseSeconds=10;
    public String calledNumber = "10086";
    private EditText numberEdit,timesEdit,durationEdit,pauseEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setTitle("Call Test Set");
        setContentView(R.layout.callset);
        SharedPreferences callConf=getSharedPreferences("callTelConfig", MODE_PRIVATE);
		// Stored values win; unsaved ones show the defaults the call test uses (CallDtController).
		callDuration=callConf.getInt("call_duration", 10);
		calledNumber=callConf.getString("called_number", "10086");
		callCount=callConf.getInt("number_of_calls", 10);
		pauseSeconds=callConf.getInt("pause_between_calls",10);
		numberEdit=(EditText)findViewById(R.id.editTextCallNum);	
    	numberEdit.setText(""+calledNumber);
    	timesEdit=(EditText)findViewById(R.id.editTextCallTimes);	
    	// Prefixing an empty string turns each int into text for its field.
    	timesEdit.setText(""+callCount);
    	durationEdit=(EditText)findViewById(R.id.editTextCallDuration);	
    	durationEdit.setText(""+callDuration);
    	pauseEdit=(EditText)findViewById(R.id.editTextCallPause);	
    	pauseEdit.setText(""+pauseSeconds);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
			try
			{

	    		/* write in SharedPreferences */
	    		calledNumber=numberEdit.getText().toString();
	    		// parseInt throws on empty or non-numeric text. The catch then shows an error and
	    		// nothing is stored, since commit comes last, though fields parsed before the
	    		// failure have already changed in memory.
	    		callCount=Integer.parseInt(timesEdit.getText().toString());
	    		callDuration=Integer.parseInt(durationEdit.getText().toString());
	    		pauseSeconds=Integer.parseInt(pauseEdit.getText().toString());
	    		SharedPreferences.Editor cfgCall=getSharedPreferences("callTelConfig", MODE_PRIVATE).edit();
	    		cfgCall.putInt("call_duration", callDuration);
		    	cfgCall.putString("called_number", calledNumber);
		    	cfgCall.putInt("number_of_calls", callCount);
		    	cfgCall.putInt("pause_between_calls", pauseSeconds);
		    	cfgCall.commit();
	    	}catch (Exception ex) {
	    	      Toast.makeText(this, "Err at input!", Toast.LENGTH_LONG).show();
	    	}
			
	        // The screen closes whether or not the save succeeded.
	        finish();
    	}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes Back, so the default handling does not run after finish.
		return true;
	}
}
