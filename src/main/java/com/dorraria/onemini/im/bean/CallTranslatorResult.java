/*
 * Holds the reply to a translator call request, with the code, flowId, linkType and msg strings in
 * the nested ReturnData.
 */
package com.dorraria.onemini.im.bean;

/**
 * 呼叫译员返回
 */
public class CallTranslatorResult {


    public ReturnData data;


    public static class ReturnData {

        public String code;
        public String flowId;
        public String linkType;
        public String msg;


    }

    /**
     * Status strings, each explained by the note beside it.
     */
    public static String ALLOCATED = "300000";//已分配译员
    public static String TR_BUSY = "300001";//译员忙
    public static String NONE_ONLINE ="300002";//无在线译员（译员全忙）
    public static String NO_TRANSLATOR ="300003";//无译员
}
