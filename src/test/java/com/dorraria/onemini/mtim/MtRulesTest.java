/*
 * Checks the language tables that machine translation relies on. For every offered app language it
 * checks the recognizer locale and the TTS voice. It then runs a real MtManager session per
 * language, and the session succeeds only if the translation code asked for matches the table. The
 * Heard listener records what each session reports. session() resets it, starts recognition, waits
 * for the expected translation and for a stop without error.
 */
package com.dorraria.onemini.mtim;

import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.common.LangList;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.mtim.manager.MtManager;
import com.dorraria.onemini.mtim.utils.MtUtil;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The language tables machine translation rests on: each app language's locale, voice and translation code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MtRulesTest {
    /**
     * One listener per test, registered by session and removed again in tearDown.
     */
    private final Heard heard = new Heard();

    @After
    public void tearDown() {
        // MtManager is a singleton and the recognizer queue is static, so neither the listener nor
        // leftover utterances should reach a later test.
        MtManager.getInstance().removeMtListener(heard);
        TranslationRecognizer.clearQueue();
    }

    /** What one recognition session reported. */
    private static class Heard implements MtManager.MtListener {
        /**
         * Set by listener callbacks and polled by within(); volatile makes each new value visible
         * to the polling loop.
         */
        volatile String text = "";
        volatile String translation = "";
        /**
         * Null while a session runs, then the stop path or "error " plus the cancellation code.
         */
        volatile String stopped;

        @Override
        public void onMt(String recognizedText) {
            text = recognizedText;
        }

        @Override
        public void onTranslation(String translatedText) {
            translation = translatedText;
        }

        @Override
        public void onStartMT() {
        }

        @Override
        public void onStopMT(String path) {
            stopped = path;
        }

        @Override
        public void onError(CancellationErrorCode error) {
            stopped = "error " + error;
        }

        @Override
        public void onVolume(int volume) {
        }
    }

    /**
     * Polls every 20 ms and returns true as soon as the condition holds, or false once the
     * deadline passes; e.g. 5 s gives a 5000 ms deadline, and the condition is checked before each
     * deadline check.
     */
    private static boolean within(double seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** One session from source to target (app language ids) until the expected translation is heard, then ended. */
    private void session(String source, String target, String expected) throws InterruptedException {
        // Cleared so values from the previous session cannot satisfy this session's waits.
        heard.text = "";
        heard.translation = "";
        heard.stopped = null;
        MtManager manager = MtManager.getInstance();
        manager.setMtListener(heard);
        // App ids are turned into recognizer locales by MtUtil.getMicrosoftLan.
        manager.startListeningAndTranslation(MtUtil.getMicrosoftLan(source), MtUtil.getMicrosoftLan(target));
        // The failure message shows the last translation heard.
        assertTrue(source + "→" + target + " heard \"" + heard.translation + "\"", within(5, () -> expected.equals(heard.translation)));
        manager.endDistinguish();
        assertTrue(within(5, () -> heard.stopped != null));
        // A stop reported through onError counts as a failure.
        assertFalse(heard.stopped, heard.stopped.startsWith("error"));
    }

    @Test
    public void everyAppLanguageHasALocaleAVoiceAndIsAskedForByItsTranslationCode() throws Exception {
        // App language id paired with the translation code that must be requested for it.
        String[][] codes = {{"1", "zh-Hans"}, {"2", "en"}, {"3", "ja"}, {"4", "fr"}, {"5", "de"}, {"6", "ru"},
                {"7", "ko"}, {"10", "it"}, {"11", "es"}, {"12", "pt"}, {"13", "ar"}, {"20", "th"}};
        List<LangBean> offered = LangList.getLangList(RuntimeEnvironment.getApplication());
        assertEquals(codes.length, offered.size());
        for (LangBean lang : offered) {
            String locale = MtUtil.getMicrosoftLan(lang.langId);
            assertFalse(lang.langId, locale.isEmpty());
            // Each language's TTS voice string starts with its recognizer locale followed by ", ".
            assertTrue(lang.langId, MtUtil.getTtsLan(lang.langId).startsWith(locale + ", "));
        }

        RootConfig.initOwnFile("001a7dda711301");
        for (String[] code : codes) {
            // English (2) is the source except when it is the target, then Chinese (1); e.g.
            // target "2" gives source "1".
            String source = "2".equals(code[0]) ? "1" : "2";
            // The translation is keyed by the code, so the expected text arrives only if the
            // manager asks for that code.
            TranslationRecognizer.queueUtterance("text", Map.of(code[1], "translation into " + code[0]));
            session(source, code[0], "translation into " + code[0]);
        }

        // a session's utterances make one text: Chinese without spaces, English with them
        TranslationRecognizer.queueUtterance("你好", Map.of("en", "Hello"));
        TranslationRecognizer.queueUtterance("世界", Map.of("en", "world"));
        session("1", "2", "Hello world");
        assertEquals("你好世界", heard.text);
    }
}
