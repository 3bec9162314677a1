/*
 * Builds the SSML document sent for speech synthesis. It wraps escaped text in a female voice
 * element whose language and voice name come from the caller.
 */
package com.dorraria.onemini.utils;

/**
 * SSML 文本转换工具
 */
public class SSMLUtil {

    public String s="<speak version='1.0' xml:lang='zh-CN'><voice xml:lang='zh-CN' xml:gender='Female'    name='Microsoft Server Speech Text to Speech Voice (zh-CN, HuihuiRUS)'>    向语音服务的</voice></speak>";

    /**
     * 待语音合成的文本内容转换成SSML文本格式
     *
     * @param language 语种
     * @param lange    语音名称中的语言标识
     * @param text     待合成的文本
     * @return : SSML的String内容
     */
    public static String forMatSsml(String language,String lange,String text){
        // Only text is escaped; language and lange are inserted raw inside single-quoted
        // attributes. Example: text "a<b" produces "...>a&lt;b </prosody>...".
        String ssml = "<speak version='1.0' xml:lang='"+language+"'>"
                +"<voice xml:lang='"+language+"' xml:gender='Female' "
                +"name='Microsoft Server Speech Text to Speech Voice ("+lange+")'>"
                +"<prosody volume=\"+99.00%\">"
                + escapeXml(text)
                +" </prosody></voice></speak>";
        return ssml;
    }

    /**
     * The ampersand is replaced first so the entities added next are not escaped again. A null
     * value stays null, and the concatenation then renders it as "null".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
