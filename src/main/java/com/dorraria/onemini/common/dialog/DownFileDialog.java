/*
 * Downloads an APK through the system DownloadManager while showing its progress, and lets the
 * user cancel, retry or install the result from a single button. setUrl enqueues the download,
 * then a one-second RxJava interval polls the download's row and moves the DownState field between
 * Downing, Stop, Success and Fail. The button's action in onClick depends on that state. Polling
 * stops on success, failure, cancel and window detach, and resumes on reattach while still
 * Downing. Before installing, the downloaded archive's signatures are compared with the running
 * app's own.
 */
package com.dorraria.onemini.common.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.splash.utils.SystemDownUtils;
import com.dorraria.onemini.utils.DeviceInfo;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.SystemAppUtil;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DownFileDialog extends Dialog implements View.OnClickListener {
    private TextView mDownFileTvTitle;
    private TextView mDownFileTvProgress;
    private ProgressBar mDownFilePbProgress;
    private Button mDownFileBt;
    /**
     * Starts as Downing so that onAttachedToWindow can resume polling; it only does so once
     * startDownFile has set mDownloadManager.
     */
    private DownState mDownstate = DownState.Downing;
    private String mUrl;
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; every query, removal and file-path lookup finds the download by this
     * value.
     */
    private long mDownId;
    /**
     * Handle of the current polling subscription; stopDownProgress sets it back to null, and
     * onAttachedToWindow checks for null so it does not start a second poll.
     */
    private Disposable mDisposable;

    public enum DownState {
        Start, Downing, Stop, Success, Fail
    }

    private DownFileDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    public DownFileDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    private void initDialog(Context context) {
        setContentView(View.inflate(context, R.layout.dialog_down_file, null));
        mDownFileTvTitle = (TextView) findViewById(R.id.down_file_tv_title);
        mDownFileTvProgress = (TextView) findViewById(R.id.down_file_tv_progress);
        mDownFilePbProgress = (ProgressBar) findViewById(R.id.down_file_pb_progress);
        // Progress is shown as a whole-number percentage, so the bar runs from 0 to 100.
        mDownFilePbProgress.setMax(100);
        mDownFileBt = (Button) findViewById(R.id.down_file_bt_cancle);
        mDownFileBt.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.width = DeviceInfo.getDisplayMetrics(context).widthPixels - SystemUtil.dip2px(context, 80.0F);
        // Neither the back key nor an outside tap closes it, so the button is the only control.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Setting the URL immediately enqueues a new download; there is no separate start call.
     */
    public void setUrl(String url) {
        mUrl = url;
        startDownFile();
    }

    /**
     * Also used for retry from Stop or Fail: it resets the labels and state, then enqueues a fresh
     * request that gets a new mDownId.
     */
    private void startDownFile() {
        mDownFileBt.setText(R.string.cancel);
        mDownFileTvTitle.setText(R.string.soft_updating);
        mDownstate = DownState.Downing;
        try {
            mDownloadManager = (DownloadManager) getContext().getSystemService
                    (Context.DOWNLOAD_SERVICE);
            // Any exception from here through enqueue, such as a URL whose scheme
            // DownloadManager.Request rejects (it accepts only http and https), lands in the catch
            // and leaves the dialog in Fail, so the next tap retries.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
            request.setMimeType("application/vnd.android.package-archive");
            request.setAllowedOverRoaming(false);
            // 设置通知
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE);
            // 设置可见和可管理
            request.setVisibleInDownloadsUi(true);
            // 设置可见
            request.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file always goes to the public Downloads directory under this fixed name,
            // whatever the URL.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "OneMini623.apk");
            request.setTitle(getContext().getResources().getString(R.string.app_name));
            mDownId = mDownloadManager.enqueue(request);
        } catch (Exception e) {
            ToastUtil.showMessage(R.string.common_net_busy);
            mDownstate = DownState.Fail;
            mDownFileTvTitle.setText(R.string.down_fail_click_reload);
            mDownFileBt.setText(R.string.sure);
            return;
        }
        // Polling starts only after a successful enqueue, because the catch returns early.
        startDownProgress();
    }

    private void stopDownFile() {
        // Cancels the download in DownloadManager by its id, then stops polling so the progress
        // text stays where it was.
        mDownloadManager.remove(mDownId);
        stopDownProgress();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling if the dialog is attached again in the middle of a download, and skips
        // it when an interval is still subscribed.
        if (mDownstate == DownState.Downing && mDisposable == null && mDownloadManager != null) {
            startDownProgress();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the interval before the window goes away, so ticks no longer update the views of a
        // detached dialog.
        stopDownProgress();
        super.onDetachedFromWindow();
    }

    private void stopDownProgress() {
        // Does nothing when no poll is running, so the success, failure, cancel and detach paths
        // can all call it.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }


    private void startDownProgress() {
        // The first tick fires one second after subscribing, and each tick is delivered on the
        // main thread because getDownProgress updates views. Errors and completion are ignored,
        // and the subscription ends only through stopDownProgress.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        getDownProgress();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the single row for mDownId and updates the views from its status. Other statuses, such
     * as pending or paused, leave the display unchanged, and a missing row does nothing.
     */
    private void getDownProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownId);
        Cursor cursor = null;
        int downX;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (state) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            stopDownProgress();
                            mDownstate = DownState.Success;
                            mDownFileTvProgress.setText("100%");
                            mDownFilePbProgress.setProgress(100);
                            mDownFileTvTitle.setText(R.string.down_success_click_install);
                            mDownFileBt.setText(R.string.sure);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            int downingSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager
                                    .COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager
                                    .COLUMN_TOTAL_SIZE_BYTES));
                            // Multiplies as a long so that byte counts above about 21 MB (2^31 /
                            // 100 bytes) do not overflow. For example, 512 of 2048 bytes gives
                            // 51200 / 2048 = 25%. An unknown total, reported as -1, shows 0%.
                            downX = totalSize > 0 ? (int) (downingSize * 100L / totalSize) : 0;
                            LogUtils.i("downingSize   " + downingSize + "   totalSize   " + totalSize + "  percent  " + downX);
                            mDownFileTvProgress.setText(downX + "%");
                            mDownFilePbProgress.setProgress(downX);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            stopDownProgress();
                            mDownstate = DownState.Fail;
                            mDownFileTvTitle.setText(R.string.down_fail_click_reload);
                            mDownFileBt.setText(R.string.sure);
                            break;
                        default:
                            break;
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only when the archive can be parsed, carries at least one signature, and its signature
     * array matches the installed app's element by element in the same order. An unreadable file
     * or a failed package lookup gives false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_file_bt_cancle:
                // The single button acts by state: Downing cancels, Stop and Fail enqueue again,
                // and Success installs.
                switch (mDownstate) {
                    case Downing:
                        stopDownFile();
                        mDownstate = DownState.Stop;
                        mDownFileBt.setText(R.string.re_down);
                        break;
                    case Stop:
                        startDownFile();
                        break;
                    case Fail:
                        startDownFile();
                        break;
                    case Success:
                        // An empty path leaves the dialog in Success with nothing done, so the
                        // user can tap again.
                        String dowmManageFilePath = SystemDownUtils.getDowmManageFilePath(mDownloadManager, mDownId);
                        if (!TextUtils.isEmpty(dowmManageFilePath)) {
                            if (isSignedAsThisApp(dowmManageFilePath)) {
                                SystemAppUtil.installAPK(getContext(), new File(dowmManageFilePath));
                            } else {
                                // A signature mismatch is treated as a failed download, so the
                                // next tap downloads the file again.
                                mDownstate = DownState.Fail;
                                mDownFileTvTitle.setText(R.string.down_fail_click_reload);
                                mDownFileBt.setText(R.string.sure);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
