/*
 * Runs one continuous speech-translation session: a TranslationRecognizer reads from a
 * MicrophoneStream, and its interim results, final results, errors and session start and end
 * become numbered messages on a CallbackHandler (1 interim, 2 final, 4 error, 5 started, 6 ended).
 * startAudioTrans goes through init, which stores the key and region in static fields and then
 * builds the config and starts recognition. The flags isAsr, isLoading and isError are shared by
 * the SDK event listeners, endAsr and sendErrorCallback, and together they decide whether a start,
 * stop or error report goes ahead. startMonitor runs a separate timer that interim results keep
 * resetting.
 */
package com.dorraria.onemini.distinguish;

import android.os.Message;
import android.text.TextUtils;

import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.mtim.manager.MicrophoneStream;
import com.dorraria.onemini.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 微软的语音识别工具类
 */
public class MicroSoftAudioTranslation implements InterAsrMonitor {

    private MtMessageBean mtMessageBean;

    /**
     * Pairs the source text and the translated text under one id; it is the message obj for codes
     * 1 and 2.
     */
    static class AsrTextHolder {
        AsrText srcText;
        AsrText tarText;

        AsrTextHolder(AsrText srcText, AsrText tarText) {
            this.srcText = srcText;
            this.tarText = tarText;
        }
    }

    /**
     * Run by init once the key and region are stored.
     */
    private interface Callback {
        void onCallback();
    }

    /**
     * 源语言 zh-cn格式
     */
    private String mSrcLang;

    /**
     * 翻译的语言 en格式
     */
    private String mTarLang;

    /**
     * Replaced on each startRecognized, which closes the previous recognizer and audio config
     * first.
     */
    private TranslationRecognizer translationRecognizer;
    private AudioConfig audioConfig;
    public MicrophoneStream microphoneStream;
    /**
     * Set when the monitor observable is subscribed; recognizingResult pushes into it to reset the
     * timeout.
     */
    private ObservableEmitter<Integer> monitorEmitter;
    private Disposable monitorDisposable;

    /**
     * 语音配置
     */
    private SpeechTranslationConfig speechConfig;

    /**
     * 微软语音翻译配置token
     */
    private static String MICRO_SOFT_ASR_TOKEN;
    /**
     * Static, so every instance shares the key and region; init writes them before
     * createSpeechConfig reads them.
     */
    private static String SPEECH_REGION;

    private CallbackHandler callbackHandler;
    /**
     * Created when a session starts and nulled in mtStop; its last element is the id of the
     * utterance in progress.
     */
    private LinkedList<String> resultIds;

    /**
     * 正在识别
     */
    private boolean isAsr = false;

    /**
     * 识别异常
     */
    private boolean isError = false;

    /**
     * 正在加载
     */
    private boolean isLoading = false;

    /**
     * The callback runs synchronously here, so an exception from createSpeechConfig or
     * startRecognized lands in this catch too.
     */
    private void initTokenConfigs(final Consumer<TokenBean> callback) {
        try {
            TokenBean tokenBean = new TokenBean("YOUR_SPEECH_SUBSCRIPTION_KEY", "westus");
            callback.accept(tokenBean);
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
            // isError is cleared before reporting, so sendErrorCallback does not drop this error.
            isError = false;
            sendErrorCallback(ResultCode.ERROR_IO_EXCEPTION.getCode(), e.getMessage(), callbackHandler);
        }
    }

    /**
     * 初始化SDK
     */
    public void startAudioTrans(AudioTranslatedCallback audioCallback) {
        // The config must exist before startRecognized builds the recognizer from it.
        init(audioCallback, new Callback() {
            @Override
            public void onCallback() {
                createSpeechConfig();
                startRecognized();
            }
        });
    }

    /**
     * 创建语音配置类
     */
    private void createSpeechConfig() {
        speechConfig = SpeechTranslationConfig.fromSubscription(MICRO_SOFT_ASR_TOKEN, SPEECH_REGION);
        // Source language
        speechConfig.setSpeechRecognitionLanguage(mSrcLang);
        speechConfig.addTargetLanguage(mTarLang);
    }

