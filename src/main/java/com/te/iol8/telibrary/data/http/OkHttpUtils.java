/*
 * Wraps one shared OkHttp client for asynchronous GET and form POST requests, multipart file
 * uploads with optional upload progress, and GET or POST downloads that stream a response body
 * into a local file. Every public method builds a Request, creates a Call on the single client
 * and, except the callback-free post overload, enqueues it, so results arrive on OkHttp's worker
 * threads through the Callback or OKFileCallBack supplied. Uploads wrap the file in a multipart
 * form whose file part is named "file". The progress variants wrap the file in a counting
 * RequestBody or count bytes while copying the response.
 */
package com.te.iol8.telibrary.data.http;

import com.te.iol8.telibrary.interf.OKFileCallBack;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OkHttpUtils {

    /**
     * Built once in the private constructor and reused by every request, so all calls share its
     * connection pool and timeouts.
     */
    private OkHttpClient okHttpClient;
    private static final int TIME_OUT = 20;
    /**
     * Created eagerly when the class loads, so getOkHttp never returns null and needs no locking.
     */
    private static OkHttpUtils okHttp = new OkHttpUtils();

    /**
     * Connect and read timeouts are 20 seconds each; the write timeout is left at the builder's
     * default.
     */
    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder().
                connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getOkHttp() {
        return okHttp;
    }

    /**
     * Enqueues at once and returns the Call so the caller can cancel it; the callback runs on an
     * OkHttp worker thread, not the caller's thread.
     */
    public Call get(String url, Callback callback) {
        Request request = new Request.Builder().
                url(url).
                build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same as the plain get, but each map entry is appended to the URL as a query parameter before
     * the request is sent.
     */
    public Call get(String url, HashMap<String, String> params, Callback callback) {
        Request request = setGetParmas(new Request.Builder().
                url(url), params).
                build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    private Request.Builder setGetParmas(Request.Builder requestBuilder, HashMap<String, String> params) {
        // A throwaway Request is built only to obtain the parsed HttpUrl, so an invalid url string
        // fails here with IllegalArgumentException.
        HttpUrl.Builder urlBuilder = requestBuilder.build().url().newBuilder();
        // params must not be null; fileDownGet sends null maps to the one-argument get instead.
        // HashMap order decides the order of the query parameters, so it is not fixed.
        Iterator ite = params.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            urlBuilder.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        // Replaces the builder's URL with the one carrying the query string; addQueryParameter
        // does the percent-encoding.
        return requestBuilder.url(urlBuilder.build());
    }


    /**
     * Sends the map as an application/x-www-form-urlencoded body; a null map yields an empty form.
     */
    public Call post(String url, HashMap<String, String> params, Callback callback) {
        RequestBody body = setPostParmas(new FormBody.Builder(), params).build();
        Request request = new Request.Builder().
                url(url).
                post(body).
                build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * The body is the raw ttsTextContent as text/plain, and each headerParams entry becomes a
     * request header.
     */
    public Call postAddHeader(String url, HashMap<String, String> params, HashMap<String, String> headerParams, final String ttsTextContent, Callback callback) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/plain");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // String.getBytes() uses the platform default charset to encode the text.
                sink.write(ttsTextContent.getBytes());
            }
        };
        Request.Builder builder = new Request.Builder();
        if (headerParams != null) {
            Iterator ite = headerParams.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry entry = (Map.Entry) ite.next();
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        Request request = builder.url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Builds the same form POST as the overload above but does not enqueue it; the caller must run
     * execute() or enqueue() on the returned Call.
     */
    public Call post(String url, HashMap<String, String> params) {
        RequestBody body = setPostParmas(new FormBody.Builder(), params).build();
        Request request = new Request.Builder().
                url(url).
                post(body).
                build();
        Call call = okHttpClient.newCall(request);
        return call;
    }

    /**
     * Returns the builder untouched for a null map, so the POST goes out with an empty form body.
     */
    private FormBody.Builder setPostParmas(FormBody.Builder bodyBuilder, HashMap<String, String> params) {
        if (params == null) {
            return bodyBuilder;
        }
        Iterator ite = params.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            bodyBuilder.add((String) entry.getKey(), (String) entry.getValue());
        }
        return bodyBuilder;
    }

    /**
     * Uploads one file as a multipart form part named "file"; the body is read from disk only when
     * OkHttp writes the request.
     */
    public void upFile(String url, String filePath, Callback callback) {
        File file = new File(filePath);
        String fileName = FileUtil.getFileNameNoFormat(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // A fixed boundary string separates the parts instead of the random one MultipartBody
        // generates by default.
        RequestBody requestBody = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();

        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Text fields from params are added before the file part, so they come first in the body;
     * params must not be null here.
     */
    public void upFile(String url, HashMap<String, String> params, String filePath, Callback callback) {
        File file = new File(filePath);
        String fileName = FileUtil.getFileNameNoFormat(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM);
        bodyBuilder = setUpFileParmas(bodyBuilder, params);
        RequestBody requestBody = bodyBuilder.addFormDataPart("file", fileName, fileBody).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Same upload as the three-argument form, but reports progress, success and failure through
     * OKFileCallBack instead of a raw Callback.
     */
    public void upFile(String url, String filePath, final OKFileCallBack oKFileCallBack) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                oKFileCallBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed at once because only the status code is used; closing it
                // releases the connection.
                response.body().close();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reports fail.
                if (response.code() == 200) {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.success();
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        File file = new File(filePath);
        String fileName = FileUtil.getFileNameNoFormat(filePath);
        RequestBody fileBody = createCustomRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressListener() {
            @Override
            public void onProgress(long total, long current, boolean done) {
                if (oKFileCallBack != null) {
                    // current is the number of bytes not yet sent, so total minus current is the
                    // bytes written. For total 10000, after the first 2048-byte chunk current is
                    // 7952 and progress is 2048*100/10000 = 20.
                    oKFileCallBack.progress((int) ((total - current) * 100 / total));
                }
            }
        });
        RequestBody requestBody = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();

        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Progress-reporting upload with extra form fields, built the same way as the four-argument
     * Callback variant.
     */
    public void upFile(String url, HashMap<String, String> params, String filePath, final OKFileCallBack oKFileCallBack) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                oKFileCallBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().close();
                if (response.code() == 200) {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.success();
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        File file = new File(filePath);
        String fileName = FileUtil.getFileNameNoFormat(filePath);
        RequestBody fileBody = createCustomRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressListener() {
            @Override
            public void onProgress(long total, long current, boolean done) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.progress((int) ((total - current) * 100 / total));
                }
            }
        });
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM);
        bodyBuilder = setUpFileParmas(bodyBuilder, params);
        RequestBody requestBody = bodyBuilder.addFormDataPart("file", fileName, fileBody).build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Streams the file into the request in chunks and reports each chunk to the listener, which
     * lets upload progress be tracked.
     */
    private RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Reporting the file length lets OkHttp send a Content-Length header and gives
                // writeTo its total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long total = contentLength();
                    long current = contentLength();
                    long readCount = -1;
                    // Each read moves up to 2048 bytes into the buffer, and sink.write then drains
                    // exactly readCount bytes out, so the buffer is empty before the next read.
                    while ((readCount = source.read(buffer, 2048)) != -1) {
                        sink.write(buffer, readCount);
                        // Arguments are evaluated left to right, so current is reduced before the
                        // done test. With total 3000, reads of 2048 and 952 pass current 952 with
                        // done false, then 0 with done true.
                        listener.onProgress(total, current -= readCount, current == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is rethrown as an IOException to fit writeTo's signature;
                    // OkHttp then fails the call and onFailure runs.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    // The file source is closed whether the copy finished or threw.
                    closeQuietly(source);
                }
            }
        };
    }

    private interface ProgressListener {
        void onProgress(long total, long current, boolean done);
    }

    /**
     * Close errors are printed and swallowed so that cleanup in a finally block cannot replace the
     * original exception; null is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry becomes a plain text form-data part; a null map would throw here.
     */
    private MultipartBody.Builder setUpFileParmas(MultipartBody.Builder bodyBuilder, HashMap<String, String> params) {
        Iterator ite = params.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            bodyBuilder.addFormDataPart((String) entry.getKey(), (String) entry.getValue());
        }
        return bodyBuilder;
    }

    /**
     * Fire-and-forget GET: the outcome is only logged through TLog, and the response body is not
     * read.
     */
    public void fileDownGet(String url, final HashMap<String, String> params, String tarPath) {
        if (params == null) {
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TLog.error(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TLog.error("onResponse");
                }
            };
            get(url, callback);
        } else {
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TLog.error(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TLog.error("onResponse");
                }
            };
            get(url, params, callback);
        }
    }

    /**
     * Chooses the plain get when params is null, because setGetParmas cannot take a null map.
     */
    public void fileDownGet(String url, final HashMap<String, String> params, String tarPath, final Callback callback) {
        if (params == null) {
            get(url, callback);
        } else {
            get(url, params, callback);
        }
    }

    /**
     * Fire-and-forget form POST whose outcome is only logged through TLog.
     */
    public void fileDownPost(String url, final HashMap<String, String> params, String tarPath) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TLog.error(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TLog.error("onResponse");
            }
        };
        post(url, params, callback);
    }

    /**
     * Passes the request straight to the enqueuing post; the caller's callback gets the raw
     * response.
     */
    public void fileDownPost(String url, final HashMap<String, String> params, String tarPath, final Callback callback) {
        post(url, params, callback);
    }

    /**
     * Downloads by GET into tarPath and returns the Call so the caller can cancel it. Progress,
     * success and fail are all called on the OkHttp worker thread.
     */
    public Call fileDownGet(String url, final HashMap<String, String> params, final String tarPath, final OKFileCallBack oKFileCallBack) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Only status 200 is saved to disk; any other code reports fail without reading
                // the body.
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        long total = body.contentLength();
                        long finish = 0;

                        InputStream is = body.byteStream();

                        FileOutputStream fos = null;
                        try {
                            // FileOutputStream creates the target file or truncates an existing
                            // one; the parent directory must already exist.
                            fos = new FileOutputStream(new File(tarPath));

                            byte[] buf = new byte[1024];
                            int ch = -1;
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                                finish += ch;
                                // The division is done in float before scaling. For total 2048,
                                // after two 1024-byte chunks finish is 2048 and progress is 100;
                                // after one it is 50.
                                int progress = (int) (((float) finish / total) * 100);
                                if (oKFileCallBack != null) {
                                    oKFileCallBack.progress(progress);
                                }
                            }
                            // Streams are closed inside the try so that a close error also counts
                            // as a failure; the finally block's second close is harmless.
                            is.close();
                            fos.close();
                        } catch (IOException e) {
                            if (oKFileCallBack != null) {
                                oKFileCallBack.fail();
                            }
                            e.printStackTrace();
                            // Returning here skips the success call below, so a failed copy
                            // reports only fail.
                            return;
                        } finally {
                            closeQuietly(is);
                            closeQuietly(fos);
                        }

                        // Reached only when every byte was copied and both streams closed without
                        // error.
                        if (oKFileCallBack != null) {
                            oKFileCallBack.success();
                        }
                    } else {
                        if (oKFileCallBack != null) {
                            oKFileCallBack.fail();
                        }
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        if (params == null) {
            return get(url, callback);
        } else {
            return get(url, params, callback);
        }
    }

    /**
     * POST counterpart of the OKFileCallBack download above; it returns nothing, so this download
     * cannot be cancelled through a Call.
     */
    public void fileDownPost(String url, final HashMap<String, String> params, final String tarPath, final OKFileCallBack oKFileCallBack) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        long total = body.contentLength();
                        long finish = 0;
                        InputStream is = body.byteStream();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(new File(tarPath));
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                                finish += ch;
                                int progress = (int) (((float) finish / total) * 100);
                                if (oKFileCallBack != null) {
                                    oKFileCallBack.progress(progress);
                                }
                            }
                            is.close();
                            fos.close();
                        } catch (IOException e) {
                            if (oKFileCallBack != null) {
                                oKFileCallBack.fail();
                            }
                            e.printStackTrace();
                            return;
                        } finally {
                            closeQuietly(is);
                            closeQuietly(fos);
                        }
                        if (oKFileCallBack != null) {
                            oKFileCallBack.success();
                        }
                    } else {
                        if (oKFileCallBack != null) {
                            oKFileCallBack.fail();
                        }
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        // Uses the enqueuing post, so a null params map sends an empty form body.
        post(url, params, callback);
    }
}
