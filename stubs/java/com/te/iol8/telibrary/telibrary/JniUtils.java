// Stand-in for the library's native JniUtils, whose .so is not in the project. Its getters give no value:
// the endpoint paths and the RTC app id it hides stay unknown, so the requests that need them fail as any
// failed request does.
package com.te.iol8.telibrary.telibrary;

public class JniUtils {

    public String getHttpUrl_SENDTRANSLATORSTATE() {
        return "";
    }

    public String getHttpUrl_CANCELCALL() {
        return "";
    }

    public String getHttpUrl_PING() {
        return "";
    }

    public String getHttpUrl_REJECTCALL() {
        return "";
    }

    public String getHttpUrl_CONVERSATION_INIT() {
        return "";
    }

    public String getHttpUrl_LOGIN() {
        return "";
    }

    public String getHttpUrl_CALL() {
        return "";
    }

    public String getHttpUrl_HANGCALL() {
        return "";
    }

    public String getHttpUrl_UPLOADEXCEPTION() {
        return "";
    }

    public String getAgoraAPPKey() {
        return "";
    }
}
