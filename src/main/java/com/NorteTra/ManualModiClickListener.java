/*
 * Opens the mapmodi activity for manual map correction, but only once loadModiBasePoint has
 * supplied a base point and the Google Maps add-on class can be loaded. Otherwise it shows a toast
 * and stays on the current screen.
 */
package com.NorteTra;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class ManualModiClickListener implements View.OnClickListener
{
	final ModiMapWindow window;
	
	ManualModiClickListener(ModiMapWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		window.loadModiBasePoint();
		// Both coordinates at zero counts as having no base point. loadModiBasePoint runs first so
		// that these fields are current.
		if (window.manuLon1E6 == 0 && window.manuLat1E6 == 0)
		{
			String tip = "请获取基站位置后再做手动纠偏。";
			Toast.makeText(window, tip,
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				Class.forName("com.google.android.maps.MapActivity");
			}
			catch (Exception e)
			{
				if (AppConfig.englishUi)
				{
					Toast.makeText(window, "Sorry!Google Map add-on is " +
							"not build in your phone,Pls add it first", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(window, "Sorry! 您的手机没有内置Google Map " +
						"add-on，请尝试安装GMS包或邮件垂询成功案例", Toast.LENGTH_LONG).show();
				}
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(window, mapmodi.class);
			window.startActivity(intent);
		}
	}
}
