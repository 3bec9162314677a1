/*
 * Runs two independent speech translation flows with the Microsoft speech SDK, each on its own
 * TranslationRecognizer: a live microphone session held in recognizer, and a file job held in
 * fileRecognizer. For the live session, startListeningAndTranslation wires SDK events to state
 * flags (isLoading until sessionStarted, then isAsr) and to MtListener callbacks, and keeps the
 * final text in two StringBuilders. Every event handler compares the recognizer it captured with
 * the current field, so events from a replaced or detached recognizer are dropped. The session-end
 * notification and native cleanup are queued on one single-thread executor, which runs them after
 * any work already queued there.
 */
package com.dorraria.onemini.mtim.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.common.bean.ConfigBean;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.mtim.AudioFileDistinguishCallback;
import com.dorraria.onemini.mtim.bean.DistinguishBean;
import com.dorraria.onemini.mtim.utils.MtUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 机器翻译管理（微软语音SDK）：
 * 1. 连续语音识别并翻译：startListeningAndTranslation 以麦克风（MicrophoneStream）为输入，识别中和识别完成的
 * 原文、译文（本次会话累计的全文）通过 MtListener 回调；endDistinguish 结束会话，录音转成 wav 后回调
 * onStopMT(wav路径)；出错时回调 onError 而不再回调 onStopMT。这些回调在识别线程上，只有 onVolume 在主线程。
 * 2. 识别录音文件（wav）：audioFileRecognized 把文件识别并翻译成12种语言，回调在主线程。
 * 译文按翻译语言代码取（zh-Hans、en、ja、fr、de、ru、ko、it、es、pt、ar、th）。
 * SubsectionListener：这里不生成分段语音文件，没有可报告的路径；播放译文时由 MtPresenter 通过
 * MachineTranslateUtil 合成语音。
 */
public class MtManager {
    private static final String TAG = "MtManager";
    private static final String DEFAULT_SPEECH_KEY = "YOUR_SPEECH_SUBSCRIPTION_KEY";
    /**
     * Also used when a configured key comes without a region of its own.
     */
    private static final String DEFAULT_SPEECH_REGION = "westus";
    /**
     * Passed to onStopMT in place of a path, so listeners can tell a cancelled start from a
     * finished recording.
     */
    private static final String CANCEL_NOT_COMPLETED_ASR = "cancelNotCompletedAsr";

    /**
     * 文件识别时翻译成的语言：应用语言id -> 翻译语言代码
     */
    private static final String[][] FILE_TARGETS = {
            {"1", "zh-Hans"}, {"2", "en"}, {"3", "ja"}, {"4", "fr"}, {"5", "de"}, {"6", "ru"},
            {"7", "ko"}, {"10", "it"}, {"11", "es"}, {"12", "pt"}, {"13", "ar"}, {"20", "th"}};

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MtManager instance;

    /**
     * Replaced on each start and released when the session stops or the start fails.
     */
    public MicrophoneStream microphoneStream;

    /**
     * 单线程：录音数据写文件（PcmBufferRunnable）在这里执行，写完、转成 wav 之后才轮到会话结束的回调
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MtManager");
        // Daemon, so this worker never keeps the process alive by itself.
        t.setDaemon(true);
        return t;
    });
    /**
     * Posts file-recognition callbacks and volume updates to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor and iterated only through listeners() snapshots, so a callback
     * may add or remove listeners while others are being notified.
     */
    private final ArrayList<MtListener> mtListeners = new ArrayList<>();
    private final ArrayList<SubsectionListener> subListeners = new ArrayList<>();
    /**
     * 交给麦克风的音量监听：转到主线程再分发给 mtListeners
     */
    private final ArrayList<MtListener> volumeListeners = new ArrayList<>();

