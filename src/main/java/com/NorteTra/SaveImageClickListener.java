package com.NorteTra;

import android.view.View;

final class SaveImageClickListener implements View.OnClickListener
{
	final OtherOption option;
	
	SaveImageClickListener(OtherOption parent)
	{
		option = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Set before returnExtras runs, so the flag is already in extras.
		option.extras.putBoolean("bSaveImage", true);
		option.returnExtras();
	}
}
