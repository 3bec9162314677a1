// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here).
// Having no recogniser, it reads the audio the app gives it on a worker thread while a continuous
// recognition runs, and raises its events from that thread with the results a run or a test queued
// beforehand through the static queue...() methods: sessionStarted; for each queued utterance, after the
// next chunk of audio, recognizing (interim text, then the full text) and recognized; canceled when the
// audio ends or a queued error comes; sessionStopped last.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

public final class TranslationRecognizer {

    private static final ConcurrentLinkedQueue<Queued> QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * Hook for runs and tests: the next utterance a running recognizer "hears". translations maps a target
     * language to its translation; the results hold the languages the app added to the config (matched
     * regardless of case, keyed as the app spelled them) and leave the others out.
     */
    public static void queueUtterance(String text, Map<String, String> translations) {
        QUEUE.add(new Queued(ResultReason.TranslatedSpeech, text,
                translations == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(translations), null, null));
    }

    /** Hook for runs and tests: the next utterance can't be recognised (a recognized event with NoMatch). */
    public static void queueNoMatch() {
        QUEUE.add(new Queued(ResultReason.NoMatch, "", Collections.<String, String>emptyMap(), null, null));
    }

    /** Hook for runs and tests: the recognition fails next (canceled with reason Error, then sessionStopped). */
    public static void queueError(CancellationErrorCode code, String details) {
        QUEUE.add(new Queued(ResultReason.Canceled, "", Collections.<String, String>emptyMap(), code, details));
    }

    /** Hook for runs and tests: drops what is queued and not yet raised. */
    public static void clearQueue() {
        QUEUE.clear();
    }

    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognized = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionCanceledEventArgs> canceled = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStopped = new EventHandlerImpl<>();

    private final List<String> targetLanguages;
    private final AudioConfig audioConfig;
    private Session session;

    public TranslationRecognizer(SpeechTranslationConfig speechConfig, AudioConfig audioConfig) {
        this.targetLanguages = speechConfig.targetLanguages();
        this.audioConfig = audioConfig;
    }

    /** Starts a session on a new worker thread, unless one is running. */
    public synchronized Future<Void> startContinuousRecognitionAsync() {
        if (session == null || session.stopRequested || session.done.isDone()) {
            session = new Session();
            Thread worker = new Thread(session, "SpeechRecognizer-" + session.id.substring(0, 8));
            worker.setDaemon(true);
            worker.start();
        }
        return CompletableFuture.completedFuture(null);
    }

    /** Asks the session to end; the future completes after sessionStopped has been raised. */
    public synchronized Future<Void> stopContinuousRecognitionAsync() {
        if (session == null) {
            return CompletableFuture.completedFuture(null);
        }
        session.stopRequested = true;
        return session.done;
    }

    /** Ends a session that still runs. */
    public synchronized void close() {
        if (session != null) {
            session.stopRequested = true;
        }
    }

    private static final class Queued {
        final ResultReason reason;
        final String text;
        final Map<String, String> translations;
        final CancellationErrorCode errorCode;
        final String errorDetails;

        Queued(ResultReason reason, String text, Map<String, String> translations,
               CancellationErrorCode errorCode, String errorDetails) {
            this.reason = reason;
            this.text = text == null ? "" : text;
            this.translations = translations;
            this.errorCode = errorCode;
            this.errorDetails = errorDetails;
        }
    }

    private final class Session implements Runnable {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final CompletableFuture<Void> done = new CompletableFuture<>();
        volatile boolean stopRequested;
        private final int bytesPerSecond = Math.max(1, audioConfig.getFormat().getBytesPerSecond());

