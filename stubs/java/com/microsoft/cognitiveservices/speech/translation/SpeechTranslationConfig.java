// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// the settings of a translation recognizer. Key and region are kept but reach no service.
package com.microsoft.cognitiveservices.speech.translation;

import java.util.ArrayList;
import java.util.List;

public final class SpeechTranslationConfig {
    private final String subscriptionKey;
    private final String region;
    private String speechRecognitionLanguage;
    private final List<String> targetLanguages = new ArrayList<>();

    private SpeechTranslationConfig(String subscriptionKey, String region) {
        this.subscriptionKey = subscriptionKey;
        this.region = region;
    }

    public static SpeechTranslationConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechTranslationConfig(subscriptionKey, region);
    }

    public void setSpeechRecognitionLanguage(String language) {
        speechRecognitionLanguage = language;
    }

    public void addTargetLanguage(String language) {
        targetLanguages.add(language);
    }

    /** A recognizer copies what it needs when it is made, so closing the config doesn't touch it. */
    public void close() {
        targetLanguages.clear();
    }

    List<String> targetLanguages() {
        return new ArrayList<>(targetLanguages);
    }

    @Override
    public String toString() {
        return "SpeechTranslationConfig{region=" + region + ", key set=" + (subscriptionKey != null)
                + ", from=" + speechRecognitionLanguage + ", to=" + targetLanguages + "}";
    }
}
