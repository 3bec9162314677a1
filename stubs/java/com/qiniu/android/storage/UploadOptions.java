// Stand-in for Qiniu's Android upload SDK (the served SDK picks its own upload hosts): per-upload options.
// Every caller passes null, so it holds none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
