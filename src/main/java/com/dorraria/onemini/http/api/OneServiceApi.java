/*
 * Retrofit POST calls whose URL and headers the caller supplies per request.
 */
package com.dorraria.onemini.http.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OneServiceApi {
    /**
     * TTS接口
     */
    @POST
    Observable<ResponseBody> tTs(@Url String url, @HeaderMap Map<String, String> headerMap, @Body String body);

    /**
     * Posts with an empty body, and delivers the reply as a String rather than a raw ResponseBody.
     */
    @POST
    Observable<String> getTts(@Url String url, @HeaderMap Map<String, String> params);
}
