/*
 * Dialog button handler that asks the AppConnect instance bound to LayerSelect to show its offers
 * screen; it changes no coin state of its own.
 */
package com.NorteTra;

import android.content.DialogInterface;

import cn.waps.AppConnect;

final class ShowOffersClickListener implements
		DialogInterface.OnClickListener

{
    final LayerSelect layerSelect;

    ShowOffersClickListener(LayerSelect layerselect)
    {
        layerSelect = layerselect;
    }
    @Override
    public final void onClick(DialogInterface dialog, int id) 
    {	            		
        AppConnect.getInstance(layerSelect).showOffers(layerSelect);
    }
}
