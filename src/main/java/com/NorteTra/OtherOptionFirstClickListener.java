package com.NorteTra;

import android.view.View;

final class OtherOptionFirstClickListener implements View.OnClickListener
{
	final OtherOption option;
	
	OtherOptionFirstClickListener(OtherOption parent)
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
