/*
 * One-way link between two LayerSelect checkboxes. Calling setChecked(true) on a box that is
 * already checked changes nothing, so repeated checks are harmless.
 */
package com.NorteTra;

import android.widget.CompoundButton;

/**
 * Checking the call test option (enableCallCheck) also checks enableDTCheck. Unchecking leaves it
 * as it is.
 */
final class EnableCallCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener 
{
    final LayerSelect layerSelect;

    EnableCallCheckListener(LayerSelect layerselect)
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
