/*
 * Starts an indoor test from indoorMain. In mode 0 it inflates a view holding a text field, stores
 * that field in main.inputEdit, and shows a dialog asking for the test file name; its only button,
 * Confirm, runs main.fileNameConfirmListener. In any other mode it only shows a short toast. The
 * text is in English when AppConfig.englishUi is set and in Chinese otherwise.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class StartTestClickListener implements View.OnClickListener {
    final indoorMain main;

    StartTestClickListener(indoorMain outer) {
        this.main = outer;
    }

    public final void onClick(View view) {
        if (this.main.mode == 0) {
            // The layout is inflated with a null parent because it is handed to the dialog through
            // setView rather than added to a view group.
            View dialogView = LayoutInflater.from(this.main.getBaseContext())
                    .inflate(R.layout.alertdialogtext, null);
            // Each click makes a fresh field, and inputEdit is pointed at it so that the name
            // typed in this dialog can be read after Confirm.
            this.main.inputEdit = ((EditText) dialogView
                    .findViewById(R.id.dialoginputtext));
            if (AppConfig.englishUi) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.main);
                builder.setTitle("Input Indoor test file name:");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setView(dialogView);
                builder
                        .setMessage("Click start point, moving, click again at turn, test point will show between two clicks");
                // Confirm is the only button added, and its handling belongs to
                // main.fileNameConfirmListener.
                builder.setPositiveButton("Confirm",
                        this.main.fileNameConfirmListener);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.main);
                builder.setTitle("请输入室内路测文件名: ");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setView(dialogView);
                builder.setMessage("点击选择起点，开始走动，转弯处再次点击，测试点均匀分布在两点之间。");
                builder.setPositiveButton("确定",
                        this.main.fileNameConfirmListener);
                builder.show();
            }
        } else {
            if (AppConfig.englishUi)
                Toast.makeText(this.main, "Start test only under Record mode. ", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this.main, "只能在Record模式开始测试！", Toast.LENGTH_SHORT)
                        .show();
        }
    }
}
