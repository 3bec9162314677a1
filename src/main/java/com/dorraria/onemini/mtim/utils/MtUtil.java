/*
 * Static lookup tables from the app's language ids, such as "1" or "10", to locale tags and to
 * speech-voice strings, plus one table from locale tag to voice string. Each getter checks
 * containsKey and returns an empty string, never null, for any key that is not in the table.
 */
package com.dorraria.onemini.mtim.utils;

import android.util.ArrayMap;

public class MtUtil {

    /**
     * Ids are not continuous: 8, 9 and 14 to 19 are absent, so getMicrosoftLan("8") returns "".
     */
    private static ArrayMap<String, String> mLanToMicrosoft = new ArrayMap<>();

    //同声传译语言
    private static ArrayMap<String, String> mTtsLan;
    //TTS语言
    private static ArrayMap<String, String> mVoiceLan;

    static {
        mLanToMicrosoft.put("1", "zh-CN");//中文简体
        mLanToMicrosoft.put("2", "en-US");//英语
        mLanToMicrosoft.put("3", "ja-JP");//日语
        mLanToMicrosoft.put("4", "fr-FR");//法语
        mLanToMicrosoft.put("5", "de-DE");//德语
        mLanToMicrosoft.put("6", "ru-RU");//俄语
        mLanToMicrosoft.put("7", "ko-KR");//韩语
        mLanToMicrosoft.put("10", "it-IT");//意大利语
        mLanToMicrosoft.put("11", "es-ES");//西班牙语
        mLanToMicrosoft.put("12", "pt-BR");//葡萄牙语
        mLanToMicrosoft.put("13", "ar-EG");//阿拉伯语
        mLanToMicrosoft.put("20", "th-TH");//泰语

        // Values are a locale tag, a comma and a space, then a voice name, for example "3" maps to
        // "ja-JP, HarukaRUS".
        mTtsLan = new ArrayMap<>();
        mTtsLan.put("1", "zh-CN, HuihuiRUS");//中文简体
        mTtsLan.put("2", "en-US, ZiraRUS");//英语
        mTtsLan.put("3", "ja-JP, HarukaRUS");//日语
        mTtsLan.put("4", "fr-FR, HortenseRUS");//法语
        mTtsLan.put("5", "de-DE, Hedda");//德语
        mTtsLan.put("6", "ru-RU, EkaterinaRUS");//俄语
        mTtsLan.put("7", "ko-KR, HeamiRUS");//韩语
        mTtsLan.put("10", "it-IT, LuciaRUS");//意大利语
        mTtsLan.put("11", "es-ES, HelenaRUS");//西班牙语
        mTtsLan.put("12", "pt-BR, HeloisaRUS");//葡萄牙语
        mTtsLan.put("13", "ar-EG, Hoda");//阿拉伯语
        mTtsLan.put("20", "th-TH, Pattara");//泰语

        // Keyed by locale tag with the same values as mTtsLan, so
        // getVoiceLan(getMicrosoftLan("3")) equals getTtsLan("3").
        mVoiceLan = new ArrayMap<>();
        mVoiceLan.put("zh-CN", "zh-CN, HuihuiRUS");//中文
        mVoiceLan.put("en-US", "en-US, ZiraRUS");//英语
        mVoiceLan.put("ja-JP", "ja-JP, HarukaRUS");//日语
        mVoiceLan.put("fr-FR", "fr-FR, HortenseRUS");//法语
        mVoiceLan.put("de-DE", "de-DE, Hedda");//德语
        mVoiceLan.put("ru-RU", "ru-RU, EkaterinaRUS");//俄语
        mVoiceLan.put("ko-KR", "ko-KR, HeamiRUS");//韩语
        mVoiceLan.put("it-IT", "it-IT, LuciaRUS");//意大利语
        mVoiceLan.put("es-ES", "es-ES, HelenaRUS");//西班牙语
        mVoiceLan.put("pt-BR", "pt-BR, HeloisaRUS");//葡萄牙语
        mVoiceLan.put("ar-EG", "ar-EG, Hoda");//阿拉伯语
        mVoiceLan.put("th-TH", "th-TH, Pattara");//泰语
    }

    /**
     * Example: "2" returns "en-US", and an unknown id or null returns "".
     */
    public static String getMicrosoftLan(String lang) {
        if (mLanToMicrosoft.containsKey(lang)) {
            return mLanToMicrosoft.get(lang);
        }
        return "";
    }

    public static String getTtsLan(String lang) {
        if (mTtsLan.containsKey(lang)) {
            return mTtsLan.get(lang);
        }
        return "";
    }

    public static String getVoiceLan(String lang) {
        if (mVoiceLan.containsKey(lang)) {
            return mVoiceLan.get(lang);
        }
        return "";
    }
}
