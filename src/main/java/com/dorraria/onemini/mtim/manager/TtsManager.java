/*
 * A process-wide wrapper around Android TextToSpeech, created lazily through the static holder
 * class. init must be called first. The engine reports readiness asynchronously, and until its
 * callback sets isSuccess, speak and stopSpeak only show a toast. speak sets the language on every
 * call and replaces anything still queued.
 */
package com.dorraria.onemini.mtim.manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.dorraria.onemini.utils.ToastUtil;

import java.util.Locale;

public class TtsManager {

    private TextToSpeech textToSpeech;
    private boolean isSuccess = false;

    private TtsManager() {

    }

    public static TtsManager getInstance() {
        return TtsManagerHoulder.mtManagerInstance;
    }

    public void init(Context context) {
        // isSuccess becomes true only on a SUCCESS status; after a failed init it stays false, so
        // later calls keep showing the initialisation toast.
        textToSpeech = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                isSuccess = true;
            }
        });
    }

    public void speak(Locale language, String content) {
        if (!isSuccess) {
            ToastUtil.showMessage("语言播放未初始化");
            return;
        }
        int result = textToSpeech.setLanguage(language);
        // Only the language-level and language-plus-country results are accepted; any other
        // result, including a variant match, shows a toast and speaks nothing.
        if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                result == TextToSpeech.LANG_AVAILABLE) {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            ToastUtil.showMessage("暂不支持此语言");
        }
    }

    public void stopSpeak() {
        if (!isSuccess) {
            ToastUtil.showMessage("语言播放未初始化");
            return;
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public static class TtsManagerHoulder {
        private static final TtsManager mtManagerInstance = new TtsManager();
    }

}
