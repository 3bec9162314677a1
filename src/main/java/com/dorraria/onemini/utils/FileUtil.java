/*
 * Static file helpers for reading a stream as text, creating, writing, appending, copying and
 * deleting files, and measuring file and directory sizes by recursion. The write helpers log an
 * IOException and return normally; readInStream throws it and copyFile returns false. getDirSize
 * feeds getFileOrFilesSize, and formatFileSize turns a byte count into text with one decimal
 * place.
 */
package com.dorraria.onemini.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读出输入流的全部文本（UTF-8），读完关闭流
     */
    public static String readInStream(InputStream inStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes only after all bytes are collected, so a multi-byte UTF-8 character split
            // across two 1024-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws, so the caller must not use it
            // afterwards.
            inStream.close();
        }
    }

    /**
     * 在目录 dir 下建文件 name（目录不存在先建）；文件已存在时原样返回，不清空内容
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // An existing file is returned untouched. If createNewFile fails, the error is logged and
        // the File is still returned.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 把输入流写入文件 path（覆盖），写完关闭流
     */
    public static void writeToFile(String path, InputStream is) {
        // FileOutputStream without append mode truncates any existing content first.
        try (OutputStream os = new FileOutputStream(path)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The input is closed in finally whether copying succeeds or not; the output
                // closes through try-with-resources.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把字节写入文件 path（覆盖）
     */
    public static void saveFile(String path, byte[] data) {
        try (OutputStream os = new FileOutputStream(path)) {
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在文件末尾追加一行文本
     */
    public static void writeStringToFile(File file, String content) {
        // Append mode (true) with UTF-8 encoding. Each call opens and closes the file and writes
        // the content followed by "\n".
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 路径或 url 的最后一段（文件名）；空路径返回 ""
     */
    public static String getFileName(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so the whole string is returned; a trailing
        // slash gives "".
        return pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
    }

    /**
     * 文件名，不带扩展名
     */
    public static String getFileNameNoFormat(String pathOrUrl) {
        String name = getFileName(pathOrUrl);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" stays ".nomedia"; "a.b.wav" gives
        // "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean fileIsExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Only regular files are deleted; a directory at that path is left alone.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 删除目录下的 .pcm 文件
     */
    public static void deletePcm(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The match ignores case and looks only at the top level of dir; subdirectories are
            // not searched. A null listing, for a missing or unreadable dir, does nothing.
            if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".pcm")) {
                file.delete();
            }
        }
    }

    /**
     * 复制文件，成功返回 true
     */
    public static boolean copyFile(String fromPath, String toPath) {
        // Both streams close through try-with-resources, and the target is overwritten. A missing
        // source or a write error returns false.
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 目录（含子目录）下所有文件的字节数
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A file returns its own length. A directory sums its children recursively, and a
        // directory whose listing is null counts as 0.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 目录（含子目录）下扩展名为 type 的文件的字节数，例如 getTypeDirSize(dir, "wav")
     */
    public static long getTypeDirSize(File dir, String type) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        // type is given without the dot, and the match ignores case, so "wav" matches "A.WAV".
        String suffix = "." + type.toLowerCase(Locale.ROOT);
        for (File file : files) {
            if (file.isDirectory()) {
                size += getTypeDirSize(file, type);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(suffix)) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 字节数 size 是否超过 limitMb 兆
     */
    public static boolean judgeFileSize(long size, int limitMb) {
        // 1024L promotes the product to long before multiplying, so a large limitMb cannot
        // overflow int; 5 → 5,242,880 bytes.
        return size > limitMb * 1024L * 1024L;
    }

    /**
     * 文件或目录的大小，sizeType：1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = getDirSize(new File(path));
        switch (sizeType) {
            case 2:
                return size / 1024.0;
            case 3:
                return size / 1048576.0;
            case 4:
                return size / 1073741824.0;
            default:
                // Any sizeType other than 2–4 returns plain bytes.
                return size;
        }
    }

    /**
     * 字节数转成便于阅读的文字，例如 "1.5MB"
     */
    public static String formatFileSize(long size) {
        // Uses binary units: 1536 → "1.5KB" and 1,572,864 → "1.5MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1073741824) {
            return String.format(Locale.US, "%.1fMB", size / 1048576.0);
        }
        return String.format(Locale.US, "%.1fGB", size / 1073741824.0);
    }
}
