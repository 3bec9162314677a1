/*
 * Writes queued PCM chunks to a file on its own thread and calls a finish listener once the file
 * is closed. Producers call add from another thread. add appends to a session list and moves the
 * whole session into the cache list only when the cache is empty, so the writer drains one batch
 * while the next one builds up. disableWriting ends the loop; run then writes whatever is left,
 * closes the stream and notifies the listener.
 */
package com.dorraria.onemini.mtim.manager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PcmBufferRunnable implements Runnable {
    private BufferedOutputStream bos;
    private List<byte[]> bufferListSession = Collections.synchronizedList(new ArrayList<byte[]>());
    private List<byte[]> bufferListCache = Collections.synchronizedList(new ArrayList<byte[]>());
    //写入文件的线程使用
    private volatile boolean writingAbble = true;

    private OnPcmBufferFinishListener onPcmBufferFinishListener;

    public PcmBufferRunnable(File file, OnPcmBufferFinishListener listener) {
        super();
        this.onPcmBufferFinishListener = listener;
        // If the file cannot be opened, bos stays null; run then only sleeps until disabled and
        // skips the finish callback.
        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            bos = new BufferedOutputStream(fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提供一个方法，用于结束写入循环。
    public void disableWriting() {
        this.writingAbble = false;
    }

    public void add(byte[] bytes) {
        bufferListSession.add(bytes);
        // Example: while the cache still holds three chunks, new chunks wait in the session; the
        // first add after the cache empties moves all of them over at once.
        if (bufferListCache.size() < 1) {
            bufferListCache.addAll(bufferListSession);
            bufferListSession.clear();
        }
    }

    @Override
    public void run() {
        // Captured before the stream is set to null below, so the callback fires only when a
        // stream was actually opened.
        boolean opened = bos != null;
        while (writingAbble) {
            int cacheSize = bufferListCache.size();
            if (bos != null && cacheSize > 0) {
                try {
                    byte[] obuffer = bufferListCache.remove(0);
                    bos.write(obuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(10); // 没有数据时等一下，不空转
                } catch (InterruptedException e) {
                    // An interrupt ends the loop early but still falls through to the final drain
                    // and close.
                    break;
                }
            }
        }

        // 写入剩余的缓存数据
        if (bufferListSession.size() > 0) {
            bufferListCache.addAll(bufferListSession);
            bufferListSession.clear();
        }
        int cacheSize = bufferListCache.size();
        if (cacheSize > 0) {
            for (int i = 0; i < cacheSize; i++) {
                byte[] obuffer = bufferListCache.get(i);
                if (bos != null) {
                    try {
                        bos.write(obuffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (bos != null) {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bos = null;
        bufferListCache.clear();

        if (opened && onPcmBufferFinishListener != null) {
            onPcmBufferFinishListener.onPcmBufferFinish();
        }
    }

    public interface OnPcmBufferFinishListener {
        void onPcmBufferFinish();
    }
}
