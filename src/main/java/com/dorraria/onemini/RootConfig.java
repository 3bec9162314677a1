/*
 * Holds the app's storage folder paths as static strings and creates those folders. initApp, once
 * per instance guarded by mIsInitConfig, calls initAPPFilePath, which calls creatSaveFile to
 * compute every path under a cache root named after the last segment of the package name, and then
 * creatFile to create the directories. initOwnFile must run afterwards, because it builds per-user
 * folders under RECORD_PATH and MTFILE_PATH and points MicrophoneStream.basePath at the user's
 * record folder. Until these methods run, every path field is null.
 */
package com.dorraria.onemini;

import android.content.Context;
import android.os.Environment;

import com.dorraria.onemini.mtim.manager.MicrophoneStream;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.SystemUtil;

import java.io.File;

public class RootConfig {
    public static  String SD_CADE_BASE_PATH;// sdcard根路径
    public static  String OWN_PATH;// 个人路径
    public static  String OWN_MT_PATH;// 个人机翻文件路径
    public static  String VOICE_PATH;// 语音的保存路径
    public static  String SUBSETIONVOICE_PATH;// 分段语音路径
    public static  String TTS_PATH;// tts文件路径
    public static  String EXPORT_PATH;// 导出文件路径
    public static  String RECORD_PATH;// 对话记录路径
    public static  String OTALOG_PATH;// OTA日志记录路径
    public static  String FIRMWARE_PATH;// OTA升级记录路径
    public static  String OVERDUE_PATH;// 文件超期删除路径
    public static  String MTFILE_PATH;// 对话记录机翻文件路径
    public static  String ERROR_LOG;// 错误日志路径
    public static  String TEST_ERROR_LOG;// 测试日志路径
    public static  String PHOTO_PATH;
    public static  String ANNEX_PATH;
    public static  String COMPRESS_PHOTO_PATH;
    public static  String CROP_PHOTO_PATH;
    public static  String SYSTEM_PHOTO_PATH;
    public static  String EXTERNALSTORAGE_PATH;
    /**
     * Instance flag, not static, so it only stops the same RootConfig object from initializing
     * twice, while the paths it fills are shared static fields.
     */
    public boolean mIsInitConfig;

    public void initApp(OneApplication application) {
        if (!mIsInitConfig) {
            mIsInitConfig = true;
            initAPPFilePath(application);
        }
    }

    /**
     * 功能：初始化存储文件路径
     */
    public static void initAPPFilePath(Context context) {
        // A null context returns silently and leaves every path null.
        if (context == null) {
            return;
        }
        creatSaveFile(context);
    }


