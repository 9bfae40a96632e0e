/*
 * Opens the confirmation dialog for clearing the site database, in English or Chinese depending on
 * AppConfig.englishUi. Confirming hands off to option.clearSiteDbConfirmListener. In the Chinese
 * UI a carrier must be chosen first; otherwise a toast replaces the dialog.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

final class ClearSiteDbClickListener implements View.OnClickListener
{
	final OtherOption option;
	
	ClearSiteDbClickListener(OtherOption parent)
	{
		option = parent;
	}

	@Override
	public final void onClick(View v)
	{
		if (!AppConfig.englishUi)
		{
			// In the Chinese UI, clearOperator still at Integer.MAX_VALUE means no carrier was
			// chosen, so no dialog is shown.
			if (option.clearOperator == Integer.MAX_VALUE)
			{
				Toast.makeText(option, "请选择删除数据库的运营商。", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(option);
		// The English branch does not check clearOperator, because its confirm handler always
		// clears SiteDataBaseTabletest2.
		if (AppConfig.englishUi)
		{
			dlg.setTitle("SignalSiteMap: ");
			dlg.setMessage("Clear databse?\nReimport should spend coin again!");
			dlg.setIcon(R.drawable.mobile_s48);
			dlg.setPositiveButton("Confirm", option.clearSiteDbConfirmListener);
			dlg.setNegativeButton("Cancel", null);
			dlg.show();
		}
		else
		{
			dlg.setTitle("SignalSiteMap: ");
			dlg.setMessage("是否要清除数据库？");
			dlg.setIcon(R.drawable.mobile_s48);
			dlg.setPositiveButton("确定", option.clearSiteDbConfirmListener);
			dlg.setNegativeButton("取消", null);
			dlg.show();
		}
	}
}
