/*
 * Import-history button of OtherOption; each click starts an ImportHistoryTask through
 * importHistory.
 */
package com.NorteTra;

import android.view.View;

final class ImportHistoryClickListener implements View.OnClickListener
{
	final OtherOption option;
	
	ImportHistoryClickListener(OtherOption parent)
	{
		option = parent;
	}

	@Override
	public final void onClick(View v)
	{
		// Delegates to the option screen; no state is kept here.
		option.importHistory();
	}
}
