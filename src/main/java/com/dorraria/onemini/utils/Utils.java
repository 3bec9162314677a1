/*
 * Provides stand-alone helpers for screen metrics, bitmap rotation, size-bounded JPEG compression,
 * cache-directory choice and time formatting. formatDuration2 delegates to formatDuration for an
 * hour or more; the other methods are independent.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用通用工具：屏幕尺寸、图片处理、时长格式化
 */
public class Utils {

    /**
     * 屏幕宽度（px）
     */
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // 0 means the platform dimension was not found, so the method returns 0 instead of
        // throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设备是否有摄像头
     */
    public static boolean checkCameraHardware(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 图片顺时针旋转 degrees 度；0 度返回原图
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including -360, returns the same bitmap object; other angles
        // produce a new bitmap.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片压到 maxKb 千字节以内（JPEG，先降质量，不够再缩小尺寸）
     */
    public static Bitmap compress(Bitmap bitmap, double maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps 100, 90, ..., 10; the loop stops at 10 even if the data is still over
        // maxKb.
        while (baos.size() / 1024.0 > maxKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        Bitmap result = bitmap;
        // Reached only when quality alone was not enough: each pass scales both sides by
        // sqrt(maxKb / currentKb). Example: 400 KB against a 100 KB limit gives scale 0.5, so
        // 2000x1000 becomes 1000x500. The 1-pixel guard ends the loop if the limit cannot be met.
        while (baos.size() / 1024.0 > maxKb && result.getWidth() > 1 && result.getHeight() > 1) {
            double scale = Math.sqrt(maxKb / (baos.size() / 1024.0));
            result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * scale)),
                    Math.max(1, (int) (result.getHeight() * scale)), true);
            baos.reset();
            result.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The result is decoded from the final JPEG bytes, so it carries the compression loss; the
        // input bitmap is not recycled.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 缓存目录下的子目录 uniqueName：外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        // getExternalCacheDir can still return null, which the next check sends to the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only builds the File; the subdirectory is not created here.
        return new File(cacheDir, uniqueName);
    }

    /**
     * 秒数转成 "HH:mm:ss"
     */
    public static String formatDuration(long seconds) {
        // Example: 3725 s gives 01:02:05; hours are not capped, so 360000 s prints 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 秒数转成时长文字：不到一小时 "mm:ss"，否则 "HH:mm:ss"
     */
    public static String formatDuration2(int seconds) {
        if (seconds < 3600) {
            // Example: 125 s gives 02:05.
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
        return formatDuration(seconds);
    }

    /**
     * 秒数转成 "mm:ss"（分钟可超过 59）
     */
    public static String formatDurationToM(long seconds) {
        // Example: 3725 s gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 录音的名字：录音开始时间 "yyyy-MM-dd HH:mm"
     */
    public static String saveRecordName(long millisecond) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millisecond));
    }
}