    private void init(AudioTranslatedCallback audioCallback, final Callback callback) {
        // Ignores a second start while a session is running or still starting.
        if (isAsr || isLoading) {
            return;
        }
        isLoading = true;
        // A new handler on each start; every message of this session goes to it.
        callbackHandler = new CallbackHandler(audioCallback, this);
        //初始化配置
        initTokenConfigs(new Consumer<TokenBean>() {
            @Override
            public void accept(TokenBean bean) throws Exception {
                MICRO_SOFT_ASR_TOKEN = bean.key;
                SPEECH_REGION = bean.reg;
                callback.onCallback();
            }
        });
    }

    /**
     * 得到输入流
     */
    private MicrophoneStream createMicrophoneStream() {
        // Stops and closes the previous stream before the field is replaced.
        cleanMicStream();
        microphoneStream = new MicrophoneStream();
        return microphoneStream;
    }

    /**
     * 关闭输入流
     */
    public void cleanMicStream() {
        if (microphoneStream != null) {
            microphoneStream.stopRecord();
            microphoneStream.close();
        }
    }

    /**
     * 开始识别
     */
    private void startRecognized() {
        // Old SDK objects are closed before new ones are built, so a restart does not leave two
        // recognizers reading audio.
        if (translationRecognizer != null) {
            translationRecognizer.close();
            translationRecognizer = null;
        }
        if (audioConfig != null) {
            audioConfig.close();
            audioConfig = null;
        }
        audioConfig = AudioConfig.fromStreamInput(createMicrophoneStream());
        translationRecognizer = new TranslationRecognizer(speechConfig, audioConfig);

        translationRecognizer.recognizing.addEventListener(new EventHandler<TranslationRecognitionEventArgs>() {
            @Override
            public void onEvent(Object s, TranslationRecognitionEventArgs e) {
                // Only TranslatingSpeech counts as an interim result; empty text is dropped, and
                // so is anything after an error.
                if (e.getResult().getReason() == ResultReason.TranslatingSpeech) {
                    String text = e.getResult().getText();
                    if (TextUtils.isEmpty(text) || isError) {
                        return;
                    }
                    Map<String, String> translationMap = e.getResult().getTranslations();
                    String translationText = getTranslationText(translationMap, mTarLang);
                    recognizingResult(text, translationText);
                }
            }
        });

        translationRecognizer.recognized.addEventListener(new EventHandler<TranslationRecognitionEventArgs>() {
            @Override
            public void onEvent(Object s, TranslationRecognitionEventArgs e) {
                // A final result uses the same filter; a NoMatch becomes an error, which also ends
                // the session through endAsr.
                if (e.getResult().getReason() == ResultReason.TranslatedSpeech) {
                    String text = e.getResult().getText();
                    if (TextUtils.isEmpty(text) || isError) {
                        return;
                    }
                    Map<String, String> translationMap = e.getResult().getTranslations();
                    String translationText = getTranslationText(translationMap, mTarLang);
                    recognizedResult(text, translationText);
                } else if (e.getResult().getReason() == ResultReason.NoMatch) {
                    sendErrorCallback(ResultCode.ERROR_ASR_NO_MATCH.getCode(), ResultReason.NoMatch.name(), callbackHandler);
                }
            }
        });

        translationRecognizer.canceled.addEventListener(new EventHandler<TranslationRecognitionCanceledEventArgs>() {
            @Override
            public void onEvent(Object s, TranslationRecognitionCanceledEventArgs e) {
                System.out.println("CANCELED: Reason=" + e.getReason());

                // Only an Error cancellation is reported; other reasons are only printed.
                if (e.getReason() == CancellationReason.Error) {
                    System.out.println("CANCELED: ErrorDetails=" + e.getErrorDetails());
                    sendErrorCallback(ResultCode.ERROR_ASR_INTERRUPT.getCode(), e.getErrorDetails(), callbackHandler);
                    speechConfig.close();
                }
            }
        });

        translationRecognizer.sessionStarted.addEventListener(new EventHandler<SessionEventArgs>() {
            @Override
            public void onEvent(Object s, SessionEventArgs e) {
                System.out.println("\n    Session started event.");
                // A session counts as running only from here, so isLoading covers the gap after
                // the asynchronous start. Ids and the error flag are reset for the new session.
                isAsr = true;
                isLoading = false;
                if (resultIds == null) {
                    resultIds = new LinkedList<>();
                }
                isError = false;
                resultIds.clear();
                Message message = callbackHandler.obtainMessage();
                // 识别开始
                message.what = 5;
                message.sendToTarget();
            }
        });
        translationRecognizer.sessionStopped.addEventListener(new EventHandler<SessionEventArgs>() {
            @Override
            public void onEvent(Object s, SessionEventArgs e) {
                System.out.println("\n    Session stopped event.   " + e.getSessionId());
                // Closes the config and then lets mtStop send the end message.
                speechConfig.close();
                mtStop();
            }
        });

        translationRecognizer.startContinuousRecognitionAsync();
    }

