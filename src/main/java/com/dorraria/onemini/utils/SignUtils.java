/*
 * Computes MD5 request signatures. The parameters plus an app secret have empty values dropped,
 * are joined as key=value pairs in ascending key order, and are then hashed. Also provides the
 * current epoch time in milliseconds.
 */
package com.dorraria.onemini.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Epoch milliseconds do not depend on the time zone, so this equals the current system time.
     */
    public static long getUTCTimeStamp() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return cal.getTimeInMillis();
    }

    /**
     * The caller's map must be mutable, because the secret is added for hashing and removed
     * afterward. Any caller entry named "appSecret" is therefore lost.
     */
    public static String signByMD5(Map<String, String> paramsMap){
        paramsMap.put("appSecret", "YOUR_APP_SECRET");
        String preSignStr = createLinkString(paraFilter(paramsMap));
        String signStr = Md5Util.MD5(preSignStr);
        paramsMap.remove("appSecret");
        return signStr;
    }


    /**
     * 去掉值为空的参数，并按 key 排序
     */
    public static Map<String, String> paraFilter(Map<String, String> sArray) {

        Map<String, String> result = new HashMap<>();

        // A null or empty input gives an empty map.
        if (sArray == null || sArray.size() <= 0) {
            return result;
        }
        String value;
        for (String key : sArray.keySet()) {
            value = sArray.get(key);
            // Both null and "" values are skipped, so they never appear in the signed string.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            result.put(key, value);
        }
        // Sorts keys descending, but createLinkString re-sorts them ascending, so this order does
        // not reach the signature. If every value was empty, this returns null.
        result = sortMapByKey(result);
        return result;
    }

    /**
     * 按 key 升序拼接成 "key=value&key=value" 字符串
     */
    public static String createLinkString(Map<String, String> params) {

        // Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
        // Example: {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            if (i == keys.size() - 1) {// 最后一个参数不加 &
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        return prestr;
    }


    /**
     * 按 key 降序排序，空 map 返回 null
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        // A null or empty map yields null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null;

        }
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Reverses natural order, so the TreeMap iterates keys from largest to smallest.
     */
    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            return str2.compareTo(str1);
        }
    }
}