    /**
     * The live session's recognizer, null when idle; handlers compare their own captured instance
     * against it to ignore stale events.
     */
    private volatile TranslationRecognizer recognizer;
    /**
     * Recreated on each start and closed in onSessionStopped.
     */
    private SpeechTranslationConfig speechConfig;
    /**
     * A translation code such as "en", derived from the target locale by toTranslationLanguage.
     */
    private String tarLanguage;
    /**
     * 已请求开始、会话尚未开始
     */
    private volatile boolean isLoading = false;
    /**
     * 会话进行中（可以结束）
     */
    private volatile boolean isAsr = false;
    /**
     * Set by the first error of a session or by a failed start; it suppresses further onError
     * calls and the final onStopMT.
     */
    private volatile boolean isError = false;
    /**
     * 开始未完成时被取消，此会话不再回调
     */
    private volatile boolean isCancelled = false;
    /**
     * A locale such as "ja-JP"; join only looks at its prefix.
     */
    private String srcLanguage;
    /**
     * Final recognized text of the current session, cleared on each start; partial results are
     * shown appended to it but never stored.
     */
    private final StringBuilder recognizedText = new StringBuilder();
    private final StringBuilder translatedText = new StringBuilder();

    /**
     * The current file job; it is set to null before stopping, so that job's sessionStopped
     * handler skips end().
     */
    private volatile TranslationRecognizer fileRecognizer;

    private MtManager() {
        // The microphone gets this single adapter, and only its onVolume does anything: it reposts
        // each level to the main thread and fans it out to a snapshot of the current listeners.
        volumeListeners.add(new MtListener() {
            @Override
            public void onMt(String recognizedText) {
            }

            @Override
            public void onTranslation(String translatedText) {
            }

            @Override
            public void onStartMT() {
            }

            @Override
            public void onStopMT(String path) {
            }

            @Override
            public void onError(CancellationErrorCode error) {
            }

            @Override
            public void onVolume(int volume) {
                mainHandler.post(() -> {
                    for (MtListener listener : listeners()) {
                        listener.onVolume(volume);
                    }
                });
            }
        });
    }