    /**
     * 功能：根据包名创建存储卡路径文件夹
     */
    public static void creatSaveFile(Context context) {
        String packageName = context.getPackageName();
        // Keeps the text after the last dot, so a package named a.b.c gives the folder name c; a
        // name with no dot gives index -1 + 1 = 0 and keeps the whole name.
        String substring = packageName.substring(packageName.lastIndexOf(".") + 1);
        File rootFile = null;
        // The two branches differ in three values: when storage is mounted, EXTERNALSTORAGE_PATH
        // is set, SYSTEM_PHOTO_PATH points into its DCIM/Camera folder and RECORD_PATH comes from
        // getExternalFilesDir; otherwise EXTERNALSTORAGE_PATH keeps its previous value.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            rootFile = SystemUtil.getOwnCacheDirectory(context, substring + File.separator);
            SD_CADE_BASE_PATH = rootFile.getAbsolutePath();
            VOICE_PATH = SD_CADE_BASE_PATH + "/audio/";
            ERROR_LOG = SD_CADE_BASE_PATH + "/log/";
            TEST_ERROR_LOG = SD_CADE_BASE_PATH + "/test_log/";
            PHOTO_PATH = SD_CADE_BASE_PATH + "/image/";
            ANNEX_PATH = SD_CADE_BASE_PATH + "/annex/";
            COMPRESS_PHOTO_PATH = SD_CADE_BASE_PATH + "/compressimage/";
            CROP_PHOTO_PATH = SD_CADE_BASE_PATH + "/cropimage/";
            EXTERNALSTORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            SYSTEM_PHOTO_PATH = EXTERNALSTORAGE_PATH + "/DCIM/Camera/";
            SUBSETIONVOICE_PATH = SD_CADE_BASE_PATH + "/SubsectionVoice/";
            TTS_PATH = SD_CADE_BASE_PATH + "/Tts/";
            EXPORT_PATH = SD_CADE_BASE_PATH + "/Export/";
            // Unlike the other paths, this one has no trailing separator, and initOwnFile adds its
            // own "/".
            RECORD_PATH = context.getExternalFilesDir("record").getAbsolutePath();
            OTALOG_PATH = SD_CADE_BASE_PATH + "/OtaLog/";
            FIRMWARE_PATH = SD_CADE_BASE_PATH + "/UpdateFirmware/";
            OVERDUE_PATH = SD_CADE_BASE_PATH + "/Overdue/";
            MTFILE_PATH = SD_CADE_BASE_PATH + "/mtfile/";

            creatFile();
        } else {// 外部存储未挂载时
            rootFile = SystemUtil.getOwnCacheDirectory(context, substring + File.separator);
            SD_CADE_BASE_PATH = rootFile.getAbsolutePath();
            VOICE_PATH = SD_CADE_BASE_PATH + "/audio/";
            ERROR_LOG = SD_CADE_BASE_PATH + "/log/";
            TEST_ERROR_LOG = SD_CADE_BASE_PATH + "/test_log/";
            PHOTO_PATH = SD_CADE_BASE_PATH + "/image/";
            ANNEX_PATH = SD_CADE_BASE_PATH + "/annex/";
            COMPRESS_PHOTO_PATH = SD_CADE_BASE_PATH + "/compressimage/";
            CROP_PHOTO_PATH = SD_CADE_BASE_PATH + "/cropimage/";
            SYSTEM_PHOTO_PATH = PHOTO_PATH;// 没有外部存储时相册图片也存到应用目录
            SUBSETIONVOICE_PATH = SD_CADE_BASE_PATH + "/SubsectionVoice/";
            TTS_PATH = SD_CADE_BASE_PATH + "/Tts/";
            EXPORT_PATH = SD_CADE_BASE_PATH + "/Export/";
            RECORD_PATH = SD_CADE_BASE_PATH + "/record/";
            OTALOG_PATH = SD_CADE_BASE_PATH + "/OtaLog/";
            FIRMWARE_PATH = SD_CADE_BASE_PATH + "/UpdateFirmware/";
            OVERDUE_PATH = SD_CADE_BASE_PATH + "/Overdue/";
            MTFILE_PATH = SD_CADE_BASE_PATH + "/mtfile/";
            creatFile();
        }

    }

    /**
     * 功能：创建存储路径文件夹
     */

    private static void creatFile() {
        // mkdirs also creates missing parent folders, so the order of these blocks does not
        // matter; a failed mkdirs is not reported here.
        File systemPhotoFile = new File(SYSTEM_PHOTO_PATH);
        if (!systemPhotoFile.exists()) {
            systemPhotoFile.mkdirs();
        }
        File rootFile = new File(SD_CADE_BASE_PATH);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File photoFile = new File(PHOTO_PATH);
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        File annexFile = new File(ANNEX_PATH);
        if (!annexFile.exists()) {
            annexFile.mkdirs();
        }
        File compressPhotoFile = new File(COMPRESS_PHOTO_PATH);
        if (!compressPhotoFile.exists()) {
            compressPhotoFile.mkdirs();
        }
        File cropPhotoFile = new File(CROP_PHOTO_PATH);
        if (!cropPhotoFile.exists()) {
            cropPhotoFile.mkdirs();
        }

        File voiceFile = new File(VOICE_PATH);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        File logFile = new File(ERROR_LOG);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        File subsectionVoiceFile = new File(SUBSETIONVOICE_PATH);
        if (!subsectionVoiceFile.exists()) {
            subsectionVoiceFile.mkdirs();
        }
        File ttsFile = new File(TTS_PATH);
        if (!ttsFile.exists()) {
            ttsFile.mkdirs();
        }
        File exportFile = new File(EXPORT_PATH);
        if (!exportFile.exists()) {
            exportFile.mkdirs();
        }
        File recordFile = new File(RECORD_PATH);
        if (!recordFile.exists()) {
            recordFile.mkdirs();
        }
        File otaLogFile = new File(OTALOG_PATH);
        if (!otaLogFile.exists()) {
            otaLogFile.mkdirs();
        }
        File firmwareFile = new File(FIRMWARE_PATH);
        if (!firmwareFile.exists()) {
            firmwareFile.mkdirs();
        }

        File overdueFile = new File(OVERDUE_PATH);
        if (!overdueFile.exists()) {
            overdueFile.mkdirs();
        }

        File mtFileFile = new File(MTFILE_PATH);
        if (!mtFileFile.exists()) {
            mtFileFile.mkdirs();
        }
    }
    /**
     * 功能：初始化自己的用户存储路径文件夹
     */

    public static  void initOwnFile(String userName){
        // Requires creatSaveFile to have run first, because a null RECORD_PATH would give
        // "null/u1/" for user u1; with RECORD_PATH "/x/record/" the result is "/x/record//u1/",
        // and java.io.File treats the doubled separator as one.
        OWN_PATH = RECORD_PATH+"/"+userName+"/";
        OWN_MT_PATH = MTFILE_PATH+"/"+userName+"/";
        // Each call overwrites the shared basePath, so the most recent user decides where
        // MicrophoneStream writes recordings.
        MicrophoneStream.basePath = OWN_PATH;// 录音目录跟随当前耳机
        LogUtils.i("MicrophoneStream","OWN_PATH=="+OWN_PATH);
        File ownFile = new File(OWN_PATH);
        if (!ownFile.exists()) {
            ownFile.mkdirs();
        }
        File ownMtFile = new File(OWN_MT_PATH);
        if (!ownMtFile.exists()) {
            ownMtFile.mkdirs();
        }
    }
}
