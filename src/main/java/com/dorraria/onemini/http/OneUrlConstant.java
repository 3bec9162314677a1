/*
 * Holds the route fragments, API paths and full URLs that the app's web views and HTTP calls use.
 * Entries starting with # are hash routes for web pages, and entries starting with / are server
 * API paths with no host, so callers must supply the base. HTTPURL_INTRODUCE differs by naming a
 * static page before its route, and HTTPURL_FQA ends in ? so query text can follow it. The two
 * https constants are complete URLs for the speech token and speech synthesis service and need no
 * base.
 */
package com.dorraria.onemini.http;

/**
 * http位置URL
 */

public class OneUrlConstant {

    /**
     * 该URL地址为 webView使用地址
     */
    //购买设备
    public static final String HTTPURL_SHOPPING_MALL = "#/purchase";
    //购买语音转换时长
    public static final String HTTPURL_SHOPPING_CLOULD_MALL = "#/cloud/purchase";
    //提交评论
    public static final String HTTPURL_COMMENT_RESULT = "#/comment/result";
    //评价
    public static final String HTTPURL_EVALUATE = "#/comment";
    //入门介绍
    public static final String HTTPURL_INTRODUCE = "/static/index.html?#/Introduce";
    //协议
    public static final String HTTPURL_AGREEMENT = "#/agreement";
    //使用帮助
    public static final String HTTPURL_FQA = "#/faq?";

    /**
     * 该URL地址为 公用接口调用地址
     */
    //获取token
    public static final String HTTPURL_GETTOKEN = "/user/getToken";
    //获取OCR翻译结果
    public static final String HTTPURL_GETOCRTRANSLATE = "/ocr/GetBaiDuOcrTranslate";


    //语音token
    public static final String HTTPURL_TOKEN = "https://westus.api.cognitive.microsoft.com/sts/v1.0/issueToken";
    //语音合成
    public static final String HTTPURL_TTS = "https://westus.tts.speech.microsoft.com/cognitiveservices/v1";

    /**
     * Configuration and user info paths; like the other relative paths, they carry no host.
     */
    public static final String HTTPURL_GET_CONFIG = "/config/getConfig";
    public static final String HTTPURL_GET_USERINFO = "/user/getUserInfo";


    /**
     * 更新用户基本信息
     */
    public static final String HTTPURL_UPDATEBASEINFO = "/user/updateBaseInfo";
    //检测更新接口
    public static final String HTTPURL_CHECK_UPDATE = "/app/checkVersion";
    //刷新语言
    public static final String HTTPURL_LOCALE_REFRESH = "/locale/refresh";
    //获取用户云备份信息
    public static final String HTTPURL_GETUSERCLOUDINFO = "/cloud/getUserCloudBackUpInfo";
    //检测固件版本
    public static final String HTTPURL_FIRMWAE = "/app/checkHardWearVersion";

    /**
     * 通话开始与结束
     */
    public static final String HTTPURL_START_CALL = "/callHistory/startCall";
    /**
     * Stop counterpart of HTTPURL_START_CALL; both sit under the same /callHistory prefix.
     */
    public static final String HTTPURL_CALLPROCESS = "/callHistory/stopCall";


    /**
     * Removes call history records.
     */
    public static final String HTTPURL_DELETECALLHISTORY = "/callHistory/deleteCallHistory";
    /**
     * Lists call history records, under the same prefix as the start and stop paths.
     */
    public static final String HTTPURL_GET_CALLHISTORY_LIST = "/callHistory/getList";
    /**
     * A single path that both adds and removes a favourite translator.
     */
    public static final String HTTPURL_ADDORDELEFAVORITE = "/favoriteTranslator/addOrDeleteFavorite";
    /**
     * Details of one translator, under the favourite translator prefix.
     */
    public static final String HTTPURL_GETTRANSLATORINFO = "/favoriteTranslator/getTranslatorInfo";
    /**
     * List of favourite translators; shares its prefix with the add/delete and info paths.
     */
    public static final String HTTPURL_FAVORITETRANSLATOR = "/favoriteTranslator/getList";

    /**
     * 上传机器翻译日志
     */
    public static final String HTTPURL_MTLOG = "/mtrans/uploadMtLog";


    /**
     * 云备份密码查询与更新
     */
    public static final String HTTPURL_SELECT_PWD = "/bluetooth/selectCloudBackUpPwd";
    /**
     * Write counterpart of HTTPURL_SELECT_PWD for the cloud backup password, under the same
     * /bluetooth prefix.
     */
    public static final String HTTPURL_UP_PWD = "/bluetooth/updateCloudBackUpPwd";


    /**
     * 文本机器翻译
     */
    public static final String HTTPURL_TEXT_MACHINE = "/mtrans/transText";

    /**
     * 查询金币数量
     */
    public static final String HTTPURL_QUERY_MYCOIN = "/user/getBalanceByCall";

    /**
     * 上传设备型号
     */
    public static final String OPEN_SCO = "/log/insertDeviceModel";



    /**
     * 充值列表
     */
    public static final String HTTPURL_GET_CHARGELIST = "/user/getChargeList";
    /**
     * 商品
     */
    public static final String HTTPURL_GETGOODLIST = "/goods/getGoodsList";
    /**
     * 微信支付签名
     */
    public static final String HTTPURL_WXPAY_STARTPAY = "/wxPay/startPay";


    /**
     * 支付宝支付签名
     */
    public static final String HTTPURL_ALI_STARTPAY = "/alipay/startPay";


    /**
     * 七牛上传token
     */
    public static final String HTTPURL_QINIUTOKEN = "/config/getQiNiutoken";
    /**
     * 上传录音文件
     */
    public static final String HTTPURL_UPLOADMTLOG = "/record/uploadRecordLog";
    /**
     * 获取录音日志列表
     */
    public static final String HTTPURL_RECORDLOGLIST = "/record/selectRecordLogList";
    /**
     * 删除录音
     */
    public static final String HTTPURL_DELERECORDLOG = "/record/deleteRecordLog";

    /**
     * paypal创建支付
     */
    public static final String HTTPURL_PAYPAL_PAY = "/paypal/pay";
    /**
     * Pairs with HTTPURL_PAYPAL_PAY under the same /paypal prefix, and follows the startPay naming
     * of the WeChat and Alipay paths.
     */
    public static final String HTTPURL_PAYPAL_STARTPAY = "/paypal/startPay";

}
