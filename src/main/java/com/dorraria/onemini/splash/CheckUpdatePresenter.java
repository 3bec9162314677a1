/*
 * Fetches version info on an io thread and handles the result on the main thread. The activity is
 * held weakly and checked again before any dialog is built, so a screen that has closed gets none.
 * A dialog appears only when an update applies, and its confirm button opens the download dialog
 * for the given URL.
 */
package com.dorraria.onemini.splash;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorraria.onemini.R;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.bean.AppUpdateBean;
import com.dorraria.onemini.common.dialog.CommonOneDialog;
import com.dorraria.onemini.common.dialog.DownFileDialog;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * 检查应用更新（/app/checkVersion）：版本号低于 adapterVersion 时必须更新（不能取消），
 * 低于 currentVersion 时提示可以更新；确认后用 DownFileDialog 下载安装包
 */
public class CheckUpdatePresenter {
    private static final String TAG = "CheckUpdatePresenter";
    private final WeakReference<Activity> mActivity;

    public CheckUpdatePresenter(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void checkUpdate() {
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .checkUpdate(new ArrayMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<AppUpdateBean>() {
                    @Override
                    public void onSuccess(AppUpdateBean bean) {
                        showUpdate(bean);
                    }

                    // Failures and errors are only logged; the user sees nothing.
                    @Override
                    public void onFailed(BaseResponse tBaseResponse) {
                        LogUtils.i(TAG, "checkVersion failed: " + tBaseResponse.msg);
                    }

                    @Override
                    public void onError(String s) {
                        LogUtils.i(TAG, "checkVersion error: " + s);
                    }
                });
    }

    private void showUpdate(AppUpdateBean bean) {
        final Activity activity = mActivity.get();
        // A response without a download URL shows no dialog, whatever the versions are.
        if (bean == null || activity == null || activity.isFinishing() || TextUtils.isEmpty(bean.getDownloadURL())) {
            return;
        }
        int versionCode = DeviceInfo.getVersionCode(activity);
        // Example with version code 10: adapterVersion 12 forces the update; adapterVersion 8 with
        // currentVersion 12 offers it; currentVersion 10 or lower returns without a dialog.
        boolean force = versionCode < toInt(bean.getAdapterVersion());
        if (!force && versionCode >= toInt(bean.getCurrentVersion())) {
            return;
        }
        CommonOneDialog.Builder builder = new CommonOneDialog.Builder(activity)
                .setTitle(R.string.version_update)
                .setContent(bean.getUpdateContent())
                .setRight(R.string.upgrade)
                .setDialogClickListener(new CommonOneDialog.DialogClickListener() {
                    @Override
                    public void clickLeft(Dialog dialog) {
                    }

                    @Override
                    public void clickRight(Dialog dialog) {
                        DownFileDialog downFileDialog = new DownFileDialog(activity);
                        downFileDialog.setUrl(bean.getDownloadURL());
                        downFileDialog.show();
                    }
                });
        // Only the optional dialog gets a cancel button, and setCancelable(!force) also keeps back
        // presses and outside taps from closing the forced one.
        if (!force) {
            builder.setLeft(R.string.cancel);
        }
        CommonOneDialog dialog = builder.build();
        dialog.setCancelable(!force);
        dialog.show();
    }

    private static int toInt(String version) {
        try {
            // Null, empty or non-numeric values become 0, and spaces are trimmed first, so " 12 "
            // reads as 12. With 0, a positive version code is never forced, and a currentVersion
            // of 0 shows nothing.
            return TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
