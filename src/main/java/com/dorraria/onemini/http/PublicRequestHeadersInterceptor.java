/*
 * Adds common client parameters to outgoing requests. POST form bodies are rebuilt with the
 * original fields, then the device, app, user and locale fields from getFormBody, then a sign
 * field that signMap computes over everything before it. Non-form POST bodies are replaced by the
 * common fields alone, without a sign. GET requests get the device and app fields as query
 * parameters, taking locale from the resource configuration and sending no sign, userId or
 * bluetoothId; other methods pass through unchanged.
 */
package com.dorraria.onemini.http;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.SignUtils;
import com.dorraria.onemini.utils.SystemUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp重写的interceptor 设置公共参数
 *
 */

public class PublicRequestHeadersInterceptor implements Interceptor {
    private static final String POST = "POST";
    private static final String GET = "GET";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (POST.equals(originalRequest.method())) {
            Request request;
            // A non-form body is not copied; it is discarded below and replaced by the common
            // fields.
            if (originalRequest.body() instanceof FormBody) {
                FormBody.Builder newFormBody = new FormBody.Builder();
                FormBody oidFormBody = (FormBody) originalRequest.body();
                for (int i = 0; i < oidFormBody.size(); i++) {
                    // Names and values are copied still encoded, so addEncoded keeps them byte for
                    // byte.
                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
                }
                //拼接公共参数并加签
                newFormBody.addEncoded("sign", signMap(getFormBody(newFormBody)));
                request = requestBuilder
                        .post(newFormBody.build())
                        .build();
            } else {
                request = requestBuilder
                        .post(getFormBody(new FormBody.Builder()))
                        .build();
            }
            return chain.proceed(request);
        }else if (GET.equals(originalRequest.method())){
            //公共参数拼接到url上
            Request request = requestBuilder
                    .url(originalRequest.url().newBuilder()
                            .addQueryParameter("deviceModel", Build.MODEL)
                            .addQueryParameter("sysVersion", Build.VERSION.RELEASE)
                            .addQueryParameter("appVersion", DeviceInfo.getVersionName(OneApplication.mApplication))
                            .addQueryParameter("appVersionB", DeviceInfo.getVersionCode(OneApplication.mApplication) + "")
                            .addQueryParameter("udid", DeviceInfo.getUniqueNumMd5(OneApplication.mApplication))
                            .addQueryParameter("system","2")
                            .addQueryParameter("locale",OneApplication.mApplication.getResources().getConfiguration().locale.getLanguage())
                            .build()
                    )
                    .build();
            return chain.proceed(request);
        }
        // PUT, DELETE and other methods are forwarded with no added parameters.
        return chain.proceed(requestBuilder.build());
    }

    /**
     * 加签
     *
     * @param body
     * @return
     */
    private String signMap(FormBody body) {
        // Decodes each pair back to plain text before signing; a repeated name keeps its last
        // value, and a pair whose decoding fails is skipped.
        HashMap<String, String> map = new HashMap<>(16);
        for (int i = 0; i < body.size(); i++) {
            try {
                map.put(URLDecoder.decode(body.encodedName(i), "UTF-8"), URLDecoder.decode(body.encodedValue(i), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // appKey is already in the body from getFormBody; putting the same value again leaves the
        // map unchanged but ensures it is signed.
        map.put("appKey", "YOUR_APP_KEY");
        return SignUtils.signByMD5(map);
    }

    /**
     * 向FormBody.Builder中添加公共参数
     * @param newFormBody  接收统一配置公共参数的Builder对象
     * @return
     */
    @NonNull
    private FormBody getFormBody(FormBody.Builder newFormBody) {
        UserInfoBean userInfoBean = OneApplication.mApplication.getUserInfoBean();
        // The saved Bluetooth MAC, or an empty string if none is saved, so bluetoothId is always
        // sent.
        String bluetoothMacId = PreferenceHelper.readString("bluetooth_mac", "");
        newFormBody.addEncoded("bluetoothId",bluetoothMacId);
        // userId is sent only for a loaded user with a non-empty id, so signed-out requests omit
        // it.
        if (userInfoBean != null &&!TextUtils.isEmpty(userInfoBean.getUserId())) {
            newFormBody.addEncoded("userId", userInfoBean.getUserId());
        }
        newFormBody.addEncoded("deviceModel", Build.MODEL)
                .addEncoded("sysVersion",Build.VERSION.RELEASE)
                .addEncoded("appVersion",DeviceInfo.getVersionName(OneApplication.mApplication))
                .addEncoded("appVersionB", DeviceInfo.getVersionCode(OneApplication.mApplication)+"")
                .addEncoded("udid",DeviceInfo.getUniqueNumMd5(OneApplication.mApplication))
                .addEncoded("system", "2")
                .addEncoded("locale", SystemUtil.getSystemLanguage(OneApplication.mApplication));
        newFormBody.addEncoded("appKey", "YOUR_APP_KEY");
        return newFormBody.build();
    }

}
