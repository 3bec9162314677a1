package com.dorraria.onemini;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.work.Configuration;

import com.clj.fastble.BleManager;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.ota.ConnService;
import com.dorraria.onemini.splash.utils.SystemDownUtils;
import com.dorraria.onemini.utils.AppLanguageHelper;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;
import com.te.iol8.telibrary.core.IolManager;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用入口：初始化存储、蓝牙、语言和译员 SDK，并持有当前用户（由耳机上报的蓝牙 id 建立）
 */
public class OneApplication extends Application implements Configuration.Provider {

    private static final String TAG = "OneApplication";

    public static OneApplication mApplication;
    /**
     * App language: "zh_CN", "en_US", "ja_JP" or "ko_KR".
     */
    public static String mAppLanguage = "zh_CN";

    /**
     * The current user; null until the headset has reported its id (not logged in).
     */
    private UserInfoBean mUserInfoBean;
    /**
     * The translator of a call that ended abnormally, offered for a call back.
     */
    private TranslatorInfoBean mTranslatorRecallBean;
    /**
     * Ids of the DownloadManager jobs this app enqueued (SystemDownUtils).
     */
    private final List<Long> mDownFileIds = new CopyOnWriteArrayList<>();

    public static OneApplication getAppContext() {
        return mApplication;
    }

    public static String getAppLanguage() {
        return mAppLanguage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singletons (LanguageManager, GreenDaoManager, BleHelper, ...) read mApplication when
        // they are made, and PreferenceHelper and LanguageManager read MMKV.
        mApplication = this;
        MMKV.initialize(this);
        // Puts the chosen app language on the application's resources and sets mAppLanguage.
        AppLanguageHelper.wrapContext(this);
        new RootConfig().initApp(this);
        BleManager.getInstance().init(this);
        IolManager.getInstance().init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        LanguageManager.getInstance().init();
        registerReceiver(mDownloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The firmware upgrade engine; the device page refuses an upgrade unless it runs.
        startService(new Intent(this, ConnService.class));
    }

    public UserInfoBean getUserInfoBean() {
        return mUserInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
    }

    public void setTranslatorRecallBean(TranslatorInfoBean translatorRecallBean) {
        mTranslatorRecallBean = translatorRecallBean;
    }

    /**
     * Remembers a download enqueued with the system DownloadManager, so its completion is reported.
     */
    public void addDownFileID(long id) {
        mDownFileIds.add(id);
    }

    /**
     * 系统下载完成：下载失败时提示
     */
    private final BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (!mDownFileIds.remove(Long.valueOf(id))) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            int status = DownloadManager.STATUS_FAILED;
            Cursor cursor = null;
            try {
                cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            String path = SystemDownUtils.getDowmManageFilePath(downloadManager, id);
            LogUtils.i(TAG, "download " + id + " status " + status + " " + path);
            if (status != DownloadManager.STATUS_SUCCESSFUL || TextUtils.isEmpty(path)) {
                ToastUtil.showMessage(R.string.down_fail);
            }
        }
    };

    /** WorkManager (the record upload queue) starts on demand with its default configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
