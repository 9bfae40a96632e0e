/*
 * Screen for a list of monitored cells kept in the SQLite file CellMonitorDB.db. onCreate wires
 * three buttons, the list and two alarm toggles, then loadCellList fills the list from
 * CellMonitorTable. Item clicks, adding, clearing and confirmed deletes go to separate listener
 * objects that each receive this activity. A file returned under request code 1 is imported by
 * ImportCellDataTask while a wake lock keeps the screen on. The in and out alarm flags arrive as
 * launch extras and go back to the caller in the same intent when Back is pressed.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class cellmonitor extends Activity 
{
    private Button addButton,clearButton,loadListButton;
    private TextView titleText;
    private ListView cellListView;
    /**
     * Rows for the list adapter, one map per database row with keys moniteID and Info;
     * loadCellList clears and refills it.
     */
    private List cellRows = new ArrayList();
    private Intent launchIntent;
    private Bundle extras;
    EditText cellIdEdit, cellInfoEdit;
    CheckedTextView inAlarmCheck, outAlarmCheck;
    /**
     * The selection that showDeleteDialog displays as the message of its confirmation.
     */
    String selectedCellId = null;
    String selectedCellInfo = null;
    String selectedFileName = null;
	SiteMapHelper siteMapHelper = new SiteMapHelper();
	private Boolean inAlarmEnabled = true, outAlarmEnabled = true;
	/**
	 * Null whenever no wake lock is held; setKeepScreenOn relies on this to acquire at most once
	 * and to release only a held lock.
	 */
	private PowerManager.WakeLock wakeLock = null;

    /**
     * These listeners are built during field initialisation, before onCreate attaches them to
     * their views.
     */
    private View.OnClickListener loadListClickListener = new LoadListClickListener(this);
    private View.OnClickListener addClickListener = new AddCellListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new CellItemClickListener(this);
    DialogInterface.OnClickListener deleteConfirmListener = new DeleteCellListener(this);
    private View.OnClickListener clearClickListener = new ClearDatabaseListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set window style **MUST** before setting title
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.cellmonitor);
		// Set customer title
		if (customTitleSupported){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		titleText = (TextView)findViewById(R.id.myTitle);
		// If no view with id myTitle is found, the plain window title is set instead.
		if (titleText != null){
			titleText.setText("SignalSiteMap cell monitor");
		}else{
			setTitle("SignalSiteMap cell monitor");
		}
		
        launchIntent = getIntent();
        extras = launchIntent.getExtras();
        // Both alarm flags default to true when the caller did not supply them.
        inAlarmEnabled = extras.getBoolean("bCellMoniInAlarm", true);
        outAlarmEnabled = extras.getBoolean("bCellMoniOutAlarm", true);

        loadListButton=(Button)findViewById(R.id.button_cellmonitor_loadlist);
        loadListButton.setOnClickListener(loadListClickListener);
        addButton=(Button)findViewById(R.id.button_cellmonitor_add);
        addButton.setOnClickListener(addClickListener);
        clearButton=(Button)findViewById(R.id.button_cellmonitor_Clear);
        clearButton.setOnClickListener(clearClickListener);
        cellListView=(ListView)findViewById(R.id.listView_cellmonitor);
        cellListView.setOnItemClickListener(itemClickListener);
        cellIdEdit=(EditText)findViewById(R.id.editText_CellMonitorID);
        cellInfoEdit=(EditText)findViewById(R.id.editText_CellMonitorInfo);
		inAlarmCheck=(CheckedTextView) findViewById(R.id.checkedTextViewCellMoniInAlarm);
		inAlarmCheck.setChecked(inAlarmEnabled);
		inAlarmCheck.setOnClickListener(new InAlarmToggleListener(this));
		outAlarmCheck=(CheckedTextView) findViewById(R.id.checkedTextViewCellMoniOutAlarm);
		outAlarmCheck.setChecked(outAlarmEnabled);
		outAlarmCheck.setOnClickListener(new OutAlarmToggleListener(this));
		loadCellList();
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
			// The toggles' current state goes into the launch extras and returns with RESULT_OK,
			// so the caller reads the alarms from the same keys it sent.
			extras.putBoolean("bCellMoniInAlarm", inAlarmCheck.isChecked());
			extras.putBoolean("bCellMoniOutAlarm", outAlarmCheck.isChecked());
			launchIntent.putExtras(extras);
			setResult(RESULT_OK, launchIntent);
			finish();
    	}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		// Returns true to consume Back, since finish has already been called.
		return true;
	}

    /**
     * Reads every row of CellMonitorTable, taking column 1 as the cell id and column 2 as its
     * info, and binds a new SimpleAdapter to the list. Clearing cellRows first keeps repeated
     * loads from duplicating rows, and an empty table yields an empty list.
     */
    final void loadCellList(){
      	// Initiate SQLite DB
    	SQLiteDatabase cmDatabase = null;
    	Cursor cellCursor = null;
    	
    	try {
       		CellMonitorDbHelper cellDbHelper = new CellMonitorDbHelper(getApplicationContext(), "CellMonitorDB.db");
       		cmDatabase = cellDbHelper.getReadableDatabase();
       		
    		cellCursor = cmDatabase.rawQuery("Select * from CellMonitorTable", null);
    		int nRowCount = cellCursor.getCount();
    		cellRows.clear();
    		if (nRowCount > 0){
    			// store CellID & Info to a list
    			while (cellCursor.moveToNext()){
    				HashMap row=new HashMap();
    				row.put("moniteID", cellCursor.getString(1));	    					
    				row.put("Info", cellCursor.getString(2));
    				cellRows.add(row);
    			}
    		} //SQL Select res is not empty
    	    SimpleAdapter listAdapter=new SimpleAdapter(this, cellRows,R.layout.cellmonitorlist_row,
    	    		new String[]{"moniteID", "Info"}, new int[]{R.id.list_CellID, R.id.list_Info});
    	    cellListView.setAdapter(listAdapter);
    	} catch (Exception e) {
			e.printStackTrace();
		}finally{
    		if (cellCursor != null)
    			cellCursor.close();    		

    		if (cmDatabase != null) 
    			cmDatabase.close();            	
    	}
    }        
    
    /**
     * Holds a wake lock while on is true. It is acquired only when none is held, so repeated calls
     * do not stack acquisitions; passing false releases it and forgets it.
     */
    final void setKeepScreenOn(boolean on) 
    {
        if (on)
        {
            if (wakeLock == null)
            {
                // "power" is the value of Context.POWER_SERVICE.
                PowerManager powermanager = (PowerManager)getSystemService("power");
                wakeLock = powermanager.newWakeLock(0x2000000a, "KeepScreenOn");
                wakeLock.acquire();
            }
        }
        else if(wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    // Asks whether the selected cell should be removed from the monitor database
    static void showDeleteDialog(cellmonitor monitor)
    {
        if (AppConfig.englishUi)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(monitor);
            builder.setTitle("Deleate this Cell? ");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setMessage(monitor.selectedCellId + " , " + monitor.selectedCellInfo);
            builder.setPositiveButton("Confirm", monitor.deleteConfirmListener);
            // A null listener lets Back simply dismiss the dialog.
            builder.setNegativeButton("Back", null);
            builder.show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(monitor);
            builder.setTitle("是否从监测数据库删除? ");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setMessage(monitor.selectedCellId + " , " + monitor.selectedCellInfo);
            builder.setPositiveButton("确定", monitor.deleteConfirmListener);
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * Static entry point that turns the wake lock off for the given monitor.
     */
    static void releaseScreenLock(cellmonitor monitor)
    {
        monitor.setKeepScreenOn(false);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	// Only request code 1 with RESULT_OK acts on the result. The chosen file name is read from
    	// the result extras, the screen is kept on, and ImportCellDataTask starts on that file;
    	// any other code or result is ignored.
    	switch(requestCode)
    	{
    	    case 1:
    	    	switch(resultCode)  
    	    	{
    	    	    // SignalSiteMap file selected 
    				case RESULT_OK:
    				    selectedFileName = intent.getExtras().getString("fileName");
    				    setKeepScreenOn(true);
    					new ImportCellDataTask(this, this).execute(new String[]{selectedFileName});
    					break;
    				default:
    		    		break;
    	    	}
    	    	break;
    	    default:
    	    	break;
    	}
    }
}
