/*
 * Starts the OTA engine directly with the same broadcast the device page sends, using image files
 * written to a per-test temp directory. A receiver registered in setUp appends each result
 * broadcast to the shared events list. Each test then checks that list, in order, against the
 * headset's page-program count and flash contents. The three cases are: refused pages that are
 * resent, a missing image or too many refusals that fail the upgrade (followed by a retry that
 * succeeds), and a link that drops partway through. Tests clear events between attempts so each
 * list holds one attempt's broadcasts.
 */
package com.dorraria.onemini.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorraria.onemini.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.headset.OneMiniHeadset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The OTA engine's rules (ota.ConnService over the headset stand-in's SPP side), driven by the "Ota_Start"
 * broadcast the device page sends once both images are downloaded (MyOneMiniActivity's MyHttpDLHandler),
 * read through the broadcasts the device page's OtaUiReceiver takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtaRulesTest {
    /**
     * Page size in bytes; images are built as whole pages, so expected counts follow directly,
     * e.g. 2 boot pages plus 3 internal pages make 5 page writes.
     */
    private static final int PAGE = 256;

    private final AppDriver driver = new AppDriver();
    private final List<String> events = new ArrayList<>();
    private OneMiniHeadset headset;
    private File dir;

    @Before
    public void setUp() throws Exception {
        driver.boot();
        driver.pump(1000);
        headset = driver.headset();
        // A fresh directory per test keeps one test's image files out of another's.
        dir = Files.createTempDirectory("ota").toFile();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Ota_Is_Pass");
        filter.addAction("Ota_Start_Apply_Ui");
        filter.addAction("ACTION_SPP_DISCONNECTED");
        driver.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Ota_Is_Pass is stored together with its result ("=false" also when the extra is
                // absent); the other two actions are stored by name alone. This lets a whole run
                // be compared with a single list equality.
                events.add(action.equals("Ota_Is_Pass") ? action + "=" + intent.getBooleanExtra("Ota_Result", false) : action);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aPageRefusedFiveTimesIsResentAndBothImagesAreWritten() throws Exception {
        byte[] boot = image(2 * PAGE, 3);
        byte[] internal = image(3 * PAGE, 5);
        // Five refusals stay within what the engine resends; the next test shows that a sixth
        // refusal fails the upgrade.
        headset.failNextPageWrites(5);

        start(write("boot.bin", boot), write("internal.bin", internal));

        assertTrue(driver.waitFor(10, () -> events.contains("Ota_Start_Apply_Ui")));
        // Comparing the whole list also checks order: the pass result comes before the apply
        // screen, and no disconnect appears.
        assertEquals(List.of("Ota_Is_Pass=true", "Ota_Start_Apply_Ui"), events);
        // 5 pages (2 boot + 3 internal) each written once, plus the 5 refused attempts that were
        // resent, gives 10.
        assertEquals(5 + 5, headset.getPageProgramCount());
        // Boot is written at flash address 0 and internal at 0x010000, matching the device page
        // test.
        assertArrayEquals(boot, headset.readFlash(0x000000, boot.length));
        assertArrayEquals(internal, headset.readFlash(0x010000, internal.length));
    }

    @Test
    public void aMissingImageOrAPageRefusedASixthTimeFailsTheUpgradeAndARetryWritesIt() throws Exception {
        File internal = write("internal.bin", image(3 * PAGE, 5));

        // The boot path names a file that was never written, so the upgrade fails before any page
        // is sent, hence a count of 0.
        start(new File(dir, "boot-missing.bin"), internal);
        assertTrue(driver.waitFor(5, () -> !events.isEmpty()));
        assertEquals(List.of("Ota_Is_Pass=false"), events);
        assertEquals(0, headset.getPageProgramCount());

        events.clear();
        // Flash at address 0 is captured before the attempt so the test can show that a failed
        // attempt leaves it untouched.
        byte[] erased = headset.readFlash(0x000000, PAGE);
        headset.failNextPageWrites(6);
        start(write("boot.bin", image(2 * PAGE, 3)), internal);
        assertTrue(driver.waitFor(10, () -> !events.isEmpty()));
        // Pumping on after the first event lets any late broadcast or page write show up before
        // the counts are taken.
        driver.pump(500);
        assertEquals(List.of("Ota_Is_Pass=false"), events);
        // Six attempts, all refused, on the first page and none after, so the upgrade stops at the
        // sixth refusal.
        assertEquals(6, headset.getPageProgramCount());
        assertArrayEquals(erased, headset.readFlash(0x000000, PAGE));

        events.clear();
        byte[] boot = image(2 * PAGE, 3);
        // The same internal file is reused with no refusals set; a failed attempt does not block
        // the next start.
        start(write("boot.bin", boot), internal);
        assertTrue(driver.waitFor(10, () -> events.contains("Ota_Start_Apply_Ui")));
        assertEquals(List.of("Ota_Is_Pass=true", "Ota_Start_Apply_Ui"), events);
        assertArrayEquals(boot, headset.readFlash(0x000000, boot.length));
    }

    @Test
    public void aDroppedLinkStopsTheUpgrade() throws Exception {
        // 200 internal pages make the write long enough to cut the link partway; the wait makes
        // sure more than 5 pages were written first.
        start(write("boot.bin", image(PAGE, 11)), write("internal.bin", image(200 * PAGE, 9)));
        assertTrue(driver.waitFor(10, () -> headset.getPageProgramCount() > 5));

        headset.disconnectClassic();

        assertTrue(driver.waitFor(5, () -> !events.isEmpty()));
        int written = headset.getPageProgramCount();
        driver.pump(1000);
        assertEquals(List.of("ACTION_SPP_DISCONNECTED"), events);
        // Fewer than the 201 pages of both images were written, and the unchanged count after
        // pumping shows no page went out after the drop.
        assertTrue(written < 1 + 200);
        assertEquals(written, headset.getPageProgramCount());
    }

    /** As MyOneMiniActivity's MyHttpDLHandler sends it (message 3) once both images are downloaded. */
    private void start(File boot, File bin) {
        String bootPath = boot.getPath();
        String binPath = bin.getPath();
        Intent intent = new Intent("Ota_Start");
        intent.putExtra("EXTRA_BIN", binPath);
        intent.putExtra("EXTRA_BOOT", bootPath);
        intent.putExtra("EXTRA_EXT", "/sdcard/demo.ext");
        intent.putExtra("EXTRA_DSP_PARAM", "/sdcard/dspparam.dsp");
        intent.putExtra("EXTRA_IS_LOCAL", true);
        intent.putExtra("EXTRA_OTA_TYPE", 0);
        intent.putExtra("EXTRA_OTA_CHANNEL", 0);
        intent.setPackage(driver.app().getPackageName());
        driver.app().sendBroadcast(intent);
        driver.pump(200);
    }

    private File write(String name, byte[] data) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Byte i is (i * seed + seed) truncated to 8 bits, e.g. seed 3 gives 3, 6, 9, ...; different
     * seeds keep boot and internal apart, so images written at swapped addresses fail the
     * comparison.
     */
    private static byte[] image(int length, int seed) {
        byte[] image = new byte[length];
        for (int i = 0; i < length; i++) {
            image[i] = (byte) (i * seed + seed);
        }
        return image;
    }
}