    /**
     * 取翻译结果中的最后一个译文
     */
    private String getTranslationText(Map<String, String> translationMap, String tarLang) {

        // Returns the value of the last entry the map iterates over, or null for an empty map.
        // With the one target language added in createSpeechConfig, that value is its translation.
        String result = null;
        for (Map.Entry<String, String> entry : translationMap.entrySet()) {
            String key = entry.getKey();
            result = entry.getValue();
        }
        return result;
    }

    private void recognizedResult(String srcText, String tarTexts) {
        // Takes the id that the interim results of this utterance used; if there were none, a
        // random id is used. For example, interims carry id A, this final carries A and appends B,
        // and the next utterance's interims then carry B.
        String id = resultIds.isEmpty() ? UUID.randomUUID().toString() : resultIds.getLast();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Appended before the message is sent, so the next utterance starts with a fresh id.
        resultIds.add(UUID.randomUUID().toString());
        try {
            String newSrc = srcText;
            AsrText srcAsrText = new AsrText(id, newSrc);

            String newTar = tarTexts;
            AsrText tarAsrText = new AsrText(id, newTar);

            Message message = callbackHandler.obtainMessage();
            // 识别完成
            message.what = 2;
            message.obj = new AsrTextHolder(srcAsrText, tarAsrText);
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorCallback(ResultCode.ERROR_IO_EXCEPTION.getCode(), e.getMessage(), callbackHandler);
        }
    }

    private void recognizingResult(String srcText, String tarText) {
        String id = null;
        // The first interim of a session creates the id and stores it for the final result to
        // reuse.
        if (resultIds.size() == 0) {
            id = UUID.randomUUID().toString();
            resultIds.add(id);
        } else {
            id = resultIds.getLast();
        }
        String newSrc = srcText;
        AsrText srcAsrText = new AsrText(id, newSrc);

        String newTar = tarText;
        AsrText tarAsrText = new AsrText(id, newTar);


        Message message = callbackHandler.obtainMessage();
        // 识别中
        message.what = 1;
        message.obj = new AsrTextHolder(srcAsrText, tarAsrText);
        message.sendToTarget();

        // Each interim result restarts the monitor's 600-second timeout.
        if (monitorEmitter != null && !monitorEmitter.isDisposed()) {
            monitorEmitter.onNext(1);
        }

    }


    /**
     * Acts only if a session was marked started. After an error, message 6 is skipped because
     * message 4 has already been sent.
     */
    private void mtStop() {
        if (isAsr) {
            isAsr = false;
            isLoading = false;
            resultIds.clear();
            resultIds = null;
            if (!isError) {
                Message message = callbackHandler.obtainMessage();
                // 识别结束
                message.what = 6;
                message.sendToTarget();
            }
        }
    }

    /**
     * 结束对话
     */
    private Disposable endSub;

