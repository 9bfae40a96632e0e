/*
 * Forwards a click to window.showModiBounds; it keeps no state of its own.
 */
package com.NorteTra;

import android.view.View;

final class ShowModiBoundsClickListener implements View.OnClickListener
{
	final ModiMapWindow window;
	
	ShowModiBoundsClickListener(ModiMapWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		window.showModiBounds();
	}
}
