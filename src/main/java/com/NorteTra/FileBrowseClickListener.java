/*
 * Opens the fileBrowser activity with SelDataBaseFileFlag set to true, under request code 1, so
 * its result comes back to the window's onActivityResult.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FileBrowseClickListener implements View.OnClickListener
{
	final ModiMapWindow window;
	
	FileBrowseClickListener(ModiMapWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(window, fileBrowser.class);
		Bundle bundle = new Bundle(); 
		bundle.putBoolean("SelDataBaseFileFlag", true);
		intent.putExtras(bundle);
		window.startActivityForResult(intent, 1);
	}
}
