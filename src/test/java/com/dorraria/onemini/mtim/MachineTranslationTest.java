/*
 * Drives the app end to end through AppDriver: headset key steps start and stop machine
 * translation while TranslationRecognizer plays back queued utterances. The speak helper waits for
 * the live bubble, then for the stored MtMessageBean with its speech file, and returns that
 * message for checks. Stored messages are read from the database filtered by the headset address,
 * so home must have saved that address before speak runs. Other tests relaunch home to see the
 * history and replay a stored mp3, and use the bubble popup to collect, copy, delete and edit a
 * message.
 */
package com.dorraria.onemini.mtim;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.mtim.utils.StatedMediaPlay;
import com.dorraria.onemini.mtim.view.EdititemActivity;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Machine translation from the headset's keys: live bubbles, the stored message, its speech, history and the bubble popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MachineTranslationTest {
    /**
     * A fresh driver for each test instance; tearDown closes it.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // The recognizer's queue is static, so any utterances a test left unused are cleared
        // before the next test starts.
        TranslationRecognizer.clearQueue();
        driver.close();
    }

    /** A first start up to home (the machine-translation tab), once the headset's address is known. */
    private void home() throws Exception {
        driver.start();
        driver.agreeToHome(15, 20);
        // Messages are stored under the headset address kept in "bluetooth_mac", so the test waits
        // up to 10 s until it is set.
        assertTrue(driver.waitFor(10, () -> !android.text.TextUtils.isEmpty(PreferenceHelper.readString("bluetooth_mac"))));
    }

    private static List<MtMessageBean> stored() {
        // Only messages whose owner is the current headset address, in the order the database
        // returns them.
        return GreenDaoManager.getInstance().getAllUserMessage(PreferenceHelper.readString("bluetooth_mac"));
    }

    /** Holds a machine-translation key while the speech service hears text, then lets go until the message is spoken. */
    private MtMessageBean speak(String key, String text, Map<String, String> translation) {
        // The count taken before the key press is the index the new message will have.
        int before = stored().size();
        TranslationRecognizer.queueUtterance(text, translation);
        driver.step("key:" + key);
        // Each test passes a single-entry map, so its one value is the translation to expect.
        String translated = translation.values().iterator().next();
        // live, while the key is held
        assertTrue(driver.waitFor(5, () -> driver.screenText().contains(translated)));
        assertTrue(driver.screenText().contains(text));
        driver.step("key:mt-release");
        // Done only when the new row exists and has a voice path, i.e. its speech was made after
        // the release.
        assertTrue(driver.waitFor(10, () -> stored().size() == before + 1
                && !stored().get(before).getVoiceUrl().isEmpty()));
        return stored().get(before);
    }

    @Test
    public void headsetKeysTranslateLiveThenStoreAndSpeakTheTranslation() throws Exception {
        home();
        // The left key translates source 1 into target 2 and stores the result as message type 0.
        MtMessageBean left = speak("mt-left", "你好世界", Map.of("en", "Hello world"));
        assertEquals("你好世界", left.getOriginalText());
        assertEquals("Hello world", left.getTranslationText());
        assertEquals(0, left.getMessageType());
        assertEquals("1", left.getSrcid());
        assertEquals("2", left.getTarid());
        assertEquals(PreferenceHelper.readString("bluetooth_mac"), left.getBelongto());
        // the translation spoken: an mp3 from the TTS service, played
        assertTrue(new File(left.getVoiceUrl()).length() > 0);
        assertEquals(left.getVoiceUrl(), StatedMediaPlay.getInstance().getPlayPath());
        // the headset's beep or Chinese prompt at the start, the end reported at the release
        List<String> commands = driver.headset().getReceivedCommands();
        // Either of the two start commands is accepted; the release must send "060602".
        assertTrue(commands.toString(), commands.contains("0c0c00") || commands.contains("0d0d01"));
        assertTrue(commands.toString(), commands.contains("060602"));

        // the right key: the other side speaks the target language, translated into the source language
        MtMessageBean right = speak("mt-right", "Good morning", Map.of("zh-Hans", "早上好"));
        assertEquals("早上好", right.getTranslationText());
        assertEquals(1, right.getMessageType());
        assertEquals("2", right.getSrcid());
        assertEquals("1", right.getTarid());
        assertEquals(right.getVoiceUrl(), StatedMediaPlay.getInstance().getPlayPath());
    }

    @Test
    public void historyIsShownAfterARestartAndATapReplaysTheStoredSpeech() throws Exception {
        home();
        MtMessageBean said = speak("mt-left", "谢谢", Map.of("en", "Thank you"));

        // Launching the launcher intent again must bring up a new HomeActivity, which shows the
        // stored history.
        Intent launcher = driver.app().getPackageManager().getLaunchIntentForPackage(driver.app().getPackageName());
        Activity before = driver.top();
        driver.launch(launcher);
        assertTrue(driver.waitFor(10, () -> driver.top() instanceof HomeActivity && driver.top() != before));
        assertTrue(driver.waitFor(5, () -> driver.screenText().contains("Thank you")));
        assertTrue(driver.screenText().contains("谢谢"));

        // a long enough speech to see it playing; the stored mp3 is played again, not made anew
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // The folder's file count before the tap; an equal count after shows the stored mp3 was
        // played and no new one made.
        File[] made = new File(said.getVoiceUrl()).getParentFile().listFiles();
        driver.step("tap:Thank you");
        assertTrue(StatedMediaPlay.getInstance().isPlaying());
        assertEquals(said.getVoiceUrl(), StatedMediaPlay.getInstance().getPlayPath());
        assertEquals(made.length, new File(said.getVoiceUrl()).getParentFile().listFiles().length);
        // a second tap stops it
        driver.step("tap:Thank you");
        // A second tap on the playing bubble stops it.
        assertFalse(StatedMediaPlay.getInstance().isPlaying());
    }

    @Test
    public void bubblePopupFavouritesCopiesDeletesAndEditsWithANewVoice() throws Exception {
        home();
        speak("mt-left", "早上好", Map.of("en", "Good morning"));
        speak("mt-left", "晚安", Map.of("en", "Good night"));
        Activity home = driver.top();

        // The popup's four icons, as the asserts show: collect (toast), copy, delete, edit.
        driver.step("longtap:Good morning");
        driver.step("tap:@iv_one");
        assertEquals(driver.app().getString(R.string.im_pop_collect), ShadowToast.getTextOfLatestToast());
        // The older message, Good morning, is at index 0.
        assertTrue(stored().get(0).getCollection());

        driver.step("longtap:Good morning");
        driver.step("tap:@iv_two");
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the translation text on the clipboard.
        assertEquals("Good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // delete the latest, then edit the one before it
        driver.step("longtap:Good night");
        // Deleting Good night removes it from the screen and the database, leaving one row.
        driver.step("tap:@iv_three");
        assertFalse(driver.screenText().contains("Good night"));
        assertEquals(1, stored().size());

        String oldVoice = stored().get(0).getVoiceUrl();
        driver.step("longtap:Good morning");
        driver.step("tap:@iv_four");
        Activity edit = driver.top();
        assertTrue(edit instanceof EdititemActivity);
        // The typed text ends up after the existing translation, giving "Good morning, friend".
        driver.step("type:@et_edit_item=, friend");
        driver.step("tap:Save");
        assertTrue(driver.top() == home);
        assertTrue(driver.screenText().contains("Good morning, friend"));
        MtMessageBean edited = stored().get(0);
        assertEquals("Good morning, friend", edited.getTranslationText());
        // Saving the edit clears the voice path and keeps the collected flag.
        assertEquals("", edited.getVoiceUrl());
        assertTrue(edited.getCollection());

        // its speech is made anew from the edited text
        driver.step("tap:Good morning, friend");
        // Tapping a bubble with no voice path makes its speech again, under a different path from
        // the old one.
        assertTrue(driver.waitFor(10, () -> !stored().get(0).getVoiceUrl().isEmpty()));
        assertNotEquals(oldVoice, stored().get(0).getVoiceUrl());
    }
}
