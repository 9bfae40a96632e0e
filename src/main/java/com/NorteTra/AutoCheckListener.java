package com.NorteTra;

import android.widget.CompoundButton;

/**
 * Checking the auto option also checks enableDTCheck. Unchecking leaves it as it is.
 */
final class AutoCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener 
{
    final LayerSelect layerSelect;

    AutoCheckListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
        if(isChecked)
        {
    		layerSelect.enableDTCheck.setChecked(true);        	
        }
	}
}
