/*
 * Sends text, or an image reference, to a remote machine-translation service through OkHttp and
 * reports the outcome through a MachineTranslateListener. Both calls map a numeric language id to
 * a short language code and post a form asynchronously. Both then parse the JSON body as a list
 * whose first element carries the result. Transport errors, non-200 codes, empty bodies and parse
 * errors each end in onFail with a message.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.te.iol8.telibrary.data.bean.ImageTranslateBean;
import com.te.iol8.telibrary.data.bean.TextTranslatorBean;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.data.http.RetrofitUtlis;
import com.te.iol8.telibrary.interf.MachineTranslateListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MachineTranslateUtil {

    private final static String HTTPURL_IMAGE_TRANSLATE = "https://translate.example/gf/beginTranslateImageWholeFromUrlbyNmt";
    private final static String HTTPURL_TEXT_TRANSLATE = "https://translate.example/gf/translationAction!translateByNmt";

    /**
     * Cuts the text to at most 1988 bytes without splitting a multi-byte character, then asks for
     * a translation into the language of sourceLanId, with src sent empty.
     */
    public static void textMachineTranslate(Context context,String sourceLanId,final String sourceText , final MachineTranslateListener machineTranslateListener){
        // The platform default charset is UTF-8 on Android, and the trim below relies on UTF-8
        // byte patterns.
        byte[] utf8Sr = sourceText.getBytes();
        String textStr;
        if (utf8Sr.length >= 1988) { //截取最大1988个字节
            int end = 1988;
            // Steps back over continuation bytes (10xxxxxx) so the cut lands on a character start:
            // with a three-byte character at bytes 1987 to 1989, byte 1988 is a continuation, end
            // drops to 1987, and the string keeps bytes 0 to 1986. At exactly 1988 bytes, end
            // equals the length and the whole array is kept.
            while (end > 0 && end < utf8Sr.length && (utf8Sr[end] & 0xC0) == 0x80) {
                end--;
            }
            textStr =  new String(utf8Sr, 0, end);
        }else{
            textStr =  sourceText;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("src", "");
        params.put("tar", getCountryCodeByLanid(sourceLanId));
        params.put("text", textStr);
        OkHttpUtils.getOkHttp().post("https://translate.example/gf/translationAction!translateByNmt", params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                machineTranslateListener.onFail(e, "请求错误："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200){
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String body = responseBody.string();
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<TextTranslatorBean> type, which a plain class literal would
                        // lose to erasure.
                        Type type= new TypeToken<ArrayList<TextTranslatorBean>>() {}.getType();
                        try{
                            ArrayList<TextTranslatorBean> beanList = gson.fromJson(body,type);
                            if (beanList != null && beanList.size() > 0) {
                                // Only the first list element is read; any further elements are
                                // ignored.
                                machineTranslateListener.onSuccess(beanList.get(0).getTranslation().getTranslatedText());
                            } else {
                                machineTranslateListener.onFail(null,"返回数据为空");
                            }
                        }catch (Exception e){
                            machineTranslateListener.onFail(e,"数据解析错误");
                        }
                    } else {
                        machineTranslateListener.onFail(null,"返回数据为空");
                    }
                } else {
                    // Non-200 bodies are never read, so they are closed here; on the 200 path
                    // string() consumes and closes the body.
                    response.close();
                    machineTranslateListener.onFail(null,"请求错误："+response.code());
                }

            }
        });
    }

    /**
     * Posts the default request parameters plus the image reference and the language code for
     * sourceLanId, then passes the first element's translation to onSuccess.
     */
    public static void imageMachineTranslate(Context context,String sourceLanId,final String file , final MachineTranslateListener machineTranslateListener){
        // file and language are added on top of the map from getDefaultParam and replace any
        // defaults with the same names.
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(context);
        params.put("file", file);
        params.put("language", getCountryCodeByLanid(sourceLanId));
        OkHttpUtils.getOkHttp().post("https://translate.example/gf/beginTranslateImageWholeFromUrlbyNmt", params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                machineTranslateListener.onFail(e, "请求错误："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String body = responseBody.string();
                        try {
                            Gson gson = new Gson();
                            Type type= new TypeToken<ArrayList<ImageTranslateBean>>() {}.getType();
                            ArrayList<ImageTranslateBean> beanList = gson.fromJson(body,type);
                            if (beanList != null && beanList.size() > 0) {
                                machineTranslateListener.onSuccess(beanList.get(0).getTranslation());
                            } else {
                                machineTranslateListener.onFail(null,"返回数据为空");
                            }
                        } catch (Exception e) {
                            machineTranslateListener.onFail(e,"数据解析错误");
                        }
                    } else {
                        machineTranslateListener.onFail(null,"返回数据为空");
                    }
                } else {
                    response.close();
                    machineTranslateListener.onFail(null,"请求错误："+response.code());
                }

            }
        });
    }

    /**
     * Maps numeric language ids to two-letter codes, e.g. "3" gives "ja" and "20" gives "th". An
     * empty or null id, or a number without a case such as 8, yields the empty string. A
     * non-numeric id makes Integer.valueOf throw NumberFormatException, which reaches the caller.
     */
    private static String getCountryCodeByLanid(String language_id){
        String countryCode = "";
        if (!TextUtils.isEmpty(language_id)){
            switch (Integer.valueOf(language_id)) {
                case 1:
                    countryCode = "zh";
                    break;
                case 2:
                    countryCode = "en";
                    break;
                case 3:
                    countryCode = "ja";
                    break;
                case 4:
                    countryCode = "fr";
                    break;
                case 5:
                    countryCode = "de";
                    break;
                case 6:
                    countryCode = "ru";
                    break;
                case 7:
                    countryCode = "ko";
                    break;
                case 10:
                    countryCode = "it";
                    break;
                case 11:
                    countryCode = "es";
                    break;
                case 12:
                    countryCode = "pt";
                    break;
                case 13:
                    countryCode = "ar";
                    break;
                case 20:
                    countryCode = "th";
                    break;
            }
        }
        return countryCode;
    }
}
