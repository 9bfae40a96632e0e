/*
 * Opens a dialog that asks for a new field test file name. The inflated text field is stored in
 * the activity's inputField before the dialog is shown, so the shared confirm listener can read
 * the typed name from there. The negative button only closes the dialog.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

final class NewFieldTestDialogListener implements View.OnClickListener {
  NewFieldTestDialogListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
     LayoutInflater inflater = LayoutInflater.from(this.offlineMap.getBaseContext());
     View dialogView = inflater.inflate(R.layout.alertdialogtext, null);
     EditText input = (EditText)dialogView.findViewById(R.id.dialoginputtext);
     // This reference is overwritten on every click, so inputField points at the field of the
     // latest dialog.
     this.offlineMap.inputField = input;
     AlertDialog.Builder builder;
     // Both branches build the same dialog and differ only in the language of the text.
     if (AppConfig.englishUi) {
        builder = new AlertDialog.Builder(this.offlineMap);
        builder.setTitle("Pls input new field test file name:").setIcon(R.drawable.mobile_s48).setView(dialogView).setMessage("Start new Field test, current test will be saved");
        // The confirm action is the activity's shared newTestConfirmListener.
        builder.setPositiveButton("Confirm", this.offlineMap.newTestConfirmListener);
        builder.setNegativeButton("Back", null);
        builder.show();
     } else {
        builder = new AlertDialog.Builder(this.offlineMap);
        builder.setTitle("请输入新路测文件名: ").setIcon(R.drawable.mobile_s48).setView(dialogView).setMessage("开启新路测文件，当前的路测信息将自动保存。");
        builder.setPositiveButton("确定", this.offlineMap.newTestConfirmListener);
        builder.setNegativeButton("取消", null);
        builder.show();
     }
  }
}
