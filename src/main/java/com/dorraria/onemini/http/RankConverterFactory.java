/*
 * Retrofit converter factory that accepts every type: request bodies are raw String text sent as
 * application/ssml+xml, and response bodies are read whole into a String.
 */
package com.dorraria.onemini.http;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义的语音接口converterFactory
 *
 */

public class RankConverterFactory extends Converter.Factory {

    public static RankConverterFactory create() {
        return new RankConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returned for any type, so interface methods that use this factory must declare String
        // results.
        return new RankBodyConverter();
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Non-String parameters would reach RankRequestConverter and fail with a
        // ClassCastException.
        return new RankRequestConverter();
    }

    /**
     * String ->RequestBody(xml)
     */
    private static class RankRequestConverter implements Converter<String, RequestBody> {

        /**
         * 以application/ssml+xml类型提交文本
         * @param value
         * @return
         * @throws IOException
         */
        @Override
        public RequestBody convert(String value) throws IOException {
            // FormBody.create is the inherited RequestBody.create; the text goes out unchanged.
            return FormBody.create(MediaType.parse("application/ssml+xml"),value);
        }
    }

    private static class RankBodyConverter implements Converter<ResponseBody, String> {

        RankBodyConverter() {
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            // string() reads the full body into memory and closes it.
            return value.string();
        }
    }

}
