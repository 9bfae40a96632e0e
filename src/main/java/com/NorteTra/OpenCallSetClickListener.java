/*
 * Click handler that opens the callset activity, where the call test's number, count, duration and
 * pause are edited and saved.
 */
package com.NorteTra;

import android.content.Intent;
import android.view.View;

final class OpenCallSetClickListener implements android.view.View.OnClickListener 
{

    final LayerSelect layerSelect;

	OpenCallSetClickListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent();
		intent.setClass(layerSelect, callset.class);	
		layerSelect.startActivity(intent);		
	}
}
