/*
 * Compresses a picture into a JPEG whose long side is at most 1280 px, saves it under a
 * millisecond-timestamp name in a target directory, and reports the result on the main thread; it
 * also copies a picture to an album path. compressToAssignSize starts a worker thread that runs
 * compress. compress decodes with power-of-two sampling, then builds one matrix that scales to the
 * exact limit and rotates by the EXIF angle from readPictureDegree. It then lowers the JPEG
 * quality in steps of 10 until the output is no larger than 200 KB or quality reaches 10. Both the
 * saved path and any exception reach the caller's callback through a Handler on the main looper.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.dorraria.onemini.utils.inter.ImageCompressCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 压缩后的长边上限（px）
     */
    private static final int MAX_SIDE = 1280;
    /**
     * 压缩后的文件大小上限（KB）
     */
    private static final int MAX_SIZE_KB = 200;

    /**
     * 把图片 srcPath 压成长边不超过 1280px、不超过 200KB 的 jpg，存进目录 targetDir；
     * 在后台线程压缩，在主线程回调 success(保存路径) 或 fail(原因)
     */
    public static void compressToAssignSize(Context context, final String srcPath, final String targetDir,
                                            final ImageCompressCallBack callBack) {
        // The Handler is bound to the main looper rather than to the calling thread, so success
        // and fail always run on the UI thread, whichever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from compress, including the IOException raised for a file
                    // that is not an image, is caught and passed to fail instead of ending the
                    // worker thread.
                    final String savePath = compress(srcPath, targetDir);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success(savePath);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null",
                            // so fail never receives null.
                            callBack.fail(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String compress(String srcPath, String targetDir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the bounds, filling outWidth and outHeight without allocating
        // pixels; a file that is not a decodable image leaves them non-positive and is rejected
        // just below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + srcPath);
        }
        int sampleSize = 1;
        // Doubles the sample size only while the sampled long side would stay at or above 1280, so
        // the decoded bitmap is never smaller than the limit. Example: a 5000 px long side gives
        // 5000/2 = 2500 ≥ 1280, so the size becomes 2; then 5000/4 = 1250 < 1280 stops the loop,
        // and the image decodes at about 2500 px.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + srcPath);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (longSide > MAX_SIDE) {
            // The matrix then scales the rest of the way exactly: for a 2500 px long side, scale =
            // 1280/2500 = 0.512, which gives 1280.
            float scale = (float) MAX_SIDE / longSide;
            matrix.postScale(scale, scale);
        }
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            // The rotation is applied after the scale; for 90 or 270 degrees the width and height
            // swap, but the long side stays at the limit.
            matrix.postRotate(degree);
        }
        // A new filtered bitmap is made only when a scale or rotation was set; otherwise the
        // decoded bitmap is encoded as it is.
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality goes 90, 80, … down to 10. The check uses whole kilobytes, so anything up to 200
        // KB plus 1023 bytes passes. If quality 10 is still larger, that output is saved.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg", created in the directory
        // made just above.
        File target = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(target)) {
            // The finished JPEG is held in memory and written to the file in a single call; the
            // stream closes through try-with-resources.
            baos.writeTo(fos);
        }
        return target.getAbsolutePath();
    }

    /**
     * 照片的 EXIF 旋转角度
     */
    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF orientation to clockwise degrees. Mirrored orientations, a missing tag
            // and an unreadable file all give 0, so no rotation is applied.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 把图片 srcPath 复制到相册路径 targetPath（目录不存在先建），成功返回 true；耗时，在子线程调用
     */
    public static boolean movePictureToAlbum(String srcPath, String targetPath) {
        // Only the parent directory is created here. The return value is FileUtil.copyFile's
        // result, which is false on any IOException.
        File parent = new File(targetPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return FileUtil.copyFile(srcPath, targetPath);
    }
}
