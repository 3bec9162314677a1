package com.dorraria.onemini.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.account.view.CloudBackupActivity;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.mtim.manager.MicrophoneStream;
import com.dorraria.onemini.record.work.WorkerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the recording jobs rest on: the storage gate, the cloud gate of the upload queue, the row state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordRulesTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    private static File sized(File dir, String name, long bytes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** The storage prompt the app asked for (its mode), or null if none; the request is taken. */
    private Integer promptAsked() {
        Intent intent = shadowOf(driver.app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(MemoryNoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle").getInt("showNoMemoryDialog");
    }

    /**
     * Before a recording: with a cloud plan only the cloud space left counts; without one, the headset's
     * wav recordings (subfolders too, other files not) may take 500 MB and no more.
     */
    @Test
    public void recordingNeedsCloudSpaceWithAPlanAndLessThan500MbOfLocalWavWithout() throws Exception {
        driver.boot();
        OneApplication app = (OneApplication) driver.app();
        RootConfig.initOwnFile("001A7DDA711301");
        File dir = new File(MicrophoneStream.basePath);
        BLeModel model = BLeModel.getInstance();
        File[] made = {
                sized(dir, "a.wav", 500L * 1024 * 1024 - 1),
                sized(new File(dir, "older"), "b.pcm", 50L * 1024 * 1024),
                null, null};
        try {
            // the user not known yet: nothing to judge
            app.setUserInfoBean(null);
            assertFalse(model.judgeSpace());
            assertNull(promptAsked());

            UserInfoBean user = new UserInfoBean();
            user.setCloudState("no_buy");
            app.setUserInfoBean(user);
            made[2] = sized(new File(dir, "older"), "c.wav", 1);
            assertFalse("exactly 500 MB of wav is allowed", model.judgeSpace());
            assertNull(promptAsked());
            made[3] = sized(dir, "d.wav", 1);
            assertTrue(model.judgeSpace());
            assertEquals(Integer.valueOf(2), promptAsked());

            // a plan bought (set here: the server answers unpaid)
            user.setCloudState("InUse");
            user.setRemain(1);
            assertFalse(model.judgeSpace());
            assertNull(promptAsked());
            user.setRemain(0);
            assertTrue(model.judgeSpace());
            Intent prompt = shadowOf(app).peekNextStartedActivity();
            assertEquals(Integer.valueOf(1), promptAsked());

            // the cloud prompt only tells and closes
            driver.launch(prompt);
            Activity screen = driver.top();
            assertEquals(app.getString(R.string.no_cloud_memory_tips), ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.memory_btn_tips_cancel).getVisibility());
            driver.step("tap:@memory_btn_ok");
            assertTrue(screen.isFinishing());
            assertFalse(driver.top() instanceof CloudBackupActivity);
        } finally {
            for (File file : made) {
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The upload queue sends a record to the cloud only with a plan, only if its audio is there, and only
     * once; the cloud copy is the recording.
     */
    @Test
    public void uploadGoesToTheCloudWithAPlanOnceAndOnlyWithItsAudio() throws Exception {
        RecordSteps.freshWorkManager();
        RecordSteps.noRecords();
        RecordSteps.connectedHome(driver);
        RecordSteps.validatedNetwork(driver);
        // home and its record tab refresh the user from the server as they open (each answer a new bean);
        // once that has settled, a plan bought (set here: the server answers unpaid)
        Object[] user = {null};
        long[] since = {0};
        assertTrue(driver.waitFor(10, () -> {
            if (OneApplication.getAppContext().getUserInfoBean() != user[0]) {
                user[0] = OneApplication.getAppContext().getUserInfoBean();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 2000;
        }));
        OneApplication.getAppContext().getUserInfoBean().setCloudState("InUse");

        RecordBean fresh = RecordSteps.savedRecord(0, "", "");
        RecordBean gone = RecordSteps.savedRecord(0, "", "");
        new File(gone.getAudioLocalPath()).delete();
        RecordBean done = RecordSteps.savedRecord(2, "你好", "Hello");
        done.setAudioUrl("http://files.storage.example/earlier.wav");
        done.isUp = "1";
        GreenDaoManager.getInstance().updateRecord(done);
        for (RecordBean record : new RecordBean[]{fresh, gone, done}) {
            WorkerHelper.Companion.getInstance().doUploadWork(record);
        }
        WorkManager work = WorkManager.getInstance(driver.app());
        assertTrue(driver.waitFor(15, () -> RecordJobsTest.uploadsDone(work)));

        RecordBean uploaded = RecordSteps.stored(fresh.getRecordId());
        assertEquals("1", uploaded.isUp);
        assertTrue(uploaded.getAudioUrl(), uploaded.getAudioUrl().startsWith("http://files.storage.example/"));
        try (InputStream in = new URL(uploaded.getAudioUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(fresh.getAudioLocalPath()).toPath()), in.readAllBytes());
        }
        RecordBean missing = RecordSteps.stored(gone.getRecordId());
        assertEquals("0", missing.isUp);
        assertTrue(missing.getAudioUrl() == null || missing.getAudioUrl().isEmpty());
        assertEquals("http://files.storage.example/earlier.wav", RecordSteps.stored(done.getRecordId()).getAudioUrl());
    }

    /**
     * Each row shows what its record has (audio, text, translation) and its detail goes on from there:
     * a translated record is only shown, a failed translation leaves the record as it was, a row whose
     * audio is gone (and was never uploaded) opens nothing.
     */
    @Test
    public void rowsShowEachRecordsStateAndTheDetailGoesOnFromIt() throws Exception {
        RecordSteps.noRecords();
        RecordBean lost = RecordSteps.savedRecord(0, "", "");
        new File(lost.getAudioLocalPath()).delete();
        Thread.sleep(5);
        RecordSteps.savedRecord(0, "", "");
        Thread.sleep(5);
        RecordBean text = RecordSteps.savedRecord(1, "这句话词表里没有", "");
        Thread.sleep(5);
        RecordBean translated = RecordSteps.savedRecord(2, "你好", "Hello");
        HomeActivity home = RecordSteps.connectedHome(driver);

        driver.step("tap:@rb_home_record");
        assertTrue(driver.waitFor(5, () -> RecordSteps.rows(driver) == 4));
        // newest first
        String[] states = {"look", "to_translate", "to_text", "to_text"};
        for (int i = 0; i < states.length; i++) {
            int id = driver.app().getResources().getIdentifier(states[i], "string", driver.app().getPackageName());
            assertEquals("row " + i, driver.app().getString(id), RecordSteps.rowState(driver, i));
        }

        RecordSteps.row(driver, 0).findViewById(R.id.iv_record_text).performClick();
        driver.pump(1000);
        Activity detail = driver.top();
        assertTrue(detail instanceof RecordDetailActivity);
        assertEquals("你好", ((TextView) detail.findViewById(R.id.tv_acr_text)).getText().toString());
        assertEquals("Hello", ((TextView) detail.findViewById(R.id.tv_trans_text)).getText().toString());
        assertEquals(2, RecordSteps.stored(translated.getRecordId()).getState());
        driver.step("tap:@iv_frag_back");

        // the server's glossary lacks the text: the translation fails
        RecordSteps.row(driver, 1).findViewById(R.id.iv_record_text).performClick();
        driver.pump(1000);
        Activity failed = driver.top();
        assertTrue(failed instanceof RecordDetailActivity);
        assertTrue(driver.waitFor(8, () -> failed.findViewById(R.id.pb_record_detail).getVisibility() == View.GONE));
        assertEquals("", ((TextView) failed.findViewById(R.id.tv_trans_text)).getText().toString());
        RecordBean still = RecordSteps.stored(text.getRecordId());
        assertEquals(1, still.getState());
        assertTrue(still.getTargetText() == null || still.getTargetText().isEmpty());
        driver.step("tap:@iv_frag_back");
        assertTrue(driver.waitFor(5, () -> driver.app().getString(R.string.to_translate).equals(RecordSteps.rowState(driver, 1))));

        RecordSteps.row(driver, 3).findViewById(R.id.iv_record_text).performClick();
        driver.pump(1000);
        assertTrue(driver.top() == home);
        assertEquals(driver.app().getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
