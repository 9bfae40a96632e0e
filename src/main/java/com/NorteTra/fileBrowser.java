/*
 * Activity that lists files in one folder under external storage /SignalSiteMap so the user can
 * choose one. The folder and prompt come from boolean intent extras, checked in the order signal
 * record, database, indoor image, indoor signal, cell monitor; the first true flag wins, and with
 * none set the root folder is used. Only regular files are listed, by name in sorted order, and
 * taps go to FileSelectListener, which is given this activity.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class fileBrowser extends Activity {
	Bundle extras;
	Intent intent;
	private ListView fileListView;
	private AdapterView.OnItemClickListener itemClickListener = new FileSelectListener(this);
	private Boolean selSigFile = false;
	private Boolean selDataBaseFile = false;
	private Boolean selIndoorImageFile = false;
	private Boolean selIndoorSigFile = false;
	private Boolean selCellMonitorFile = false;
	private ArrayList<String> filePaths;
	ArrayList<String> fileNames;
	private String directoryPath;
	String selectedFileName = " ";
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (AppConfig.englishUi) 
	    	{this.setTitle("Select File");}else{this.setTitle("选择文件");}
	    setContentView(R.layout.filebrowser);
	    intent = getIntent();
	    // The activity expects to be started with extras; a flag that is absent reads as false.
	    extras = intent.getExtras();
	    selSigFile = extras.getBoolean("SelSigFileFlag");
	    selDataBaseFile = extras.getBoolean("SelDataBaseFileFlag");
	    selIndoorImageFile = extras.getBoolean("SelIndoorImageFileFlag");
	    selIndoorSigFile = extras.getBoolean("SelIndoorSigFileFlag");
	    selCellMonitorFile = extras.getBoolean("SelCellMonitorFileFlag");
	    // The signal-record case keeps the layout's default prompt text.
	    if (selSigFile)
	    	directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap/SigRecord";
	      else if (selDataBaseFile) {
	    	  directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap/DataBase";
		      TextView tv = (TextView) this.findViewById(R.id.textViewfile);
		      if (AppConfig.englishUi)
		      {tv.setText(" Pls select input SiteDB file: ");}
			    else
				{tv.setText(" 请选择导入数据库文件：");}
	      } else if (selIndoorImageFile) {
	    	  directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap/IndoorTest";
		      TextView tv = (TextView) this.findViewById(R.id.textViewfile);
		      if (AppConfig.englishUi)
		      {tv.setText(" Pls select Layer Pic for Indoor test: ");}
			    else
				{tv.setText(" 请选择室内测试平面图：");}
	      }else if (selIndoorSigFile) {
	    	  directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap/IndoorTest";
		      TextView tv = (TextView) this.findViewById(R.id.textViewfile);
		      if (AppConfig.englishUi)
		      {tv.setText(" Pls select Indoor signal test file: ");}
			    else
				{tv.setText(" 请选择室内测试信号文件：");}
	      } else if (selCellMonitorFile) {
	    	  directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap/CellMonitor";
		      TextView tv = (TextView) this.findViewById(R.id.textViewfile);
		      if (AppConfig.englishUi)
		      {tv.setText(" Pls select cell monitor list file: ");}
			    else
				{tv.setText(" 请选择基站监测清单文件：");}
	      }else {directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/SignalSiteMap";
	      TextView tv = (TextView) this.findViewById(R.id.textViewfile);
	      if (AppConfig.englishUi)
	      {tv.setText(" Pls select self layer file: ");}
		    else
			{tv.setText(" 请选择导入自定义图层文件：");}
	      }
	   
	  
	      fileListView = (ListView)this.findViewById(R.id.filelistView);
	      fileListView.setOnItemClickListener(itemClickListener);
	      try {
	    	  File dir = new File(directoryPath);
	    	  File[] listFiles = dir.listFiles();
	    	   fileNames = new ArrayList<String>();
	    	   filePaths = new ArrayList<String>();
	    	  // Subfolders are skipped; only regular files are listed.
	    	  for (File file : listFiles)  {
	    		  if (file.isFile())     {
	    			  fileNames.add(file.getName());           
	    			  filePaths.add(file.getPath());         }
	    			}
	    	  if(!fileNames.isEmpty()) Collections.sort(fileNames);
	    	 
	    	  ArrayAdapter adapter = new ArrayAdapter(this,
	    	            android.R.layout.simple_expandable_list_item_1, fileNames);
	    	          fileListView.setAdapter(adapter);
	    	
	    		}  catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
}
}
