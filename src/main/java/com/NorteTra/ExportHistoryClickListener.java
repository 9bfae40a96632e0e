/*
 * Click handler that forwards every click on its view to OtherOption.exportHistory.
 */
package com.NorteTra;

import android.view.View;

final class ExportHistoryClickListener implements View.OnClickListener
{
	final OtherOption option;
	
	ExportHistoryClickListener(OtherOption parent)
	{
		option = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Delegates to the option screen; no state is kept here.
		option.exportHistory();
	}
}
