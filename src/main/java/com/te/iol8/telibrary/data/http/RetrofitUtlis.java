/*
 * Keeps one process-wide Retrofit instance whose OkHttp client has 30-second connect, read and
 * write timeouts, and builds the common request parameters that server calls carry. initRetrofit
 * must run before getRetrofit or getTeServceRetrofit, because only it assigns mRetrofit.
 * getDefaultParam reads the current IolConfig, IolManager and device build fields on every call,
 * so a map reflects the configuration at that moment.
 */
package com.te.iol8.telibrary.data.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.utils.SignUtils;
import com.te.iol8.telibrary.utils.TLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtlis {

    private static RetrofitUtlis sRetrofitUtlis;
    private Retrofit mRetrofit;
    private static final long DEFAULT_TIMEOUT = 30;
    private OkHttpClient mClient;

    private RetrofitUtlis() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static RetrofitUtlis getInstance() {
        if (sRetrofitUtlis == null) {
            synchronized (RetrofitUtlis.class) {
                if (sRetrofitUtlis == null) {
                    sRetrofitUtlis = new RetrofitUtlis();
                }
            }
        }
        return sRetrofitUtlis;
    }

    public void initRetrofit() {
        // The client is built only once; later calls reuse it even if APIConfig.ConfEnvType has
        // changed since.
        if (mClient == null) {
            if (APIConfig.ConfEnvType != APIConfig.EnvType.Product) {
                HttpLoggingInterceptor httpLoggingInterceptor = new
                        HttpLoggingInterceptor();
                // Outside the Product environment, full request and response bodies, headers
                // included, are logged.
                httpLoggingInterceptor.
                        setLevel(HttpLoggingInterceptor.Level.BODY);
                mClient = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .addInterceptor(httpLoggingInterceptor)
                        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            } else {
                mClient = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            }
        }
        // Retrofit is rebuilt on every call, so a changed APIConfig.API_URL takes effect at the
        // next initRetrofit while the same client is kept.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(APIConfig.API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mClient)
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public TeServiceApi getTeServceRetrofit() {
        // Each call creates a new proxy; this throws NullPointerException if initRetrofit has not
        // run yet.
        return mRetrofit.create(TeServiceApi.class);
    }

    public static HashMap<String, String> getDefaultParam(Context context) {
        long current = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        // Empty or null config values are skipped, so the server gets only the keys that have
        // values.
        if (!TextUtils.isEmpty(IolConfig.mAppKey)) {
            map.put("appKey", IolConfig.mAppKey);
        }
        if (!TextUtils.isEmpty(IolConfig.mAppSecret)) {
            map.put("appSecret", IolConfig.mAppSecret);
        }
        if (!TextUtils.isEmpty(IolConfig.currentTimestamp)) {
            // Adjusts the local clock by a stored offset: with current 1000, currentTimestamp 400
            // and utcTimestamp 5000, the value is 1000 - 400 + 5000 = 5600. Both strings must
            // parse as longs, or NumberFormatException is thrown.
            map.put("timeStamp", current - Long.parseLong(IolConfig.currentTimestamp) + Long
                    .parseLong(IolConfig.utcTimestamp) + "");
        }
        if (!TextUtils.isEmpty(IolConfig.SDKVersion)) {
            map.put("SDKVersion", IolConfig.SDKVersion);
        }
        if (!TextUtils.isEmpty(IolConfig.appVersion)) {
            map.put("appVersion", IolConfig.appVersion);
        }
        if (!TextUtils.isEmpty(IolConfig.appVersionB)) {
            map.put("appVersionB", IolConfig.appVersionB);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            map.put("deviceModel", Build.MODEL);
        }
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            map.put("sysVersion", Build.VERSION.RELEASE);
        }
        if (!TextUtils.isEmpty(IolConfig.udid)) {
            map.put("udid", IolConfig.udid);
        }
        if (!TextUtils.isEmpty(IolManager.getInstance().getUserId())) {
            map.put("userId", IolManager.getInstance().getUserId());
        }
        map.put("system", "2");
        String language = IolConfig.systemLanguage;
        TLog.error(language);
        // Matching is by substring, in this order, so "zh-TW" maps to zh_CN, and a value
        // containing both "zh" and "en" also gets zh_CN.
        if (language.contains("zh")) {
            map.put("locale", "zh_CN");
        } else if (language.contains("en")) {
            map.put("locale", "en_US");
        } else if (language.contains("ko")) {
            map.put("locale", "ko_KR");
        } else if (language.contains("ja")) {
            map.put("locale", "ja_JP");
        } else {
            if (!TextUtils.isEmpty(language)) {
                map.put("locale", language);
            }
        }
        // HashMap.put replaces any timeStamp set above, so the returned map always carries this
        // value.
        map.put("timeStamp", SignUtils.getUTCTimeStamp() + "");
        return map;
    }
}