    public static MtManager getInstance() {
        if (instance == null) {
            synchronized (MtManager.class) {
                if (instance == null) {
                    instance = new MtManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exposed so other tasks can join the same queue and be ordered with the session-end
     * callbacks.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Null and duplicates are ignored, so registering twice still gives one callback per event.
     */
    public void setMtListener(MtListener listener) {
        synchronized (mtListeners) {
            if (listener != null && !mtListeners.contains(listener)) {
                mtListeners.add(listener);
            }
        }
    }

    public void removeMtListener(MtListener listener) {
        synchronized (mtListeners) {
            mtListeners.remove(listener);
        }
    }

    public void setSubListener(SubsectionListener listener) {
        synchronized (subListeners) {
            if (listener != null && !subListeners.contains(listener)) {
                subListeners.add(listener);
            }
        }
    }

    public void removeSubListener(SubsectionListener listener) {
        synchronized (subListeners) {
            subListeners.remove(listener);
        }
    }

    /**
     * The copy is taken under the lock, so callers iterate outside it and are not disturbed by
     * concurrent add or remove.
     */
    private List<MtListener> listeners() {
        synchronized (mtListeners) {
            return new ArrayList<>(mtListeners);
        }
    }

    /**
     * 开始连续识别并翻译；已有会话在进行时忽略
     *
     * @param srcLang 源语言（zh-CN 格式，见 MtUtil.getMicrosoftLan）
     * @param tarLang 目标语言（zh-CN 格式）
     */
    public synchronized void startListeningAndTranslation(String srcLang, String tarLang) {
        // The check runs under the method lock, so two racing starts cannot both pass; a pending
        // or active session must end first.
        if (isAsr || isLoading) {
            LogUtils.i(TAG, "a recognition is running, start ignored");
            return;
        }
        // While isLoading is set, cancelNotCompletedAsr can still cancel the session, until
        // sessionStarted switches the state to isAsr.
        isLoading = true;
        isError = false;
        isCancelled = false;
        srcLanguage = srcLang;
        // For example "en-US" becomes "en", and any "zh…" locale becomes "zh-Hans".
        tarLanguage = toTranslationLanguage(tarLang);
        recognizedText.setLength(0);
        translatedText.setLength(0);
        try {
            speechConfig = createConfig(srcLang);
            speechConfig.addTargetLanguage(tarLanguage);
            microphoneStream = new MicrophoneStream();
            // The stream reports levels to the internal adapter list, not to mtListeners directly.
            microphoneStream.setVolumeListener(volumeListeners);
            final AudioConfig audioConfig = AudioConfig.fromStreamInput(microphoneStream);
            final TranslationRecognizer current = new TranslationRecognizer(speechConfig, audioConfig);
            // Assigned before any handler is added and before recognition starts, so the first
            // events already match.
            recognizer = current;
            current.sessionStarted.addEventListener((s, e) -> onSessionStarted(current));
            current.recognizing.addEventListener((s, e) -> {
                TranslationRecognitionResult result = e.getResult();
                // Partial result: stored text plus the phrase in progress is displayed, for
                // example stored "Hello" and partial "how are" show "Hello how are"; the builders
                // stay unchanged.
                if (recognizer == current && result.getReason() == ResultReason.TranslatingSpeech) {
                    dispatchText(join(recognizedText.toString(), result.getText(), srcLanguage),
                            join(translatedText.toString(), translation(result.getTranslations(), tarLanguage), tarLanguage));
                }
            });
            current.recognized.addEventListener((s, e) -> {
                TranslationRecognitionResult result = e.getResult();
                if (recognizer != current) {
                    return;
                }
                // Only non-empty final results are added; empty results and NoMatch leave the
                // session text as it is. replace is used because join builds the whole combined
                // string, spacing included.
                if (result.getReason() == ResultReason.TranslatedSpeech && !TextUtils.isEmpty(result.getText())) {
                    recognizedText.replace(0, recognizedText.length(), join(recognizedText.toString(), result.getText(), srcLanguage));
                    translatedText.replace(0, translatedText.length(),
                            join(translatedText.toString(), translation(result.getTranslations(), tarLanguage), tarLanguage));
                    dispatchText(recognizedText.toString(), translatedText.toString());
                } else if (result.getReason() == ResultReason.NoMatch) {
                    LogUtils.i(TAG, "NoMatch");
                }
            });
            current.canceled.addEventListener((s, e) -> {
                LogUtils.i(TAG, "canceled: " + e.getReason() + " " + e.getErrorDetails());
                // Cancellations for any reason other than Error are only logged.
                if (recognizer == current && e.getReason() == CancellationReason.Error) {
                    onSessionError(e.getErrorCode());
                }
            });
            // Runs for a stale recognizer too: onSessionStopped then ignores it, but its native
            // resources are still freed.
            current.sessionStopped.addEventListener((s, e) -> {
                onSessionStopped(current);
                // Queued after the notification task that onSessionStopped has just posted, so
                // listeners hear onStopMT before the recognizer is closed.
                executorService.execute(() -> {
                    current.close();
                    audioConfig.close();
                });
            });
            // Returns at once; sessionStarted later moves the state from isLoading to isAsr.
            current.startContinuousRecognitionAsync();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "start failed: " + e);
            recognizer = null;
            isLoading = false;
            releaseMicrophone();
            isError = true;
            for (MtListener listener : listeners()) {
                listener.onError(CancellationErrorCode.RuntimeError);
            }
        }
    }

    /**
     * Switches the state under the lock but notifies outside it; a stale recognizer or a cancelled
     * start produces no onStartMT.
     */
    private void onSessionStarted(TranslationRecognizer current) {
        synchronized (this) {
            if (recognizer != current || isCancelled) {
                return;
            }
            isLoading = false;
            isAsr = true;
        }
        for (MtListener listener : listeners()) {
            listener.onStartMT();
        }
    }

    /**
     * The first error wins: later errors of the same session, and errors after a cancel, are
     * dropped.
     */
    private void onSessionError(CancellationErrorCode code) {
        synchronized (this) {
            if (isError || isCancelled) {
                return;
            }
            isError = true;
        }
        for (MtListener listener : listeners()) {
            listener.onError(code);
        }
    }

    /**
     * Resets all live-session state under the lock and decides whether to notify: onStopMT is sent
     * only if the session had no error and was not cancelled.
     */
    private void onSessionStopped(TranslationRecognizer current) {
        final boolean notify;
        final MicrophoneStream stream;
        synchronized (this) {
            if (recognizer != current) {
                return;
            }
            recognizer = null;
            isAsr = false;
            isLoading = false;
            notify = !isError && !isCancelled;
            // The reference is kept so its wav file can still be read after the microphone is
            // released.
            stream = microphoneStream;
            releaseMicrophone();
            if (speechConfig != null) {
                speechConfig.close();
            }
        }
        // 录音写完、转成 wav 后才回调（同一个单线程执行器，排在 PcmBufferRunnable 之后）
        executorService.execute(() -> {
            if (!notify) {
                return;
            }
            // The path is "" when the session had no stream.
            String wavPath = stream == null ? "" : stream.getWavFile();
            for (MtListener listener : listeners()) {
                listener.onStopMT(wavPath);
            }
        });
    }

    /**
     * Failures while stopping are logged so the rest of the teardown goes on.
     */
    private void releaseMicrophone() {
        if (microphoneStream != null) {
            try {
                microphoneStream.stopRecord();
                microphoneStream.close();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "release microphone: " + e);
            }
        }
    }

    private void dispatchText(String text, String translation) {
        for (MtListener listener : listeners()) {
            listener.onMt(text);
            listener.onTranslation(translation);
        }
    }

    /**
     * 会话是否已开始且可以结束
     */
    public boolean getRecognitionTranslation() {
        return isAsr;
    }

    /**
     * 结束识别：会话结束后回调 onStopMT
     */
    public void endDistinguish() {
        // Reads the field once, so a concurrent stop that clears it cannot lead to a call on null;
        // does nothing when idle.
        TranslationRecognizer current = recognizer;
        if (current != null) {
            current.stopContinuousRecognitionAsync();
        }
    }

    /**
     * 取消尚未开始完成的识别：已请求开始但会话还没开始时，停止它并回调 onStopMT("cancelNotCompletedAsr")；
     * 会话已在进行时不做任何事（由 endDistinguish 结束）
     */
    public void cancelNotCompletedAsr() {
        TranslationRecognizer current;
        synchronized (this) {
            // Only a pending start can be cancelled; a second cancel does nothing.
            if (!isLoading || isCancelled) {
                return;
            }
            isCancelled = true;
            // The recognizer stays in place, so its later sessionStopped still resets the state,
            // with notify false because isCancelled is set.
            current = recognizer;
        }
        if (current != null) {
            current.stopContinuousRecognitionAsync();
        }
        // Listeners hear the cancel immediately, before the SDK has actually stopped.
        for (MtListener listener : listeners()) {
            listener.onStopMT(CANCEL_NOT_COMPLETED_ASR);
        }
    }

    /**
     * 识别录音文件（wav，recordBean.audioLocalPath，源语言 recordBean.resId）并翻译成12种语言；
     * 回调在主线程，文件读完或出错后回调 end()，之前未完成的文件识别被停止
     */
    public void audioFileRecognized(RecordBean recordBean, AudioFileDistinguishCallback callback) {
        // Any earlier file job is detached and stopped first, and so never calls end().
        stopAudioFileToText();
        final TranslationRecognizer current;
        final SpeechTranslationConfig config;
        final AudioConfig audioConfig;
        try {
            // resId is an app language id that MtUtil.getMicrosoftLan maps to a locale.
            config = createConfig(MtUtil.getMicrosoftLan(recordBean.getResId()));
            // All 12 codes are added as targets, so one pass produces every translation that
            // toDistinguishBean reads.
            for (String[] target : FILE_TARGETS) {
                config.addTargetLanguage(target[1]);
            }
            audioConfig = AudioConfig.fromWavFileInput(recordBean.getAudioLocalPath());
            current = new TranslationRecognizer(config, audioConfig);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "audioFileRecognized: " + e);
            mainHandler.post(callback::end);
            return;
        }
        // Published only after construction succeeds, so a failed setup leaves no job to stop.
        fileRecognizer = current;
        current.recognizing.addEventListener((s, e) -> {
            // Each partial result carries all 12 translations; it is converted on the event thread
            // and posted to the main thread.
            if (fileRecognizer == current && e.getResult().getReason() == ResultReason.TranslatingSpeech) {
                DistinguishBean bean = toDistinguishBean(e.getResult());
                mainHandler.post(() -> callback.onAudioRecognizing(bean));
            }
        });
        current.recognized.addEventListener((s, e) -> {
            if (fileRecognizer == current && e.getResult().getReason() == ResultReason.TranslatedSpeech) {
                DistinguishBean bean = toDistinguishBean(e.getResult());
                mainHandler.post(() -> callback.onAudioRecognized(bean));
            }
        });
        current.canceled.addEventListener((s, e) ->
                LogUtils.i(TAG, "file canceled: " + e.getReason() + " " + e.getErrorDetails()));
        // 读完文件（或出错）时回调 end；被 stopAudioFileToText 停止的不再回调
        current.sessionStopped.addEventListener((s, e) -> {
            // A detached job skips end() but is still closed below.
            if (fileRecognizer == current) {
                fileRecognizer = null;
                mainHandler.post(callback::end);
            }
            // The recognizer, audio input and config are closed on the executor after the stop
            // event.
            executorService.execute(() -> {
                current.close();
                audioConfig.close();
                config.close();
            });
        });
        current.startContinuousRecognitionAsync();
    }

    /**
     * 停止文件识别
     */
    public void stopAudioFileToText() {
        // The field is cleared before stopping, so the job's sessionStopped finds itself detached
        // and skips end().
        TranslationRecognizer current = fileRecognizer;
        fileRecognizer = null;
        if (current != null) {
            current.stopContinuousRecognitionAsync();
        }
    }

    /**
     * 取出识别结果中目标语言（应用语言id）的译文
     */
    public String distinguishBeaToContent(String tarLangId, DistinguishBean bean) {
        String content = null;
        if (bean != null && tarLangId != null) {
            // The ids match FILE_TARGETS; an unknown id, a null bean or a null field all give "".
            switch (tarLangId) {
                case "1":
                    content = bean.getCntranslation();
                    break;
                case "2":
                    content = bean.getEntranslation();
                    break;
                case "3":
                    content = bean.getJptranslation();
                    break;
                case "4":
                    content = bean.getFrtranslation();
                    break;
                case "5":
                    content = bean.getGertranslation();
                    break;
                case "6":
                    content = bean.getRussiantranslation();
                    break;
                case "7":
                    content = bean.getKoreantranslation();
                    break;
                case "10":
                    content = bean.getItalytranslation();
                    break;
                case "11":
                    content = bean.getSpaintranslation();
                    break;
                case "12":
                    content = bean.getPortugaltranslation();
                    break;
                case "13":
                    content = bean.getArabtranslation();
                    break;
                case "20":
                    content = bean.getThaitranslation();
                    break;
                default:
                    break;
            }
        }
        return content == null ? "" : content;
    }

    /**
     * Offset and duration are stored as decimal strings of the SDK values; missing translations
     * become "" through translation().
     */
    private DistinguishBean toDistinguishBean(TranslationRecognitionResult result) {
        DistinguishBean bean = new DistinguishBean();
        bean.setResultId(result.getResultId());
        bean.setText(result.getText());
        bean.setOffset(String.valueOf(result.getOffset()));
        bean.setDuration(String.valueOf(result.getDuration()));
        Map<String, String> translations = result.getTranslations();
        bean.setCntranslation(translation(translations, "zh-Hans"));
        bean.setEntranslation(translation(translations, "en"));
        bean.setJptranslation(translation(translations, "ja"));
        bean.setFrtranslation(translation(translations, "fr"));
        bean.setGertranslation(translation(translations, "de"));
        bean.setRussiantranslation(translation(translations, "ru"));
        bean.setKoreantranslation(translation(translations, "ko"));
        bean.setItalytranslation(translation(translations, "it"));
        bean.setSpaintranslation(translation(translations, "es"));
        bean.setPortugaltranslation(translation(translations, "pt"));
        bean.setArabtranslation(translation(translations, "ar"));
        bean.setThaitranslation(translation(translations, "th"));
        return bean;
    }

    /**
     * Null-safe lookup: a null map or a missing code gives "".
     */
    private static String translation(Map<String, String> translations, String language) {
        if (translations == null) {
            return "";
        }
        String text = translations.get(language);
        return text == null ? "" : text;
    }

    /**
     * 识别语言 zh-CN 格式转成翻译语言代码（zh-Hans、en、ja …）
     */
    private static String toTranslationLanguage(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return "";
        }
        // Every Chinese locale maps to Simplified, for example "zh-TW" becomes "zh-Hans".
        if (locale.startsWith("zh")) {
            return "zh-Hans";
        }
        // Otherwise the part before the first dash is kept, so "fr-FR" becomes "fr"; a locale with
        // no dash, or one that starts with a dash, is returned unchanged.
        int dash = locale.indexOf('-');
        return dash > 0 ? locale.substring(0, dash) : locale;
    }

