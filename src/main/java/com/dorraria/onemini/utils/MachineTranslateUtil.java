/*
 * Turns text into speech audio, saves it as an MP3 file and reports the file path through a
 * listener. A single lazily created instance holds the speech subscription key, which the
 * constructor may replace with a key from the stored configuration JSON. getVoice runs two chained
 * HTTP calls on the IO scheduler: it first fetches an access token, then posts SSML built by
 * SSMLUtil, and it delivers results on the Android main thread. A new getVoice call cancels any
 * request still in flight. getVoiceBySdk does the same work through a Synthesizer after a
 * connectivity check and calls the listener on the caller's thread.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.common.bean.ConfigBean;
import com.dorraria.onemini.http.RankConverterFactory;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OneServiceApi;
import com.dorraria.onemini.tts.Synthesizer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class MachineTranslateUtil {
    private Synthesizer m_syn;
    /**
     * Static and shared by both synthesis paths. The constructor replaces it when the stored
     * configuration carries a non-empty speech key; otherwise the initial value stays.
     */
    private static String TTSKEY="YOUR_TTS_SUBSCRIPTION_KEY";
    private final Gson mGson;
    /**
     * Subscription of the latest getVoice request, kept so that the next call can cancel it before
     * starting.
     */
    private Disposable mTtsDisposable;

    /**
     * Private, so instances come only from the holder. A missing or empty "Configuration_data"
     * entry, or a config without config data, leaves TTSKEY unchanged.
     */
    private MachineTranslateUtil() {
        mGson = new Gson();
        String data = PreferenceHelper.readString("Configuration_data", "");
        ConfigBean configBean;
        if (!TextUtils.isEmpty(data)) {
            configBean = mGson.fromJson(data, ConfigBean.class);
            ConfigBean.ConfigDataBean configDataBean = configBean.getConfigData();
            if (configDataBean!=null){
                if (!TextUtils.isEmpty(configDataBean.getSpeechKey())){
                    TTSKEY = configDataBean.getSpeechKey();
                }
            }
        }
    }

    /**
     * The holder class is initialized, and the constructor runs, on the first call here. JVM class
     * initialization makes this happen only once, even with concurrent callers.
     */
    public static MachineTranslateUtil getInstance() {
        return MachineTransHolder.MACHINE_TRANS_MANAGER_INSTANCE;
    }


    public static class MachineTransHolder {
        private static final MachineTranslateUtil MACHINE_TRANS_MANAGER_INSTANCE = new MachineTranslateUtil();
    }

    /**
     * 语音合成
     */
    public void getVoice(final String language, final String lange, final String text, OnTtsListener onTtsListener) {
        // Disposing the previous subscription means its listener gets neither onSuccess nor
        // onFail.
        if (mTtsDisposable != null && !mTtsDisposable.isDisposed()) {
            mTtsDisposable.dispose();
        }
        String serviceUrl = "https://westus.api.cognitive.microsoft.com/sts/v1.0/issueToken";
        String content = SSMLUtil.forMatSsml(language, lange, text);
        // The timestamp prefix gives each call its own file name under RootConfig.TTS_PATH.
        final String fileName = System.currentTimeMillis() + "tts.mp3";
        HashMap<String,String> headers= new HashMap<>(16);
        headers.put("Ocp-Apim-Subscription-Key", TTSKEY);
        OneServiceApi service = ServiceFactory.getInstance().createService(OneServiceApi.class, RankConverterFactory.create());
        // 先获取 token，再用 token 请求语音合成
        service.getTts(serviceUrl, headers).subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<ResponseBody>>() {
                    // Receives the token string returned by the first call. It sends that token as
                    // a Bearer credential, together with the SSML body and the requested MP3
                    // output format.
                    @Override
                    public Observable<ResponseBody> apply(String s) throws Exception {
                        Map<String, String> headers = new HashMap();
                        headers.put("Content-Type", "application/ssml+xml; charset=utf-8");
                        headers.put("X-Microsoft-OutputFormat", "audio-16khz-64kbitrate-mono-mp3");
                        headers.put("User-Agent", "onemini");
                        headers.put("Authorization", "Bearer " + s);
                        return service.tTs("https://westus.tts.speech.microsoft.com/cognitiveservices/v1", headers, content);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mTtsDisposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Copies the response stream into a newly created file; the listener then
                        // gets that file's absolute path.
                        InputStream is = responseBody.source().inputStream();
                        String localStr = FileUtil.createFile(RootConfig.TTS_PATH, fileName).getAbsolutePath();
                        FileUtil.writeToFile(localStr, is);
                        try {
                            LogUtils.i(responseBody.bytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onTtsListener.onSuccess(localStr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener receives only the throwable's message, which can be null.
                        onTtsListener.onFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 语音合成
     */
    public void getVoiceBySdk(final String language, final String lange, final String text, OnTtsListener onTtsListener) {
        // Created once with the key current at that moment; later calls reuse this instance.
        if (m_syn == null) {
            m_syn = new Synthesizer(TTSKEY);
        }
        m_syn.SetServiceStrategy(Synthesizer.ServiceStrategy.AlwaysService);
        // Without a connection, the listener fails with the localized network error and nothing is
        // sent.
        if (!NetWorkUtils.isConnectedByState(OneApplication.getAppContext())) {
            onTtsListener.onFail(OneApplication.getAppContext().getString(R.string.default_net_error));
            return;
        }
        final String fileName = System.currentTimeMillis() + "tts.mp3";
        String content = SSMLUtil.forMatSsml(language, lange, text);
        byte[] audio = m_syn.SpeakSSML(content);
        // A null result is reported as a failure with an empty message. Otherwise the bytes are
        // saved to a new file and its path is passed on.
        if (audio != null) {
            String path = FileUtil.createFile(RootConfig.TTS_PATH, fileName).getAbsolutePath();
            FileUtil.saveFile(path, audio);
            onTtsListener.onSuccess(path);
        } else {
            onTtsListener.onFail("");
        }

    }

    public void tanslateTextContent(final Context context, String string, String enBaseUrl, String zhBaseUrl, OnMachineTranlateListener onTtsListener) {
    }

    /**
     * Callback for both synthesis methods: a local file path on success, or a message on failure.
     */
    public interface OnTtsListener {
        void onSuccess(String localPath);

        void onFail(String msg);
    }


    public interface OnMachineTranlateListener {
        void onSuccess(String localPath);

        void onFail();
    }
}
