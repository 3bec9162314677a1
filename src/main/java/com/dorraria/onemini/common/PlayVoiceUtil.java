/*
 * Maps each spoken prompt to a raw audio resource id that suits the current system language. Every
 * public static method runs the same ordered test through SystemUtil.isSystemLanguage against
 * mZhLanguage, then mJaLanguage, then mKoLanguage. It returns the resource for the first match and
 * otherwise falls back to the resource with the en suffix. No state is kept, so each call asks
 * SystemUtil again and follows whatever it reports at that moment.
 */
package com.dorraria.onemini.common;

import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.SystemUtil;

/**
 * 根据系统语言，获取用于播放的语音资源
 */

public class PlayVoiceUtil {
    /**
     * The first true check wins, so the mZhLanguage branch takes priority. Any language not
     * listed, including one SystemUtil cannot identify, gets credit_low_en.
     */
    public static int getNoMoneyVoiceResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.credit_low_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.credit_low_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.credit_low_ko;

        } else {
            return R.raw.credit_low_en;
        }
    }

    /**
     * Here the mZhLanguage branch returns a resource with no language suffix, and the fallback is
     * named acchat_connecting_en. Each R.raw name must match a file in the raw resources, so
     * renaming a sound file means updating the name here.
     */
    public static int getAvchatConnectingResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.avchat_connecting;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.avchat_connecting_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.avchat_connecting_ko;

        } else {
            return R.raw.acchat_connecting_en;
        }
    }

    public static int getManStartResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.man_start_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.man_start_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.man_start_ko;

        } else {
            return R.raw.man_start_en;
        }
    }

    /**
     * The handling-exceptions prompt is served by the no_listening audio set, so callers asking
     * for it hear that sound.
     */
    public static int getHandlingExceptionsResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.no_listening_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.no_listening_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.no_listening_ko;

        } else {
            return R.raw.no_listening_en;
        }
    }

    public static int getRecordNowResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.record_now_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.record_now_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.record_now_ko;

        } else {
            return R.raw.record_now_en;
        }
    }

    public static int getSaveRecordVoiceResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.recording_saved_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.recording_saved_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.recording_saved_ko;

        } else {
            return R.raw.recording_saved_en;
        }
    }

    /**
     * The same four-way choice as the other methods, applied to the tr_busy set.
     */
    public static int getTranslatorsBusyResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.tr_busy_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.tr_busy_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.tr_busy_ko;

        } else {
            return R.raw.tr_busy_en;
        }
    }

    public static int getConnectionSucResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.suc_connection_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.suc_connection_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.suc_connection_ko;

        } else {
            return R.raw.suc_connection_en;
        }
    }

    public static int getNoMemoryResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.no_memory_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.no_memory_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.no_memory_ko;

        } else {
            return R.raw.no_memory_en;
        }
    }

    /**
     * Adding a language means adding an else-if before the final else in every method. That else
     * catches everything unmatched, so a branch placed after it would never run.
     */
    public static int getCallInAppResourcesId() {
        if (SystemUtil.isSystemLanguage(SystemUtil.mZhLanguage)) {
            return R.raw.call_in_app_cn;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mJaLanguage)) {
            return R.raw.call_in_app_ja;

        } else if (SystemUtil.isSystemLanguage(SystemUtil.mKoLanguage)) {
            return R.raw.call_in_app_ko;

        } else {
            return R.raw.call_in_app_en;
        }
    }
}
