// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// the argument of the canceled event.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;

public final class TranslationRecognitionCanceledEventArgs extends TranslationRecognitionEventArgs {
    private final CancellationReason reason;
    private final CancellationErrorCode errorCode;
    private final String errorDetails;

    TranslationRecognitionCanceledEventArgs(TranslationRecognitionResult result, CancellationReason reason,
                                            CancellationErrorCode errorCode, String errorDetails) {
        super(result);
        this.reason = reason;
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public CancellationReason getReason() {
        return reason;
    }

    /** NoError unless the reason is Error. */
    public CancellationErrorCode getErrorCode() {
        return errorCode;
    }

    /** Empty unless the reason is Error. */
    public String getErrorDetails() {
        return errorDetails;
    }
}
