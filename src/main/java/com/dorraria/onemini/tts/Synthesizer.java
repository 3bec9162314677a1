/*
 * Turns SSML into audio through two HTTP calls on one shared daemon thread. getToken exchanges the
 * subscription key for a bearer token that is cached for 9 minutes, and synthesize posts the SSML
 * with that token. Because every call runs on that single executor, requests are serialized and
 * the token fields are touched only from that thread.
 */
package com.dorraria.onemini.tts;

import com.dorraria.onemini.http.OneUrlConstant;
import com.dorraria.onemini.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Microsoft 语音合成（REST）：用订阅key换取访问令牌（有效10分钟，9分钟内复用），再把SSML发给合成服务，
 * 返回 mp3 音频（audio-16khz-64kbitrate-mono-mp3）。
 * SpeakSSML 会阻塞调用线程直到得到结果，请求本身在合成线程上进行，主线程调用也不会在主线程上联网。
 */
public class Synthesizer {
    private static final String TAG = "Synthesizer";
    /**
     * 9 * 60 * 1000 = 540000 ms; a token older than this is fetched again.
     */
    private static final long TOKEN_LIFETIME_MS = 9 * 60 * 1000L;
    private static final long TIMEOUT_SECONDS = 30;
    private static final MediaType SSML = MediaType.parse("application/ssml+xml; charset=utf-8");
    /**
     * A single thread keeps token refreshes in order, and the daemon flag keeps this thread from
     * holding up JVM exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Synthesizer");
        t.setDaemon(true);
        return t;
    });

    public enum ServiceStrategy {
        /**
         * 总是使用云端合成
         */
        AlwaysService
    }

    private final String apiKey;
    private final OkHttpClient client;
    private ServiceStrategy serviceStrategy = ServiceStrategy.AlwaysService;
    private String audioOutputFormat = AudioOutputFormat.Audio16Khz64KBitRateMonoMp3;
    private String token;
    private long tokenTime;

    public Synthesizer(String apiKey) {
        this.apiKey = apiKey;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public void SetServiceStrategy(ServiceStrategy eServiceStrategy) {
        serviceStrategy = eServiceStrategy;
    }

    /**
     * @return 合成的音频，失败时为 null
     */
    public byte[] SpeakSSML(final String ssml) {
        try {
            Future<byte[]> future = EXECUTOR.submit(() -> synthesize(ssml));
            // Waits twice the read timeout, 60 s. On timeout or any failure it returns null while
            // the submitted task keeps running, so the next call queues behind it.
            return future.get(2 * TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogUtils.e(TAG, "SpeakSSML: " + e);
        }
        return null;
    }

    private byte[] synthesize(String ssml) throws IOException {
        String accessToken = getToken();
        if (accessToken == null) {
            return null;
        }
        Request request = new Request.Builder()
                .url(OneUrlConstant.HTTPURL_TTS)
                .header("X-Microsoft-OutputFormat", audioOutputFormat)
                .header("Authorization", "Bearer " + accessToken)
                .header("User-Agent", "onemini")
                .post(RequestBody.create(SSML, ssml.getBytes(StandardCharsets.UTF_8)))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A 401 clears the cached token, so the next call fetches a new one instead of reusing
            // the rejected token for up to 9 minutes.
            if (!response.isSuccessful() || body == null) {
                LogUtils.e(TAG, "synthesis failed: " + response.code());
                if (response.code() == 401) {
                    token = null;
                }
                return null;
            }
            return body.bytes();
        }
    }

    private String getToken() throws IOException {
        // Example: a token taken 8 minutes ago is reused; at 9 minutes or more a new one is
        // requested.
        if (token != null && System.currentTimeMillis() - tokenTime < TOKEN_LIFETIME_MS) {
            return token;
        }
        Request request = new Request.Builder()
                .url(OneUrlConstant.HTTPURL_TOKEN)
                .header("Ocp-Apim-Subscription-Key", apiKey == null ? "" : apiKey)
                .post(RequestBody.create(null, new byte[0]))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtils.e(TAG, "issueToken failed: " + response.code());
                return null;
            }
            // The token is stored only after a successful response; a failure keeps any older
            // token, which is not reused once it has expired.
            token = body.string().trim();
            tokenTime = System.currentTimeMillis();
            return token;
        }
    }
}
