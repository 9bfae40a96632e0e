package com.NorteTra;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Asks for a new field test file name. Confirming goes to newTestConfirmListener, and the
 * message warns that the current test will be saved.
 */
final class ShowFieldTestInputListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ShowFieldTestInputListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = LayoutInflater.from(this.siteMap.getBaseContext());
        View v = inflater.inflate(R.layout.alertdialogtext, null);
        // Stored on the map because the confirm handlers read the file name from testNameInput, not
        // from this dialog.
        this.siteMap.testNameInput = v.findViewById(R.id.dialoginputtext);
        if (AppConfig.englishUi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.siteMap);
            builder.setTitle("Pls input new field test file name:");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setView(v);
            builder.setMessage("Start new Field test, current test will be saved");
            builder.setPositiveButton("Confirm", this.siteMap.newTestConfirmListener);
            builder.setNegativeButton("Back", null);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.siteMap);
            builder.setTitle("请输入新路测文件名: ");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setView(v);
            builder.setMessage("开启新路测文件，当前的路测信息将自动保存。");
            builder.setPositiveButton("确定", this.siteMap.newTestConfirmListener);
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }
}
