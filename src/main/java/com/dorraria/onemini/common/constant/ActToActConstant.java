/*
 * Shared string keys and integer codes used where one component writes a value and another reads
 * it back. They cover the firmware update (OTA) flow, download results, call and translator
 * extras, and some stored setting names. Only constants are declared, so the link between writer
 * and reader is the exact string or number. Changing a value breaks anything already sent or
 * stored under the old one.
 */
package com.dorraria.onemini.common.constant;

public class ActToActConstant {
    /**
     * The type codes are 0, 1, 2 and 4, with 3 unused, so the range is not contiguous. For
     * example, a test such as type < 4 would leave out OTA_TYPE_RESUME.
     */
    public static final int OTA_TYPE_NORMAL = 0;
    public static final int OTA_TYPE_EXT_DEMOSOUND = 1;
    public static final int OTA_TYPE_LIGHT = 2;
    public static final int OTA_TYPE_RESUME = 4;

    /**
     * These key strings mix letter cases, for example Ota_Start next to OTA_SWITCH_CHANNEL. String
     * matching is case-sensitive, so each key must be used exactly as written here.
     */
    public static final String OTA_START = "Ota_Start";
    public static final String OTA_APPLY = "Ota_Apply";
    public static final String OTA_CANCEL = "Ota_Cancel";
    public static final String OTA_STATUS = "Ota_Status";
    public static final String OTA_UPDATE_PROGRESSBAR = "Ota_Update_Progress_Bar";

    public static final String OTA_SWITCH_CHANNEL = "OTA_SWITCH_CHANNEL";
    public static final String OTA_CURRENT_STAGE = "OTA_CURRENT_STAGE";
    public static final String OTA_NOTIFY_MSG = "OTA_NOTIFY_MSG";
    public static final String OTA_IS_PASS = "Ota_Is_Pass";
    public static final String OTA_START_ALERT_UI = "OTA_START_ALERT_UI";
    public static final String OTA_ALERT_INVALID_OEM = "OTA_ALERT_INVALID_OEM";
    public static final String OTA_START_APPLY_UI = "Ota_Start_Apply_Ui";
    public static final String OTA_RESULT = "Ota_Result";
    public static final String OTA_ACCEPT = "OTA_ACCEPT";
    public static final String EXTRA_ACCEPT_ALERT = "EXTRA_ACCEPT_ALERT";

    /**
     * Master is 0 and follower is 1. If an int extra is missing and read back with a default of 0,
     * it looks the same as master.
     */
    public static final int OTA_CHANNEL_FOLLOWER = 1;
    public static final int OTA_CHANNEL_MASTER = 0;

    /**
     * Codes 0 to 3 share one space. Here 0 means the download passed and 1 means it failed, so a
     * zero result is a success, not an error.
     */
    public static final int HTTP_DL_PASS = 0;
    public static final int HTTP_DL_FAIL = 1;
    public static final int HTTP_UPDATE_PROGRESS = 2; //更新进度UI等地方
    public static final int LOCAL_DL = 3;   //加载本地文件

    public static final String EXTRA_BIN = "EXTRA_BIN";
    public static final String EXTRA_OTA_TYPE = "EXTRA_OTA_TYPE";
    public static final String EXTRA_OTA_CHANNEL = "EXTRA_OTA_CHANNEL";
    public static final String EXTRA_IS_LOCAL = "EXTRA_IS_LOCAL";
    public static final String EXTRA_DSP_PARAM = "EXTRA_DSP_PARAM";
    public static final String EXTRA_BOOT = "EXTRA_BOOT";
    public static final String EXTRA_EXT = "EXTRA_EXT";


    public static final String SRC_LAN_ID = "src_lan_id";
    public static final String TAR_LAN_ID = "tar_lan_id";
    public static final String TRANSLATOR_ID = "translator_id";
    public static final String TRANSLATOR_INFO = "translator_info";
    public static final String CALL_TYPE = "call_type";
    public static final String WEB_URL = "web_url";


    public static final String TAG_LANGUAGE = "language_select";
    public static final String FIRST_CONTENT = "first_content";
    public static final String ORDER_TYPE = "order_type";
    /**
     * The stored string is go_FavoritesActivity, not the constant's own name, so sender and
     * receiver must both go through this constant.
     */
    public static final String GO_FAVOTIT = "go_FavoritesActivity";
    public static final String MAIN_CALL = "main_call";
    public static final String ISCALLING = "isCalling";
    public static final String CALL_LOCAL = "call_local";
    public static final String CALL_SOURCE = "call_source";
    public static final String REGISTER_MACHINETRANS = "registerMachineTrans";
    public static final String REGISTER_RECORD = "record";
    public static final String REGISTER_PERSONTRANS = "registerPersonTrans";
    public static final String GUIDE_FIRST = "guide_first";
    public static final String CN_STEALTH_AGREEMENT ="cn_stealth_agreement";//国内无痕协议
    public static final String SP_NAME = "language_setting";//语言设置存储标识
    public static final String KEY_IS_FIRST_ENTER_APP = "key_is_first_enter_app";//应用第一次进入
}
