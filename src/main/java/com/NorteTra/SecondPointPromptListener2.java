package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class SecondPointPromptListener2 implements DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	SecondPointPromptListener2(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		if (AppConfig.englishUi)
			Toast.makeText(map, "Please click the second locaton to calculate distance.", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(map, "请点击地图选择第二个点。", Toast.LENGTH_SHORT).show();
		// Matches the prompt: first-point mode is turned off and secondPointMode on, which is the
		// second-point state.
		map.firstPointMode = false;
		map.secondPointMode = true;
	}

}
