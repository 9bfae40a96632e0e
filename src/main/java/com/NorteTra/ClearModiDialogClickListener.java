/*
 * Asks for confirmation before clearing the correction database. Only the confirm button acts, by
 * handing off to the window's clearModiDbConfirmListener; cancel just closes the dialog.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.view.View;

final class ClearModiDialogClickListener implements View.OnClickListener
{
	final ModiMapWindow window;
	
	ClearModiDialogClickListener(ModiMapWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		String strWarning = "是否要清除纠偏数据库?";
		AlertDialog.Builder dlg = new AlertDialog.Builder(window);
		dlg.setTitle("SignalSiteMap: ");
		dlg.setMessage(strWarning);
		dlg.setIcon(R.drawable.mobile_s48);
		dlg.setPositiveButton("确定", window.clearModiDbConfirmListener);
		dlg.setNegativeButton("取消", null);
		dlg.show();
	}
}
