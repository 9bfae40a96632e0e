package com.NorteTra;

import android.content.DialogInterface;

final class FileNameListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	FileNameListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		// The file name is the timestamp followed by the typed text. With empty input, it is the
		// timestamp plus "_Siginfo".
		map.fieldTestName = SiteMapHelper.currentDateTimeFileSafe() + map.nameInput.getText().toString(); // 生成文件名
		if (map.nameInput.getText().length() == 0) map.fieldTestName 
		= SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
		map.askFieldTestStart();
	}

}