    /**
     * 本次会话的全文：中日泰文直接相连，其余语言以空格分隔
     */
    private static String join(String before, String next, String language) {
        // Empty pieces add nothing: join("Hi", "", "en-US") returns "Hi".
        if (TextUtils.isEmpty(next)) {
            return before;
        }
        if (TextUtils.isEmpty(before)) {
            return next;
        }
        // Checked on the locale prefix, so "zh-CN" and "zh-Hans" both match; "你好" + "世界" gives
        // "你好世界", while "Hi" + "there" gives "Hi there".
        boolean noSpace = language != null && (language.startsWith("zh") || language.startsWith("ja") || language.startsWith("th"));
        return noSpace ? before + next : before + " " + next;
    }

    /**
     * 语音服务的key和区域：取配置（/config/getConfig 的 SpeechKey、SpeechRegion），没有时用默认值
     */
    private SpeechTranslationConfig createConfig(String srcLang) {
        String key = DEFAULT_SPEECH_KEY;
        String region = DEFAULT_SPEECH_REGION;
        try {
            // Reads the cached config JSON; missing data or a parse failure falls back to the
            // defaults through the catch.
            String data = PreferenceHelper.readString(OneApplication.mApplication, "sp_app_config", "Configuration_data", "");
            if (!TextUtils.isEmpty(data)) {
                ConfigBean.ConfigDataBean configData = new Gson().fromJson(data, ConfigBean.class).getConfigData();
                // The region is taken from config only together with a configured key, so a stored
                // region without a key is ignored.
                if (configData != null && !TextUtils.isEmpty(configData.getSpeechKey())) {
                    key = configData.getSpeechKey();
                    if (!TextUtils.isEmpty(configData.getSpeechRegion())) {
                        region = configData.getSpeechRegion();
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "speech config: " + e);
        }
        SpeechTranslationConfig config = SpeechTranslationConfig.fromSubscription(key, region);
        // Only the recognition locale is set here; callers add the translation targets afterward.
        config.setSpeechRecognitionLanguage(srcLang);
        return config;
    }

    /**
     * A cancelled start gets onStopMT with the cancel marker and no onStartMT; a session that ends
     * with an error gets onError and no onStopMT.
     */
    public interface MtListener {
        /**
         * 本次会话识别到的原文（累计）
         */
        void onMt(String recognizedText);

        /**
         * 本次会话的译文（累计）
         */
        void onTranslation(String translatedText);

        /**
         * Sent once the SDK session has started, not when the start is requested.
         */
        void onStartMT();

        /**
         * 会话结束：录音 wav 文件路径；开始未完成就被取消时为 "cancelNotCompletedAsr"
         */
        void onStopMT(String path);

        /**
         * Sent at most once per session.
         */
        void onError(CancellationErrorCode error);

        /**
         * Always delivered on the main thread.
         */
        void onVolume(int volume);
    }

    public interface SubsectionListener {
        /**
         * 当前这段话的语音文件路径
         */
        void subsectionvoicepath(String path);
    }
}
