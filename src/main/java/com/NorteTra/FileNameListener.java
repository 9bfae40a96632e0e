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
		// The file name is the timestamp followed by the typed text. With empty input, the
		// timestamp is the whole name.
		map.keyword = SiteMapHelper.currentDateTimeFileSafe() + map.addressInput.getText().toString(); // 生成文件名
		if ((map.keyword == null) || (map.keyword.length() == 0)) map.keyword 
		= SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
		map.applyFieldTestName();
	}

}
