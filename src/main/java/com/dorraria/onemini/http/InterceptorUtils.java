/*
 * Static factories for three OkHttp interceptors: one logs request bodies, one sets request and
 * response cache rules according to network state, and one adds fixed headers to every request.
 */
package com.dorraria.onemini.http;

import android.content.Context;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.utils.NetWorkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okhttp公共拦截器
 * 支持请求头的动态设置，通用的缓存策略
 *
 * 打印API请求的LOG
 */
public class InterceptorUtils {

    /**
     * 打印API的LOG
     *
     * @return
     */
    public static Interceptor getLoggingInterceptor() {
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * 缓存机制通用策略
     *
     * max-age 设置缓存存活时间
     * only-if-cached 当没网的时候，使用缓存,对应 FORCE_CACHE
     *
     */
    private static int maxCacheTime = 5 * 60;//缓存时间（秒）
    /**
     * Network state is checked twice, before and after proceed, so the request policy and the
     * response header are chosen independently.
     */
    public static Interceptor getCacheInterceptor(){
        final Context mContext = OneApplication.mApplication;
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                if (!NetWorkUtils.isConnectedByState(mContext)) {//无网恢复缓存
                    // FORCE_CACHE makes OkHttp answer only from the cache; with no cached entry,
                    // the call gets a 504 response instead of reaching the network.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();

                } else {//有网获取最新数据
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build();
                }

                Response originalResponse = chain.proceed(request);
                if (NetWorkUtils.isConnectedByState(mContext)) {
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public,max-age=" + maxCacheTime)
                            .removeHeader("Pragma")
                            .build();

                } else {
                    // 4 * 7 * 24 * 3600 = 2419200 seconds, used as max-stale.
                    int maxTime = 4 * 7 * 24 * 3600;//28天之后过期
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTime)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        };
    }
    /**
     * 在配置头部信息的时候，
     * 可以使用这个interceptor来组装
     * 每项格式为 "name:value"
     * @return
     */
    public static Interceptor getConfigRequestHeadersInterceptor(final String[] headers) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                for (String header : headers) {

                    // Splits on the first colon only. "Accept:text/plain" adds Accept with
                    // text/plain, a value with more colons is kept whole, and an entry with no
                    // colon is skipped.
                    String[] split = header.split(":", 2);
                    if (split.length == 2) {
                        builder.addHeader(split[0],split[1]);
                    }
                }
                return chain.proceed(builder.build());
            }
        };
    }
}
