// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// what a recognition result holds.
package com.microsoft.cognitiveservices.speech;

public enum ResultReason {
    /** Speech was heard but nothing could be recognised. */
    NoMatch,
    /** The recognition was cancelled. */
    Canceled,
    /** An interim hypothesis with its interim translations. */
    TranslatingSpeech,
    /** The final text of an utterance with its translations. */
    TranslatedSpeech
}
