// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// one (interim or final) recognition result with its translations.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.ResultReason;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Map;

public final class TranslationRecognitionResult {
    private final String resultId;
    private final ResultReason reason;
    private final String text;
    private final Map<String, String> translations;
    private final BigInteger offset;
    private final BigInteger duration;

    TranslationRecognitionResult(String resultId, ResultReason reason, String text, Map<String, String> translations,
                                 long offsetTicks, long durationTicks) {
        this.resultId = resultId;
        this.reason = reason;
        this.text = text;
        this.translations = Collections.unmodifiableMap(translations);
        this.offset = BigInteger.valueOf(offsetTicks);
        this.duration = BigInteger.valueOf(durationTicks);
    }

    public String getResultId() {
        return resultId;
    }

    public ResultReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    /** Target language (as added to the config) to translated text. */
    public Map<String, String> getTranslations() {
        return translations;
    }

    /** Start of the utterance in the audio, in ticks of 100 ns. */
    public BigInteger getOffset() {
        return offset;
    }

    /** Length of the utterance's audio, in ticks of 100 ns. */
    public BigInteger getDuration() {
        return duration;
    }
}
