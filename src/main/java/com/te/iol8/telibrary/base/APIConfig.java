/*
 * Central store of the HTTP base URL and endpoint paths, all held in mutable static fields.
 * Callers pick an environment with setEnvType or setEnvTypeForOther and then call init(), which
 * reads ConfEnvType once to choose API_URL and the TLog.DEBUG flag. init() fills some paths from
 * native JniUtils getters and the rest from literals. Before init() runs, every endpoint field is
 * null and API_URL is empty. Most paths carry no scheme, while each base URL ends in a slash.
 */
package com.te.iol8.telibrary.base;

import com.te.iol8.telibrary.telibrary.JniUtils;
import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;

public class APIConfig {

    /**
     * Only the Product branch of init() fills this, one entry per call, so calling init() twice in
     * Product leaves the same URL in the list twice; nothing here clears it.
     */
    public static ArrayList<String> mUrls = new ArrayList<>();

    /**
     * 接口相关联
     */
    public static String API_URL = "";//当前环境的接口根地址
    /**
     * Every branch of init() copies API_URL here, so after init() both hold the same base.
     */
    public static String API_URL_TRANSLATOR_STATAR = "";//保存所有接口地址
    /**
     * Defaults to Test204, so calling init() without a setter first selects the test base URL with
     * TLog.DEBUG on.
     */
    public static EnvType ConfEnvType = EnvType.Test204;//当前环境


    /**
     * set请求链接，环境
     */
    public enum EnvType {
        Test204,//204
        Test205,//205
        Product//生产环境
    }

    /**
     * Only stores the value; URLs already computed stay as they are until init() runs again.
     */
    public static void setEnvType(EnvType envtype) {

        ConfEnvType = envtype;
    }

    /**
     * Same assignment as setEnvType; either one must be called before init() to take effect.
     */
    public static void setEnvTypeForOther(EnvType envtype) {

        ConfEnvType = envtype;
    }

    /**
     * Null until init(); each init() call replaces it with a new JniUtils.
     */
    public static JniUtils jniUtils;

    /**
     * Must run before any endpoint field is read. Example: after setEnvType(EnvType.Test205),
     * init() sets API_URL to the staging base and TLog.DEBUG to false; with Product it sets the
     * production base, turns DEBUG on and appends that base to mUrls.
     */
    public static void init() {
        jniUtils = new JniUtils();

        /**
         * iol8接口地址
         * 使用的iol8接口
         */
        HTTPURL_SENDTRANSLATORSTATE = jniUtils.getHttpUrl_SENDTRANSLATORSTATE();
        HTTPURL_CANCELCALL = jniUtils.getHttpUrl_CANCELCALL();
        HTTPURL_PING = jniUtils.getHttpUrl_PING();
        HTTPURL_REJECTCALL = jniUtils.getHttpUrl_REJECTCALL();
        HTTPURL_CONVERSATION_INIT = jniUtils.getHttpUrl_CONVERSATION_INIT();
        HTTPURL_LOGIN = jniUtils.getHttpUrl_LOGIN();
        // Unlike its neighbours, this path is a literal rather than a native value.
        HTTPURL_GETLANGUAGELIST = "userResources/langList";
        HTTPURL_CALL = jniUtils.getHttpUrl_CALL();
        HTTPURL_HANGCALL = jniUtils.getHttpUrl_HANGCALL();
        HTTPURL_UPLOADEXCEPTION = jniUtils.getHttpUrl_UPLOADEXCEPTION();

        /**
         * 上传七牛云地址
         */
        HTTPURL_QINIUSAVA = "http://files.storage.example/";

        /**
         * 下面是iol8设备接口
         */

        HTTPURL_START = "conversation/start";
        HTTPURL_GETTRANSLATORBYFLOWID = "conversation/getTranslatorByFlowId";
        HTTPURL_SWITCHCALLMODE = "conversation/switchCallMode";
        // A full URL with a scheme, unlike the scheme-less paths around it.
        HTTPURL_UPLOAD = "http://upload.qiniu.com";
        HTTPURL_CHECKSENDITICEWORDS = "sensitivewords/checkSensitiveWords";
        HTTPURL_KEEPALIVE_BY_MSG = "conversation/keepAliveByMsg";

        HTTPURL_USER_RECEIVE = "conversation/userReceive";
        HTTPURL_CHECK_USER_CALLBACK = "conversation/checkUserCallBack";
        HTTPURL_ADD_USER = "twilio/callAndDynamicJoinConference2";
        HTTPURL_TRANSLATOR_ONLINE_NUM = "user/checkTranslatorNum";
        HTTPURL_TRANSLATOR_STATE = "conversation/searchDorrariaOnlineStatus";
        HTTP_GET_CALL_EVALUATE = "conversation/setScoreStar";
        HTTPURL_STAR_TRANSLATOR = "conversation/translatorRecommendation";
        HTTPURL_CHATLOG_DOWNLOAD = "conversation/pullImLogUrlByFlowId";
        HTTPURL_SEND_AUTH_RESULT = "conversation/sendAuthResult2Server";
        HTTPURL_UPLOAD_FILE = "file/upload";
        HTTPURL_LEAVE_MSG = "morder/createMessage";
        HTTPURL_GET_QUOTE = "morder/getQuote";
        HTTPURL_CRAATE_ORDER = "morder/create";
        HTTP_CALL_RECORD = "";
        // ConfEnvType is compared against the three constants; if it were null, no branch would
        // run and API_URL and TLog.DEBUG would keep their previous values.
        if (ConfEnvType == EnvType.Product) {
            TLog.DEBUG = true;
            API_URL = "https://core.api.example/";
            API_URL_TRANSLATOR_STATAR = APIConfig.API_URL;

            mUrls.add("https://core.api.example/");
        } else if (ConfEnvType == EnvType.Test205) {
            TLog.DEBUG = false;
            try {
                API_URL = "http://core-staging.api.example/";
            } catch (Exception e) {
                e.printStackTrace();
            }
            API_URL_TRANSLATOR_STATAR = APIConfig.API_URL;

        } else if (ConfEnvType == EnvType.Test204) {
            TLog.DEBUG = true;
            API_URL = "http://test-core.api.example/";
            API_URL_TRANSLATOR_STATAR = APIConfig.API_URL;
        }

    }

