/*
 * On a list item click, stores the tapped position in window.selectedPosition, then calls
 * clipToClipboard after that field is set.
 */
package com.NorteTra;

import android.view.View;
import android.widget.AdapterView;

final class MulCellItemClickListener implements AdapterView.OnItemClickListener
{
	final MulCellSearchWindow window;
	
	MulCellItemClickListener(MulCellSearchWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		window.selectedPosition = position;
		window.clipToClipboard();
	}
}
