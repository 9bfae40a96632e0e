/*
 * Click handler that opens fileBrowser for the signal file, passing the current sigFileName and
 * SelSigFileFlag true.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelectSigFileListener implements android.view.View.OnClickListener
{
    final LayerSelect layerSelect;

    SelectSigFileListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent();
	 	intent.setClass(layerSelect, fileBrowser.class);   
	 	Bundle bundle = new Bundle();
	 	bundle.putString("fileName", layerSelect.sigFileName); 
	 	bundle.putBoolean("SelSigFileFlag", true);
	 	intent.putExtras(bundle);
		// Request code 1 keeps this pick apart from the five layer slots, which use 10 to 50.
		layerSelect.startActivityForResult(intent, 1); 
	}
    
}
