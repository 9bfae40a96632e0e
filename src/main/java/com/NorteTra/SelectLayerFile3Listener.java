/*
 * Click handler that opens fileBrowser for layer file 3, passing the current layerFileName3 and
 * SelSigFileFlag false to mark a layer pick.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelectLayerFile3Listener implements android.view.View.OnClickListener {

    final LayerSelect layerSelect;    
    	
	SelectLayerFile3Listener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }    	
	   @Override
	public void onClick(View v) {
		Intent intent = new Intent();
	 	intent.setClass(layerSelect, fileBrowser.class);   
	 	Bundle bundle = new Bundle();
	 	bundle.putString("fileName", layerSelect.layerFileName3); 
	 	bundle.putBoolean("SelSigFileFlag", false);
	 	intent.putExtras(bundle);
		// The result comes back to LayerSelect under request code 30, which keeps this slot apart
		// from the others.
		layerSelect.startActivityForResult(intent, 30);	
	}
}
