/*
 * Handles the field-test enable button. While LayerSelect reports its use count not exceeded, it
 * tells the user to start the field test and enables functions at once. Past the limit it shows a
 * toast chosen by network availability. On the Chinese UI with a network, it also requests the
 * coin balance and shows a waiting caption, leaving CoinStatusRunnable to carry the flow on.
 */
package com.NorteTra;

import android.view.View;
import android.widget.Toast;

final class FieldTestClickListener implements View.OnClickListener
{
    final LayerSelect layerSelect;

    FieldTestClickListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

    @Override
    public final void onClick(View view)
    {
        if(AppConfig.trialActive)
        {
        	if (LayerSelect.checkUsedCountExceeded(layerSelect))
        	{
            	if (LayerSelect.isNetworkAvailable(layerSelect)) {
            		// The duration argument 1 is the value of Toast.LENGTH_LONG.
            		Toast.makeText(layerSelect, R.string.trailPassedJiFen, 1).show();
            	} else {
            		Toast.makeText(layerSelect, R.string.EnableDataForTrail, 1).show();
            	}
            	// In trial mode the enable button is only made visible; no balance is requested.
            	layerSelect.enableFuncButton.setVisibility(View.VISIBLE);
            } else {
            	if(AppConfig.englishUi)
            	{
            		Toast.makeText(layerSelect, "Pls select \"Start Field Test\"" ,Toast.LENGTH_LONG).show();
            	} else {
					Toast.makeText(layerSelect, "路测试用，请选择\"开启信号路测\"后返回。",Toast.LENGTH_LONG).show();
            	} 
                // Below the limit, functions are enabled with no coin check.
                layerSelect.enableFunctions();       	
            }
        } else {
            if (LayerSelect.checkUsedCountExceeded(layerSelect))
            {
            	if(AppConfig.englishUi)
            	{
                	if (LayerSelect.isNetworkAvailable(layerSelect)) {
                		Toast.makeText(layerSelect, R.string.trailPassedJiFen, 1).show();
                	} else {
                		Toast.makeText(layerSelect, R.string.EnableDataForTrail, 1).show();
                	}
            	} else {
                	if (LayerSelect.isNetworkAvailable(layerSelect)) {
                		Toast.makeText(layerSelect, R.string.trailPassedJiFen, 1).show();
                		// Check points status
                		if (!layerSelect.pointsRequested){ 
                			LayerSelect.requestPoints(layerSelect);
                		}
                		if (AppConfig.englishUi)
                		{
							layerSelect.enableFuncButton.setText("Getting coin info, waiting...");
                		} else {
							layerSelect.enableFuncButton.setText("正在获取积分数据，请稍候...");
                		}
                		
                	} else {
                		Toast.makeText(layerSelect, R.string.EnableDataForTrail, 1).show();
                	}
            	}             
            } else{
            	if(AppConfig.englishUi)
            	{
            		Toast.makeText(layerSelect, "Pls select \"Start Field Test\"",Toast.LENGTH_LONG).show();
            	} else {
					Toast.makeText(layerSelect, "路测试用，请选择\"开启信号路测\"后返回。",Toast.LENGTH_LONG).show();
            	} 
                layerSelect.enableFunctions();
            }
        }           
    }
}
