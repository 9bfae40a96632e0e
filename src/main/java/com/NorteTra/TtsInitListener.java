/*
 * Completes text-to-speech setup. On success it sets US English and speaks a welcome line; it logs
 * instead when init fails or the language is unavailable.
 */
package com.NorteTra;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

final class TtsInitListener implements TextToSpeech.OnInitListener {
    private final SiteMap siteMap;

    TtsInitListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            this.siteMap.logger.logMessage("E: 初始化TTS失败");
            return;
        }
        // Exceptions from setLanguage or speak are logged and printed, not rethrown, so they do
        // not escape onInit.
        try {
            int result = this.siteMap.tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                this.siteMap.logger.logMessage("I: 不支持当前语言");
            } else {
                this.siteMap.tts.speak("Welcome to use ADA Site map!", TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception e1) {
            this.siteMap.logger.logError("E myTts: ", e1);
            e1.printStackTrace();
        }
    }
}
