/*
 * Resets the manual correction offset by writing 0 to ManuLon1E6ModiValue and ManuLat1E6ModiValue
 * in the private ManuModimapConfig preferences, then shows a toast.
 */
package com.NorteTra;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

final class ClearModiOffsetClickListener implements View.OnClickListener
{
	final ModiMapWindow window;
	
	ClearModiOffsetClickListener(ModiMapWindow parent)
	{
		window = parent;
	}

	@Override
	public final void onClick(View v)
	{
		SharedPreferences modiShared = window.getSharedPreferences("ManuModimapConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor modiEditor = modiShared.edit();
		modiEditor.putInt("ManuLon1E6ModiValue", 0);
		modiEditor.putInt("ManuLat1E6ModiValue", 0);
		// commit writes synchronously, so both zeros are stored before the toast appears.
		modiEditor.commit();
		
		Toast.makeText(window, "已清除手动纠偏结果。", Toast.LENGTH_SHORT).show();
	}
}
