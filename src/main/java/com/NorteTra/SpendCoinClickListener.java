/*
 * Dialog button handler that spends threshold coins through AppConnect when the last known balance
 * covers it, and otherwise only toasts that coins are lacking.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.waps.AppConnect;

final class SpendCoinClickListener implements
		DialogInterface.OnClickListener

{
    final LayerSelect layerSelect;

    SpendCoinClickListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) 
    {	
        // retryCount is the balance that CoinStatusRunnable stores after each fetch; below
        // threshold nothing is spent.
        if (layerSelect.retryCount < layerSelect.threshold)
        {
        	if(AppConfig.englishUi)
        	{
        		Toast.makeText(layerSelect, "You coin is not enough,please get it for free.",
        				Toast.LENGTH_LONG).show();        		
        	} else {
				Toast.makeText(layerSelect, "您的积分还不够，请先免费获取。",
						Toast.LENGTH_LONG).show();
			}      
        }
        else
        {       	
        	// offlineFlag is set before the spend so that CoinStatusRunnable, on the next fetched
        	// balance, checks that the balance dropped by exactly threshold before enabling
        	// functions.
        	layerSelect.offlineFlag = true;
            	AppConnect.getInstance(layerSelect).spendPoints(layerSelect.threshold,
            			layerSelect); 
        }
    }
}