    /**
     * 通话评价
     */
    public static String HTTP_GET_CALL_EVALUATE;
    /**
     * 翻译师上班，下班
     */
    public static String HTTPURL_SENDTRANSLATORSTATE;
    /**
     * 取消呼叫
     */
    public static String HTTPURL_CANCELCALL;
    /**
     * 保持连接
     */
    public static String HTTPURL_PING;
    /**
     * 拒绝接听电话
     */
    public static String HTTPURL_REJECTCALL;
    /**
     * 获取翻译大厅配置信息
     */
    public static String HTTPURL_CONVERSATION_INIT;

    /**
     * 登录
     */
    public static String HTTPURL_LOGIN;
    /**
     * 获取语言列表
     */
    public static String HTTPURL_GETLANGUAGELIST;
    /**
     * 呼叫翻译师
     */
    public static String HTTPURL_CALL;
    /**
     * 挂断翻译师
     */
    public static String HTTPURL_HANGCALL;
    /**
     * 上传报错日志
     */
    public static String HTTPURL_UPLOADEXCEPTION;
    /**
     * 上传啊图片地址
     */
    public static String HTTPURL_QINIUSAVA;


    /**
     * 发起呼叫
     */
    public static String HTTPURL_START;
    /**
     * url获取当前翻译大厅可以使用的翻译师
     */
    public static String HTTPURL_GETTRANSLATORBYFLOWID;
    /**
     * 网络切换
     */
    public static String HTTPURL_SWITCHCALLMODE;
    /**
     * 上传七牛云
     */
    public static String HTTPURL_UPLOAD;
    /**
     * 敏感词汇过滤
     */
    public static String HTTPURL_CHECKSENDITICEWORDS;
    /**
     * 对IolHeartBreak消息进行保活
     */
    public static String HTTPURL_KEEPALIVE_BY_MSG;
    /**
     * 用户收到短信信息
     */
    public static String HTTPURL_USER_RECEIVE;
    /**
     * 检查用户回呼
     */
    public static String HTTPURL_CHECK_USER_CALLBACK;

    /**
     * 添加三方用户
     */
    public static String HTTPURL_ADD_USER;

    /**
     * 获取翻译师是否在线情况
     */
    public static String HTTPURL_TRANSLATOR_ONLINE_NUM;
    /**
     * 获取呼叫状态
     */
    public static String HTTPURL_TRANSLATOR_STATE;
    /**
     * 保存推荐
     */
    public static String HTTPURL_STAR_TRANSLATOR;
    /**
     * 获取下载聊天记录地址
     */
    public static String HTTPURL_CHATLOG_DOWNLOAD;
    /**
     * 24小时认证
     */
    public static String HTTPURL_SEND_AUTH_RESULT;
    /**
     * 上传文件
     */
    public static String HTTPURL_UPLOAD_FILE;

    /**
     * 留言
     */
    public static String HTTPURL_LEAVE_MSG;

    /**
     * 获取报价
     */
    public static String HTTPURL_GET_QUOTE;

    /**
     * 创建订单
     */
    public static String HTTPURL_CRAATE_ORDER;

    public static String HTTP_CALL_RECORD;
}
