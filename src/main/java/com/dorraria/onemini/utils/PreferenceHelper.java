/*
 * Stores and reads int, boolean, long and string settings by key in the default MMKV instance
 * through a static, SharedPreferences-like API. The overloads that take a Context and a file name
 * ignore both. They hit the same single store as the key-only overloads, so a value written
 * through one form is read back through the other. Only clean touches a real SharedPreferences
 * file. Missing keys read as 0, false or null unless the caller passes a default.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class PreferenceHelper {

    /**
     * context and spName are unused, so all keys share one namespace whatever spName is passed.
     */
    public static void write(Context context, String spName, String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void write(Context context, String spName, String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void write(Context context, String spName, String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static int readInt(Context context, String spName, String key) {
        return MMKV.defaultMMKV().decodeInt(key, 0);
    }

    public static int readInt(Context context, String spName, String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String spName, String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static boolean readBoolean(Context context, String spName, String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    /**
     * Returns null for an absent key.
     */
    public static String readString(Context context, String spName, String key) {
        return MMKV.defaultMMKV().decodeString(key, null);
    }

    public static String readString(Context context, String spName, String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }


    /**
     * Deletes the key from the shared MMKV store; later reads fall back to their defaults.
     */
    public static void remove(String key){
        MMKV.defaultMMKV().remove(key);
    }

    /**
     * Clears the SharedPreferences file named spName, not the MMKV store used by the read and
     * write methods, so values written through this class survive it. commit writes synchronously.
     */
    public static void clean(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void write(Context context, String spName, String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static long readLong(Context context, String spName, String key) {
        return MMKV.defaultMMKV().decodeLong(key, 0);
    }

    public static void write(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void write( String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void write(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void write(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }



    /**
     * An absent key reads as 0, which cannot be told apart from a stored 0.
     */
    public static long readLong(String key) {
        return MMKV.defaultMMKV().decodeLong(key, 0);
    }

    public static String readString(String key) {
        return MMKV.defaultMMKV().decodeString(key, null);
    }

    public static String readString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static boolean readBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static boolean readBoolean(String  key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static int readInt(String  key) {
        return MMKV.defaultMMKV().decodeInt(key, 0);
    }

    public static int readInt(String  key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }
}
