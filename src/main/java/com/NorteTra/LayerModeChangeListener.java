package com.NorteTra;

import android.widget.RadioGroup;

/**
 * The live map choice enables animation and call options and disables signal file selection. Any
 * other choice reverses that.
 */
final class LayerModeChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener 
{
    final LayerSelect layerSelect;

    LayerModeChangeListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		if(checkedId == R.id.radioLiveMap)
        {
        	layerSelect.autoAnimateCheck.setEnabled(true);
        	layerSelect.setCallOptionsEnabled(true);
		     
        	layerSelect.selSigFileButton.setEnabled(false);
        }
        else
        {
        	// Leaving live map also unchecks and disables drive test and call options. They are
        	// disabled before auto-animate, since setCallOptionsEnabled acts only while it is enabled.
        	layerSelect.enableDTCheck.setChecked(false);
        	
    		layerSelect.enableCallCheck.setChecked(false);
    		layerSelect.setCallOptionsEnabled(false);
        	layerSelect.autoAnimateCheck.setEnabled(false);	
    		
	        layerSelect.selSigFileButton.setEnabled(true);
	        
        }	
	}
}
