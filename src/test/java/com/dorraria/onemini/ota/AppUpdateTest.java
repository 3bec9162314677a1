/*
 * Sets up a newer release on the server, opens the app to its home screen and checks that the
 * update offer appears. It then taps the upgrade action and checks that exactly one system
 * download of that release is queued. The apk field names the one file the test creates, and
 * tearDown deletes it so no later test sees a newer release.
 */
package com.dorraria.onemini.ota;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's own update check (splash.CheckUpdatePresenter, run as the home screen opens): a release newer
 * than this app (versionCode 623) on the server is offered, and "Upgrade" downloads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateTest {
    private final AppDriver driver = new AppDriver();
    /**
     * 624 is one above the app's own versionCode 623, and that is what makes the server's release
     * count as newer.
     */
    private final File apk = new File(System.getProperty("onemini.server.dir"), "state/release/app-624.apk");

    @After
    public void tearDown() {
        driver.close();
        // The driver is closed first and the release is deleted after; delete just returns false
        // if the file was never written.
        apk.delete();
    }

    @Test
    public void aNewerReleaseOnTheServerIsOfferedAndDownloaded() throws Exception {
        // The body is only a few bytes because the assertions below look at the offer text and the
        // download's URI, never at the file's contents.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});

        driver.start();
        driver.agreeToHome(5, 15);
        // The offer names the release by number, so this text can appear only after the check has
        // read app-624 from the server.
        assertTrue(driver.waitFor(5, () -> driver.screenText().contains("ONE Mini 624")));
        assertTrue(driver.screenText().contains(driver.app().getString(R.string.version_update)));

        driver.step("tap:" + driver.app().getString(R.string.upgrade));

        assertTrue(driver.screenText().contains(driver.app().getString(R.string.soft_updating)));
        // An empty DownloadManager.Query matches every download, so a count of 1 shows the tap
        // queued exactly one request.
        Cursor download = ((DownloadManager) driver.app().getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, download.getCount());
        download.moveToFirst();
        // Only the path suffix is compared, so the server's host and port do not affect the
        // result.
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/release/app-624.apk"));
    }
}
