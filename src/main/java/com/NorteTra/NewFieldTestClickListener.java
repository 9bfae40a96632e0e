package com.NorteTra;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

final class NewFieldTestClickListener implements View.OnClickListener {
	final SitemapBaiduMap map;
	NewFieldTestClickListener(SitemapBaiduMap activity) {
		map = activity;
	}

	/**
	 * Asks for a new field-test file name. The input box is stored on the map so the confirm
	 * listener can read the typed text. Confirm runs map.newTestConfirmListener, and Back just closes the
	 * dialog.
	 */
	public final void onClick(View v) {	   
	     View textEntryView = LayoutInflater.from(map.getBaseContext()).inflate(R.layout.alertdialogtext, null);
		  map.nameInput = (EditText) textEntryView.findViewById(R.id.dialoginputtext);
		  // The English and Chinese dialogs differ only in their text.
		  if (AppConfig.englishUi) {
			  new AlertDialog.Builder(map)
			    .setTitle("Pls input new field test file name:")
			    .setIcon(R.drawable.mobile_s48)
			    .setView(textEntryView)
			    .setMessage("Start new Field test, current test will be saved")
			    .setPositiveButton("Confirm", map.newTestConfirmListener)
			    .setNegativeButton("Back", null)
			    .show();				  
		  } else {
			  new AlertDialog.Builder(map)
			    .setTitle("请输入新路测文件名: ")
			    .setIcon(R.drawable.mobile_s48)
			    .setView(textEntryView)
			    .setMessage("开启新路测文件，当前的路测信息将自动保存。")
			    .setPositiveButton("确定", map.newTestConfirmListener)
			    .setNegativeButton("取消", null)
			    .show();  
		  }
	 }
}
