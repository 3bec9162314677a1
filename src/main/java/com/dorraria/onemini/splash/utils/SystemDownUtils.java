/*
 * Starts file downloads through the Android system download manager and later finds where a
 * finished download was stored. The download method saves each file under the app's annex
 * directory, named from the URL, and hands the returned id to the application object. The lookup
 * method takes such an id and reads the local path back from the download manager's records.
 */
package com.dorraria.onemini.splash.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.ToastUtil;

import java.io.File;

/**
 * Description：系统下载方法类
 */
public class SystemDownUtils {


    /**
     * Description：系统下载
     *
     * @param context 上下文
     * @param url     连接
     * @return 下载id，失败返回-1
     */
    public static long downManagerDownFile(Context context, String url) {
      // A null or empty URL is rejected before any system service is touched, with the same -1
      // failure value that the catch below leads to.
      if (TextUtils.isEmpty(url)) {
        return -1;
      }
      try {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        //设置是否允许手机在漫游状态下下载
        request.setAllowedOverRoaming(false);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置下载文件存放的路径，同时也可以调用request.setDestinationUri()来自定义。
        request.setDestinationUri(Uri.fromFile(new File(RootConfig.ANNEX_PATH, FileUtil.getFileName(url))));
        // 设置标题
        request.setTitle(FileUtil.getFileNameNoFormat(url));

        // enqueue returns the id the system assigns to this download, and the id is recorded on
        // the application object before it is returned to the caller.
        long id = downloadManager.enqueue(request);
        OneApplication.getAppContext().addDownFileID(id);
        return id;
      } catch (Exception e) {
        // Any failure while building or enqueueing the request only shows a busy-network toast,
        // and the caller learns of it through the -1 return.
        ToastUtil.showMessage(R.string.common_net_busy);
      }
      return -1;
    }

    /**
     * Description：获取下载文件路径
     *
     * @param dm         下载管理器
     * @param downLoadId id
     * @return {@link String}
     */
    public static String getDowmManageFilePath(DownloadManager dm, long downLoadId) {
      // 过滤条件
      DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
      Cursor cursor = null;
      // Stays empty when the id matches no row, so the caller gets an empty string rather than
      // null in that case.
      String strFilePath = "";
      try {
        cursor = dm.query(query);
        if (cursor != null && cursor.moveToFirst()) {
          String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
          int sdkVersion = Build.VERSION.SDK_INT;
          if (sdkVersion > 23) {
            if (uri != null) {
              strFilePath = Uri.parse(uri).getPath();
            }

          } else {
            String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

            strFilePath = path;
          }

        }
      } finally {
        // The cursor is closed even if the query throws, so no cursor is left open.
        if (cursor != null) {
          cursor.close();
        }
      }
      return strFilePath;
    }


}
