// Stand-in for Qiniu's Android upload SDK. The served SDK picks its own upload hosts (and its DNS helper asks
// fixed public addresses), so this one sends each file to one upload address as an HTTP multipart/form-data
// POST with the fields token, key and file, on a background thread, and tells the completion handler on the
// main thread: the server answers 200 with JSON {"key":...,"hash":...}, or an error status with {"error":...}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UploadManager {
    /** The same address as com.te.iol8.telibrary.base.APIConfig.HTTPURL_UPLOAD. */
    static final String DEFAULT_UPLOAD_HOST = "http://upload.qiniu.com";

    private static volatile String uploadHost;

    /**
     * Hook for runs and tests: send uploads to this address (scheme, host and port, e.g. a local server's),
     * whatever the configuration says; null goes back to the default host.
     */
    public static void setUploadHost(String url) {
        uploadHost = url;
    }

    private final Configuration config;
    private final OkHttpClient client;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "qiniu-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        executor.execute(() -> {
            ResponseInfo info;
            JSONObject answer = null;
            try {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token);
                if (key != null) {
                    form.addFormDataPart("key", key);
                }
                form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                Request request = new Request.Builder().url(uploadUrl()).post(form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    answer = parse(text);
                    String error = null;
                    if (response.code() != 200) {
                        error = answer != null && answer.has("error") ? answer.optString("error") : response.code() + " " + response.message();
                    }
                    info = new ResponseInfo(response.code(), error);
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, e.toString());
            }
            ResponseInfo result = info;
            JSONObject response = answer;
            mainHandler.post(() -> handler.complete(key, result, response));
        });
    }

    private String uploadUrl() {
        String host = uploadHost;
        if (host != null) {
            return host;
        }
        return config.useHttps ? DEFAULT_UPLOAD_HOST.replaceFirst("^http:", "https:") : DEFAULT_UPLOAD_HOST;
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
