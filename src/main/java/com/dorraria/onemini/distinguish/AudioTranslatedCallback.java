package com.dorraria.onemini.distinguish;

/**
 * MicroSoftAudioTranslation 的回调（主线程）
 */
public interface AudioTranslatedCallback {
    /**
     * 识别开始
     */
    void onStart();

    /**
     * 识别中：这段话目前的原文和译文
     */
    void onRecognizing(AsrText srcText, AsrText tarText);

    /**
     * 一段话识别完成
     */
    void onRecognized(AsrText srcText, AsrText tarText);

    /**
     * 出错，code 见 ResultCode
     */
    void onError(int code, String message);

    /**
     * 识别结束
     */
    void onFinish();
}
