/*
 * Applies the result of a coin-balance fetch to LayerSelect through three of its flags:
 * pointsFetched (a balance arrived), pointsRequested (the user asked to see it) and offlineFlag (a
 * spend awaits confirmation). With a balance, it shows the enable-or-get-coin dialog or, after a
 * spend, enables functions. Without one, it toasts a failure for whichever request was pending.
 * Every run ends by resetting the enable button caption.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.widget.Toast;

final class CoinStatusRunnable implements Runnable
{
    final LayerSelect layerSelect;

    CoinStatusRunnable(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }

    @Override
    public final void run() 
    {
    	//For coin handling
    	AlertDialog.Builder alertDialog;
    	
        if (layerSelect.pointsFetched)
        {
            layerSelect.pointsFetched = false;
            // pointsRequested is checked before offlineFlag, so when both are set only the dialog
            // is shown and offlineFlag stays set for a later run.
            if (layerSelect.pointsRequested) 
            { 
        		alertDialog = new AlertDialog.Builder(layerSelect);
        		if(AppConfig.englishUi)
        		{
    	    		alertDialog.setTitle("SignalSiteMap: ");
    	    		alertDialog.setMessage("    Need "
    	    				+ layerSelect.threshold
    	    				+ " coin to enable the function.\n    Pleae click Get Coin to the download list.Download the apk and use once, you will get the coin relative.Do it now!\n    (You have:"
    	        			+ layerSelect.updatePoints
    	        			+ "coin)");
    	    		alertDialog.setIcon(R.drawable.mobile_s48);
    	    		alertDialog.setPositiveButton("Enable", layerSelect.dialogPositiveListener);
    	    		alertDialog.setNegativeButton("Get Coin", layerSelect.dialogNegativeListener);
        		} else {
					alertDialog.setTitle("SignalSiteMap: ");
					alertDialog.setMessage("    需要" 
							+ layerSelect.threshold
							+ " 积分激活。\n    请用“免费获取积分”按钮进入精品应用推荐，下载精品应用后使用1次即可获得对应的积分奖励，快来激活吧！\n    请确保在不退出SignalSiteMap下下载并使用一次精品应用，否则可能导致新增积分失败。 \n    （已有积分："
							+ layerSelect.updatePoints + "）");					
					alertDialog.setIcon(R.drawable.mobile_s48);
					alertDialog.setPositiveButton("激活功能", layerSelect.dialogPositiveListener);
					alertDialog.setNegativeButton("免费获取积分", layerSelect.dialogNegativeListener);
        		}
        		// No dialog is shown on a finishing activity, but pointsRequested is still cleared
        		// below.
        		if (!layerSelect.isFinishing())
        		{
        			alertDialog.show();
        		}
        		
        		layerSelect.pointsRequested = false;
            }
            else if (layerSelect.offlineFlag)
            {
                // check if update points successfully
                if ((layerSelect.retryCount - layerSelect.updatePoints) == layerSelect.threshold)
                {
                	// retryCount still holds the balance from before the spend, so the spend
                	// counts as done only if the balance fell by exactly threshold. With
                	// retryCount 50, threshold 30 and updatePoints 20, 50 - 20 = 30 and functions
                	// are enabled; a new balance of 50 gives 0 and leaves them disabled.
                	LayerSelect.saveFuncKeys(layerSelect);
                	layerSelect.enableFunctions();
                }               
                layerSelect.offlineFlag = false;
            }
            // retryCount becomes the newest balance for the next spend check and for
            // SpendCoinClickListener; AppConfig.maxCoins keeps the highest balance seen.
            layerSelect.retryCount = layerSelect.updatePoints;  
            if (layerSelect.retryCount > AppConfig.maxCoins)
            {
                AppConfig.maxCoins = layerSelect.retryCount;                
            }
        }
        else if (layerSelect.pointsRequested)
        {
        	layerSelect.pointsRequested = false;
        	if(AppConfig.englishUi)
        	{
        		Toast.makeText(layerSelect, "Pleae check data connection and try again.",
        				Toast.LENGTH_LONG).show();
        	} else {
				Toast.makeText(layerSelect, "获取已有积分失败，请重试或检查网络连接。",Toast.LENGTH_LONG).show();
			}
        	
        }
        else if(layerSelect.offlineFlag)
        {
        	layerSelect.offlineFlag = false;
        	if(AppConfig.englishUi)
        	{
        		Toast.makeText(layerSelect, "Fail to spend coin,Pleae check data connection and try again.",
        				Toast.LENGTH_LONG).show();
        	} else {
				Toast.makeText(layerSelect, "消费积分失败，请重试或检查网络连接。",Toast.LENGTH_LONG).show();
			}
        }
	    // Undoes the waiting caption that FieldTestClickListener sets while a fetch is pending.
	    if (AppConfig.englishUi)
	    {
	    	layerSelect.enableFuncButton.setText(" Enable Field Test");  
	    } else {
			layerSelect.enableFuncButton.setText(" 激活路测功能 ");  
	    }

    }
}