        @Override
        public void run() {
            PullAudioInputStreamCallback source = audioConfig.getSource();
            byte[] chunk = new byte[Math.max(2, (bytesPerSecond / 10) & ~1)]; // 100 ms of audio
            long total = 0;
            long utteranceStart = 0;
            long startNanos = System.nanoTime();
            try {
                sessionStarted.fireEvent(TranslationRecognizer.this, new SessionEventArgs(id));
                while (!stopRequested) {
                    int n;
                    try {
                        n = source.read(chunk);
                    } catch (RuntimeException e) {
                        if (!stopRequested) {
                            cancel(CancellationReason.Error, CancellationErrorCode.RuntimeError, "Reading the audio stream failed: " + e);
                        }
                        break;
                    }
                    if (n <= 0) {
                        if (!stopRequested) {
                            cancel(CancellationReason.EndOfStream, CancellationErrorCode.NoError, "");
                        }
                        break;
                    }
                    total += n;
                    Queued next = QUEUE.poll();
                    if (next != null) {
                        if (next.reason == ResultReason.Canceled) {
                            cancel(CancellationReason.Error, next.errorCode, next.errorDetails);
                            break;
                        }
                        raise(next, ticks(utteranceStart), ticks(total - utteranceStart));
                        utteranceStart = total;
                    }
                    if (audioConfig.isLive()) {
                        // never ahead of the audio clock, so an instant source doesn't spin
                        long aheadNanos = total * 1_000_000_000L / bytesPerSecond - (System.nanoTime() - startNanos);
                        if (aheadNanos > 0) {
                            Thread.sleep(aheadNanos / 1_000_000L, (int) (aheadNanos % 1_000_000L));
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (!audioConfig.isLive()) {
                    source.close();
                }
                sessionStopped.fireEvent(TranslationRecognizer.this, new SessionEventArgs(id));
                done.complete(null);
            }
        }

        private long ticks(long bytes) {
            return bytes * 10_000_000L / bytesPerSecond;
        }

        private void raise(Queued q, long offset, long duration) {
            String resultId = UUID.randomUUID().toString().replace("-", "");
            if (q.reason == ResultReason.NoMatch) {
                recognized.fireEvent(TranslationRecognizer.this, new TranslationRecognitionEventArgs(
                        new TranslationRecognitionResult(resultId, ResultReason.NoMatch, "", Collections.<String, String>emptyMap(), offset, duration)));
                return;
            }
            Map<String, String> full = new LinkedHashMap<>();
            Map<String, String> interim = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : q.translations.entrySet()) {
                for (String target : targetLanguages) {
                    if (target != null && target.equalsIgnoreCase(entry.getKey())) {
                        full.put(target, entry.getValue());
                        interim.put(target, firstPart(entry.getValue()));
                    }
                }
            }
            String interimText = firstPart(q.text);
            if (!interimText.isEmpty()) {
                recognizing.fireEvent(TranslationRecognizer.this, new TranslationRecognitionEventArgs(new TranslationRecognitionResult(
                        resultId, ResultReason.TranslatingSpeech, interimText, interim, offset, duration / 2)));
            }
            recognizing.fireEvent(TranslationRecognizer.this, new TranslationRecognitionEventArgs(new TranslationRecognitionResult(
                    resultId, ResultReason.TranslatingSpeech, q.text, full, offset, duration)));
            recognized.fireEvent(TranslationRecognizer.this, new TranslationRecognitionEventArgs(new TranslationRecognitionResult(
                    resultId, ResultReason.TranslatedSpeech, q.text, full, offset, duration)));
        }

        private void cancel(CancellationReason reason, CancellationErrorCode code, String details) {
            canceled.fireEvent(TranslationRecognizer.this, new TranslationRecognitionCanceledEventArgs(
                    new TranslationRecognitionResult(UUID.randomUUID().toString().replace("-", ""), ResultReason.Canceled, "",
                            Collections.<String, String>emptyMap(), 0, 0),
                    reason, code == null ? CancellationErrorCode.NoError : code, details == null ? "" : details));
        }
    }

    /** About the first half of s, cut at a space where there is one (an interim hypothesis). */
    private static String firstPart(String s) {
        if (s == null) {
            return "";
        }
        int cut = s.length() / 2;
        int space = s.lastIndexOf(' ', cut);
        if (space > 0) {
            cut = space;
        }
        if (cut > 0 && Character.isHighSurrogate(s.charAt(cut - 1))) {
            cut--;
        }
        return s.substring(0, cut);
    }
}
