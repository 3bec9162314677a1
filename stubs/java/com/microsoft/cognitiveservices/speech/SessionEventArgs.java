// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// the argument of the session started/stopped events.
package com.microsoft.cognitiveservices.speech;

public class SessionEventArgs {
    private final String sessionId;

    public SessionEventArgs(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
