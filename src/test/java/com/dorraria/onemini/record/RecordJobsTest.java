/*
 * Runs the recording features end to end through the driver. The headset's record key starts and
 * stops a recording, and the home record tab lists saved records with a label for each record's
 * state. The detail screen fills in missing text or translation, the upload queue runs after a
 * recording, and a full local store turns the key into a prompt. Results are read back from the
 * database through GreenDaoManager and RecordSteps, so most tests first clear earlier records with
 * RecordSteps.noRecords(). Utterances queued on TranslationRecognizer are static and shared across
 * tests, so tearDown clears them along with the driver.
 */
package com.dorraria.onemini.record;

import android.app.Activity;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.view.CloudBackupActivity;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.mtim.manager.MtManager;
import com.dorraria.onemini.record.work.UploadWorker;
import com.dorraria.onemini.utils.AudioUtils;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The recording jobs from the app's start: the headset's record key, the list, detail, transcription, upload, storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordJobsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Clearing the queue keeps an utterance that one test queued but never used from being
        // recognised in the next test.
        TranslationRecognizer.clearQueue();
        driver.close();
    }

    /**
     * The cast requires the id to name a TextView on that activity; an id that is not there gives
     * a NullPointerException instead of a failed assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every queued upload job has finished well. */
    static boolean uploadsDone(WorkManager work) {
        try {
            List<WorkInfo> infos = work.getWorkInfosByTag(UploadWorker.class.getName()).get();
            return !infos.isEmpty() && infos.stream().allMatch(info -> info.getState() == WorkInfo.State.SUCCEEDED);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Record key, a few seconds, record key again: one record of the headset's audio, listed to be made text. */
    @Test
    public void plainRecordingByTheRecordKeyIsSavedAndListed() throws Exception {
        RecordSteps.noRecords();
        HomeActivity home = RecordSteps.startToHome(driver);
        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof SoundRecordingActivity));
        Activity recording = driver.top();
        // recording starts 2 s after the screen, once SCO is up; the timer counts it
        assertTrue(driver.waitFor(8, () -> text(recording, R.id.tv_record_duration).equals("00:00:03")));

        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() == home));
        assertTrue(driver.headset().getReceivedCommands().contains("070702"));

        List<RecordBean> records = GreenDaoManager.getInstance().queryAllRecordList();
        assertEquals(1, records.size());
        RecordBean record = records.get(0);
        // State 0 is the audio-only state; the list labels it to_text, as checked below.
        assertEquals(0, record.getState());
        assertTrue(record.getDuration() >= 3);
        File wav = new File(record.getAudioLocalPath());
        // The length must exceed 44 header bytes plus 2 × 32000 bytes of samples; the path is the
        // failure message.
        assertTrue(wav.getPath(), wav.getName().endsWith(".wav") && wav.length() > 44 + 2 * 32000);
        assertTrue(driver.waitFor(5, () -> RecordSteps.rows(driver) == 1));
        assertEquals(record.getName(), RecordSteps.rowTitle(driver, 0));
        assertEquals(driver.app().getString(R.string.to_text), RecordSteps.rowState(driver, 0));

        // a recording screen that the system closes mid-recording leaves the microphone free
        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof SoundRecordingActivity));
        Activity closed = driver.top();
        assertTrue(driver.waitFor(8, () -> text(closed, R.id.tv_record_duration).equals("00:00:02")));
        closed.finish();
        assertTrue(driver.waitFor(8, () -> driver.top() == home));
        // An empty result from stopRecord is taken here to mean no recording was left running
        // after the screen closed.
        assertEquals("", AudioUtils.getInstance().stopRecord());
    }

    /** Record-and-translate mode: the utterance and its translation show while recording and are saved with it. */
    @Test
    public void recordingWithLiveTranscriptionShowsAndSavesTheText() throws Exception {
        RecordSteps.noRecords();
        HomeActivity home = RecordSteps.startToHome(driver);
        driver.step("tap:@rb_home_record");
        driver.step("tap:@tv_record_model_rt");
        // The utterance is queued before the key press so the recognizer has it to deliver as soon
        // as recording starts; its map gives the translation per target language.
        TranslationRecognizer.queueUtterance("今天开会", Map.of("en", "Meeting today"));

        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof RecordingActivity));
        assertTrue(driver.waitFor(8, () -> driver.find("今天开会") != null && driver.find("Meeting today") != null));

        driver.step("key:record");
        assertTrue(driver.waitFor(10, () -> driver.top() == home));
        List<RecordBean> records = GreenDaoManager.getInstance().queryAllRecordList();
        assertEquals(1, records.size());
        RecordBean record = records.get(0);
        assertEquals("今天开会", record.getRecordText());
        assertEquals("Meeting today", record.getTargetText());
        // State 2 is the record with both text and translation; its row is labelled look.
        assertEquals(2, record.getState());
        assertTrue(new File(record.getAudioLocalPath()).length() > 44);
        assertTrue(driver.waitFor(5, () -> RecordSteps.rows(driver) == 1));
        assertEquals(driver.app().getString(R.string.look), RecordSteps.rowState(driver, 0));

        // a recording screen that the system closes mid-recording stops the recognizer with it
        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof RecordingActivity));
        // Waiting until recognition is running before finishing the screen means the later false
        // reading shows the finish stopped it, not that it never started.
        assertTrue(driver.waitFor(8, () -> MtManager.getInstance().getRecognitionTranslation()));
        driver.top().finish();
        assertTrue(driver.waitFor(8, () -> driver.top() == home));
        assertTrue(driver.waitFor(5, () -> !MtManager.getInstance().getRecognitionTranslation()));
    }

    /** A row with text but no translation: its detail translates it through the server and the row moves on. */
    @Test
    public void recordDetailTranslatesTheText() throws Exception {
        RecordSteps.noRecords();
        RecordBean saved = RecordSteps.savedRecord(1, "早上好", "");
        RecordSteps.startToHome(driver);
        // Appending a tab-separated line to the server's glossary gives it a translation for this
        // text. The leading newline puts the entry on its own line even if the file lacks a
        // trailing one.
        Files.write(Paths.get(System.getProperty("onemini.server.dir"), "state", "glossary.tsv"),
                "\n1\t2\t早上好\tGood morning\n".getBytes("UTF-8"), StandardOpenOption.APPEND);

        driver.step("tap:@rb_home_record");
        assertTrue(driver.waitFor(5, () -> RecordSteps.rows(driver) == 1));
        assertEquals(saved.getName(), RecordSteps.rowTitle(driver, 0));
        assertEquals(driver.app().getString(R.string.to_translate), RecordSteps.rowState(driver, 0));
        // The detail is checked right after a fixed pump rather than with waitFor, so it must open
        // within that time.
        RecordSteps.row(driver, 0).findViewById(R.id.iv_record_text).performClick();
        driver.pump(500);
        assertTrue(driver.top() instanceof RecordDetailActivity);
        Activity detail = driver.top();
        assertTrue(driver.waitFor(8, () -> text(detail, R.id.tv_trans_text).equals("Good morning")));
        assertEquals("早上好", text(detail, R.id.tv_acr_text));
        RecordBean stored = RecordSteps.stored(saved.getRecordId());
        // Translating moves the record from state 1 to state 2 and stores the translation in the
        // database, not only on screen.
        assertEquals(2, stored.getState());
        assertEquals("Good morning", stored.getTargetText());

        driver.step("tap:@iv_frag_back");
        assertTrue(driver.top() instanceof HomeActivity);
        // The row label is read again after going back, so the list must refresh from the changed
        // record.
        assertTrue(driver.waitFor(5, () -> driver.app().getString(R.string.look).equals(RecordSteps.rowState(driver, 0))));
    }

    /** A row with audio only: its detail recognises the file, shows the text, and the row waits for translation. */
    @Test
    public void recordDetailTranscribesTheFile() throws Exception {
        RecordSteps.noRecords();
        RecordBean saved = RecordSteps.savedRecord(0, "", "");
        RecordSteps.startToHome(driver);
        // Two languages are queued; only English is expected to be stored, because it is the
        // record's target.
        TranslationRecognizer.queueUtterance("请把门关上", Map.of("en", "Please close the door", "ja", "ドアを閉めてください"));

        driver.step("tap:@rb_home_record");
        assertTrue(driver.waitFor(5, () -> RecordSteps.rows(driver) == 1));
        assertEquals(saved.getName(), RecordSteps.rowTitle(driver, 0));
        assertEquals(driver.app().getString(R.string.to_text), RecordSteps.rowState(driver, 0));
        RecordSteps.row(driver, 0).findViewById(R.id.iv_record_text).performClick();
        driver.pump(500);
        assertTrue(driver.top() instanceof RecordDetailActivity);
        Activity detail = driver.top();
        // The wait is on the stored state, since that is what the row label reflects once the user
        // goes back.
        assertTrue(driver.waitFor(8, () -> RecordSteps.stored(saved.getRecordId()).getState() == 1));
        assertEquals("请把门关上", text(detail, R.id.tv_acr_text));
        RecordBean stored = RecordSteps.stored(saved.getRecordId());
        assertEquals("请把门关上", stored.getRecordText());
        // the translation into the record's target language (English) comes with the recognition
        assertEquals("Please close the door", stored.getTargetText());

        driver.step("tap:@iv_frag_back");
        assertTrue(driver.waitFor(5, () -> driver.app().getString(R.string.to_translate).equals(RecordSteps.rowState(driver, 0))));
    }

    /** Every saved recording is queued for upload; without a cloud plan (the server's answer) it stays local. */
    @Test
    public void uploadQueueKeepsTheRecordLocalWithoutACloudPlan() throws Exception {
        RecordSteps.noRecords();
        // A fresh WorkManager means uploadsDone sees only the job queued by this test's recording.
        RecordSteps.freshWorkManager();
        HomeActivity home = RecordSteps.startToHome(driver);
        RecordSteps.validatedNetwork(driver);
        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof SoundRecordingActivity));
        // A fixed pump replaces the timer check of the first test; the length of the recording is
        // not asserted here.
        driver.pump(3000);
        driver.step("key:record");
        assertTrue(driver.waitFor(8, () -> driver.top() == home));

        RecordBean record = GreenDaoManager.getInstance().queryAllRecordList().get(0);
        WorkManager work = WorkManager.getInstance(driver.app());
        assertTrue(driver.waitFor(10, () -> uploadsDone(work)));
        // the job is done (its copy of the record dropped) and nothing went to the cloud
        assertEquals("", PreferenceHelper.readString(record.getRecordId(), ""));
        RecordBean stored = RecordSteps.stored(record.getRecordId());
        assertEquals("0", stored.isUp);
        // isUp stays "0" and no audio URL is set, so the record was not marked as uploaded, while
        // its local file is kept.
        assertTrue(stored.getAudioUrl() == null || stored.getAudioUrl().isEmpty());
        assertTrue(new File(stored.getAudioLocalPath()).exists());
        // the file host has no copy under the key an upload would take (the local path)
        HttpURLConnection cloud = (HttpURLConnection) new URL("http://files.storage.example/" + stored.getAudioLocalPath()).openConnection();
        // Asking the file host for the local path returns 404, which shows the upload never sent
        // the file.
        assertEquals(404, cloud.getResponseCode());
    }

    /** Local recordings over 500 MB and no cloud plan: the record key opens the out-of-storage prompt, not a recording. */
    @Test
    public void recordKeyWithTheLocalStorageFullOpensThePrompt() throws Exception {
        RecordSteps.startToHome(driver);
        // The .wav name matters because the storage check counts wav recordings; setLength makes
        // the file 501 MiB, over the 500 MB limit, without the test writing any data.
        File full = new File(RootConfig.OWN_PATH, "full.wav");
        try (RandomAccessFile file = new RandomAccessFile(full, "rw")) {
            file.setLength(501L * 1024 * 1024);
        }
        try {
            driver.step("key:record");
            assertTrue(driver.waitFor(8, () -> driver.top() instanceof MemoryNoActivity));
            assertTrue(driver.screenText().contains(driver.app().getString(R.string.no_memory_content)));
            // Waiting a little longer and checking again shows that no recording screen opens late
            // behind the prompt.
            driver.step("wait:1.5");
            assertFalse(driver.top() instanceof SoundRecordingActivity);

            driver.step("tap:" + driver.app().getString(R.string.common_go_shopping));
            // The prompt's shopping action leads to the cloud backup page.
            assertTrue(driver.top() instanceof CloudBackupActivity);
        } finally {
            // Deleting the file in finally means a failed assertion never leaves 501 MiB of wav
            // behind to block recording in later tests.
            full.delete();
        }
    }
}
