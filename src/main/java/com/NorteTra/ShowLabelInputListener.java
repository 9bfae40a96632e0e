/*
 * Builds a text-entry dialog from the alertdialogtext layout and shows it with English or
 * localized title and button texts, chosen by AppConfig.englishUi. The inflated field is stored in
 * siteMap.labelInput before the dialog appears, so the confirm handler can read the typed text
 * from the map afterwards. The back or cancel button has a null listener, so pressing it just
 * closes the dialog.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shows a dialog that asks for a new label. Confirming passes the typed text on through
 * labelConfirmListener.
 */
final class ShowLabelInputListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    ShowLabelInputListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The inflater comes from the base context, while the dialog builder uses the activity
        // itself.
        LayoutInflater inflater = LayoutInflater.from(this.siteMap.getBaseContext());
        View v = inflater.inflate(R.layout.alertdialogtext, null);
        this.siteMap.labelInput = v.findViewById(R.id.dialoginputtext);
        if (AppConfig.englishUi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.siteMap);
            builder.setTitle("Input new lable:");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setView(v);
            builder.setPositiveButton("Confirm", this.siteMap.labelConfirmListener);
            builder.setNegativeButton("Back", null);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.siteMap);
            builder.setTitle("请输入新标注名: ");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setView(v);
            builder.setPositiveButton("确定", this.siteMap.labelConfirmListener);
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }
}
