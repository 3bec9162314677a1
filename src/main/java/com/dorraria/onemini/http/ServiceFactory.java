/*
 * Holds one lazily built Retrofit instance for the app server and one plain OkHttp client for
 * other services, behind a holder-class singleton. The first overload reuses the cached Retrofit,
 * which adds header and cache interceptors. The converter overload builds a new Retrofit on every
 * call but shares the cached plain client, which has only timeouts and, in debug builds, logging.
 * Both lazy getters are synchronized, so concurrent first calls still build only one instance of
 * each.
 */
package com.dorraria.onemini.http;

import com.dorraria.onemini.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务工厂
 * createService(Class)：应用服务器（BuildConfig.SERVICE_API），表单请求带公共参数和签名，Gson 解析
 * createService(Class, Converter.Factory)：第三方接口（如语音合成），用给定的 converter，不加公共参数
 */
public class ServiceFactory {

    /**
     * Seconds; used for the connect, read and write timeouts alike.
     */
    private static final long DEFAULT_TIMEOUT = 20;

    private Retrofit mRetrofit;
    private OkHttpClient mPlainClient;

    /**
     * The JVM initialises this class on the first getInstance call, which creates INSTANCE lazily
     * and exactly once.
     */
    private static class SingleHolder {
        private static final ServiceFactory INSTANCE = new ServiceFactory();
    }

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return SingleHolder.INSTANCE;
    }

    public <T> T createService(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public <T> T createService(Class<T> serviceClass, Converter.Factory factory) {
        // The base URL is still BuildConfig.SERVICE_API, so relative paths in these interfaces
        // resolve against the app server, and services on another host need absolute URLs.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.SERVICE_API)
                .client(getPlainClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }

    private synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // OkHttp runs application interceptors in the order they are added: the header
            // interceptor runs first and logging runs last.
            OkHttpClient.Builder builder = newClientBuilder()
                    .addInterceptor(new PublicRequestHeadersInterceptor())
                    .addInterceptor(InterceptorUtils.getCacheInterceptor());
            if (BuildConfig.DEBUG) {
                // Request logging is added only in debug builds, for both clients.
                builder.addInterceptor(InterceptorUtils.getLoggingInterceptor());
            }
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.SERVICE_API)
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    private synchronized OkHttpClient getPlainClient() {
        if (mPlainClient == null) {
            OkHttpClient.Builder builder = newClientBuilder();
            if (BuildConfig.DEBUG) {
                builder.addInterceptor(InterceptorUtils.getLoggingInterceptor());
            }
            mPlainClient = builder.build();
        }
        return mPlainClient;
    }

    /**
     * Returns a new builder on each call, so the two clients never share interceptors.
     */
    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    }
}