    /**
     * While a stop is already in progress, a second call is ignored. While running, it asks the
     * SDK to stop, and sessionStopped then runs mtStop. After an error it only clears isAsr. If
     * the session has not started yet, it polls instead.
     */
    public void endAsr() {
        if (isLoading && isAsr) {
            return;
        }
        if (isAsr) {
            if (isError) {
                isAsr = false;
            } else if (translationRecognizer != null) {
                isLoading = true;
                translationRecognizer.stopContinuousRecognitionAsync();
            } else {
                isAsr = false;
            }
            cleanMicStream();
        } else {
            // Disposes any earlier poll so that only one waits at a time.
            if (endSub != null && !endSub.isDisposed()) {
                endSub.dispose();
            }
            // Ticks 0 to 4 come 500 ms apart; the first tick that finds isAsr true calls endAsr
            // again, except tick 4. For example, a session that starts at 700 ms is stopped at
            // tick 2 (1000 ms); one that starts only at 1900 ms is caught at tick 4 and left
            // running.
            endSub = Observable.intervalRange(0, 5, 0, 500, TimeUnit.MILLISECONDS)
                    .filter(new Predicate<Long>() {
                        @Override
                        public boolean test(Long aLong) throws Exception {
                            return isAsr;
                        }
                    })
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (aLong < 4) {
                                endAsr();
                            }
                        }
                    });
        }
    }

    private void sendErrorCallback(int code, String message, CallbackHandler callbackHandler) {
        // The first error wins; later errors are dropped until sessionStarted clears isError.
        if (isError) {
            return;
        }
        Message erroMessage = callbackHandler.obtainMessage();
        // 识别出错
        erroMessage.what = 4;
        erroMessage.obj = message;
        erroMessage.arg1 = code;
        erroMessage.sendToTarget();
        // Set before endAsr, so endAsr takes its error branch and only clears isAsr. A later
        // sessionStopped then finds isAsr false and sends no message 6.
        isError = true;
        endAsr();

    }

    @Override
    public void startMonitor() {
        // Only one monitor timer runs at a time.
        stopMonitor();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                monitorEmitter = emitter;
            }
        })
                .timeout(600, TimeUnit.SECONDS, new Observable<Integer>() {
                    @Override
                    protected void subscribeActual(Observer<? super Integer> observer) {
                        observer.onNext(ResultCode.ERROR_NET_WORK_INTERRUPT.getCode());
                        observer.onComplete();
                    }
                })
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        monitorDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        LogUtils.i("监听流程是否正常进行中：" + integer);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // A timeout is reported as a network interruption through the usual error
                        // path.
                        sendErrorCallback(ResultCode.ERROR_NET_WORK_INTERRUPT.getCode(), "超时未检测到有效输入", callbackHandler);
                    }
                });
    }

    @Override
    public void stopMonitor() {
        // Disposing cancels the timeout, and recognizingResult skips the disposed emitter.
        if (monitorDisposable != null && !monitorDisposable.isDisposed()) {
            monitorDisposable.dispose();
            monitorDisposable = null;
        }
    }


    /**
     * Holds the subscription key and the region that init copies into the static fields.
     */
    static class TokenBean {
        String key;
        String reg;

        public TokenBean(String key, String reg) {
            this.key = key;
            this.reg = reg;
        }
    }

    /**
     * 设置麦克风音量的回调
     */
    public interface VolumeCallback {
        void volumeCallback(final int volume);
    }

    private VolumeCallback volumeCallback;

    /**
     * The languages are the source recognition language and the single target language passed to
     * the speech config.
     */
    public MicroSoftAudioTranslation(String mSrcLang, String mTarLang, VolumeCallback volumeCallback) {
        this.mSrcLang = mSrcLang;
        this.mTarLang = mTarLang;
        this.volumeCallback = volumeCallback;
    }

    public void setMtMessageBean(MtMessageBean mtMessageBean) {
        this.mtMessageBean = mtMessageBean;
    }
}
