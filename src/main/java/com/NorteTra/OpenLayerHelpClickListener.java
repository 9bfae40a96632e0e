/*
 * Click handler that starts the LayerHelp activity from LayerSelect with an explicit intent; it
 * passes no extras and awaits no result.
 */
package com.NorteTra;

import android.content.Intent;
import android.view.View;

final class OpenLayerHelpClickListener implements android.view.View.OnClickListener 
{
    final LayerSelect layerSelect;    
    	
	OpenLayerHelpClickListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }    	

    @Override
    public final void onClick(View view)
    {
		Intent intent = new Intent();
		intent.setClass(layerSelect, LayerHelp.class);	
		layerSelect.startActivity(intent);
	}
}
