/*
 * Maps the stored language type to a Locale and pushes it into both the application resources and
 * OneApplication.mAppLanguage; wrapContext also returns a context configured for that locale.
 * Types without a case, including 0 and 2, resolve to the default Locale.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.common.constant.ActToActConstant;

import java.util.Locale;

/**
 * 应用语言：0 跟随系统，1 中文，3 英文，4 日文，5 韩文（没有 2）
 * 选择存在 ActToActConstant.SP_NAME 下；Activity 在 attachBaseContext 里用 wrapContext 套上所选语言
 */
public class AppLanguageHelper {

    private static final String KEY_LANGUAGE_TYPE = "language_type";

    public static int getSelectLanguage(Context context) {
        return PreferenceHelper.readInt(context, ActToActConstant.SP_NAME, KEY_LANGUAGE_TYPE, 0);
    }

    /**
     * 保存所选语言并立即用于应用（已打开的界面需重建才会换语言）
     */
    public static void changeLanguage(Context context, int type) {
        PreferenceHelper.write(context, ActToActConstant.SP_NAME, KEY_LANGUAGE_TYPE, type);
        applyToApplication(context, getLocale(type));
    }

    /**
     * 返回带所选语言的 context（应用级资源也换成所选语言）；跟随系统时原样返回
     */
    public static Context wrapContext(Context context) {
        // The application side is updated on every call, even for type 0, which puts it back to
        // the default locale.
        int type = getSelectLanguage(context);
        Locale locale = getLocale(type);
        applyToApplication(context, locale);
        if (type == 0) {
            return context;
        }
        // The configuration is copied so the resources of the base context itself are not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static Locale getLocale(int type) {
        switch (type) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 3:
                return Locale.US;
            case 4:
                return Locale.JAPAN;
            case 5:
                return Locale.KOREA;
            default:
                return Locale.getDefault();
        }
    }

    /**
     * 应用级的资源和 OneApplication.mAppLanguage（"zh_CN"、"en_US"、"ja_JP"、"ko_KR"）换成 locale
     */
    private static void applyToApplication(Context context, Locale locale) {
        Resources resources = context.getApplicationContext() == null ? context.getResources()
                : context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // updateConfiguration runs only when the locale differs, which skips a reload on repeated
        // calls.
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // Only the language part decides: e.g. Locale.US gives en_US, and a default locale such as
        // fr_FR also ends as en_US, since every other language falls to the last branch.
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            OneApplication.mAppLanguage = "zh_CN";
        } else if ("ja".equals(language)) {
            OneApplication.mAppLanguage = "ja_JP";
        } else if ("ko".equals(language)) {
            OneApplication.mAppLanguage = "ko_KR";
        } else {
            OneApplication.mAppLanguage = "en_US";
        }
    }
}
