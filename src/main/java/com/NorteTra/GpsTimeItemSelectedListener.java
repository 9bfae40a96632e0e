/*
 * Stores the GPS interval picked in a spinner into layerSelect.gpsTime: positions 0 to 4 give 1,
 * 3, 5, 10 and 15.
 */
package com.NorteTra;

import android.view.View;
import android.widget.AdapterView;

// Maps the selected spinner position to an interval value
public final class GpsTimeItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final LayerSelect layerSelect;
	
	public GpsTimeItemSelectedListener(LayerSelect parent)
	{
		layerSelect = parent;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Positions above 4 match no case and leave gpsTime unchanged, as does clearing the
		// selection.
		switch (position)
		{
		case 0:
			layerSelect.gpsTime = 1;
			break;
		case 1:
			layerSelect.gpsTime = 3;
			break;
		case 2:
			layerSelect.gpsTime = 5;
			break;
		case 3:
			layerSelect.gpsTime = 10;
			break;
		case 4:
			layerSelect.gpsTime = 15;
			break;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent)
	{
	}
}
