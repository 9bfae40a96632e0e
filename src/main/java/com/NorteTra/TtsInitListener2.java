/*
 * Handles text-to-speech start-up for the map activity. On success it sets US English and speaks a
 * greeting. If that language lacks data or support, a failed start-up, or any exception is only
 * logged.
 */
package com.NorteTra;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsInitListener2 implements TextToSpeech.OnInitListener {

	final SitemapBaiduMap map;
	TtsInitListener2(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result;
			try {
				result = map.tts.setLanguage(Locale.US);
				if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED))
				{
					map.logger.logMessage("I: 不支持当前语言");
				}
				else {
					map.tts.speak("Welcome to use ADA Site map!", TextToSpeech.QUEUE_FLUSH, null);
				}
			} catch (Exception ex) { 
				map.logger.logError("E myTts: ", ex); 
				ex.printStackTrace();
			}
		} else {
			map.logger.logMessage("E: 初始化TTS失败");
		}
	}

}
