/*
 * Serializes objects and parses JSON arrays into lists with one shared Gson instance.
 */
package com.dorraria.onemini.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 的 JSON 工具
 */
public class JsonUtils {

    private static final Gson mGson = new Gson();

    public static String toJson(Object object) {
        return mGson.toJson(object);
    }

    /**
     * 解析 JSON 数组，返回可修改的列表
     */
    public static <T> List<T> fromJsonArray(Class<T> clazz, String json) {
        List<T> list = new ArrayList<>();
        // Each element is converted separately with clazz, so no generic type token is needed.
        // Input that is not a JSON array makes getAsJsonArray throw IllegalStateException.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(mGson.fromJson(element, clazz));
        }
        return list;
    }
}
