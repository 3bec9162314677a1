/*
 * Names the numeric result codes that the speech classes report in error messages.
 * getResultCodeByValue turns a number back into its constant.
 */
package com.dorraria.onemini.distinguish;

public enum ResultCode {
    OK(0),
    FAILED(-1),
    ERROR_TIME_OUT(4000),
    ERROR_NET_WORK_INTERRUPT(4001),
    ERROR_IO_EXCEPTION(3000),
    ERROR_ASR_INTERRUPT(3001),
    ERROR_ASR_NO_MATCH(3005),
    ERROR_UN_KNOW(3002),
    ERROR_IMG_SIZE(7001),
    ERROR_FILE_PATH(7000),
    ERROR_AUDIO_TIME_OVER(7002),
    ERROR_LANG_NOT_SUPPORT(3003),
    ERROR_NOT_INIT(4004),
    ERROR_NOT_SUPPORT_TTS(3004),


    ;
    ResultCode(int code) {
        this.code = code;
    }

    int code;

    public int getCode() {
        return code;
    }

    /**
     * A linear scan over the constants; a value that matches none, such as 9999, gives
     * ERROR_UN_KNOW.
     */
    public static ResultCode getResultCodeByValue(int value) {
        for (ResultCode code : ResultCode.values()) {
            if (code.code == value) {
                return code;
            }
        }
        return ERROR_UN_KNOW;
    }

}
