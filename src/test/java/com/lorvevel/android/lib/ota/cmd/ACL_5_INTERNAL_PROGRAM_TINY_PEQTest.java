/*
 * Runs the page-programming command against a OneMiniHeadset reached over an SPP socket, with a
 * LorvevelLink reading and writing that socket's streams. setUp wires the link into a
 * LorvevelOtaFlowMgr and the command, then fixes the start address. Each test sets an image,
 * arranges page-write failures on the headset, starts the command on the link and polls until it
 * completes or gives up. It then checks the headset's page-write count and flash contents.
 * tearDown closes the link after every test.
 */
package com.lorvevel.android.lib.ota.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.headset.OneMiniHeadset;

@RunWith(RobolectricTestRunner.class)
public class ACL_5_INTERNAL_PROGRAM_TINY_PEQTest {
    /**
     * Flash address of the image's first byte; later pages are read back at START plus multiples
     * of 256.
     */
    private static final int START = 0x012300;

    private final OneMiniHeadset headset = new OneMiniHeadset("00:11:22:AA:BB:CC", "C8:11:22:AA:BB:CD");
    private LorvevelLink link;
    private ACL_5_INTERNAL_PROGRAM_TINY_PEQ cmd;

    @Before
    public void setUp() {
        OneMiniHeadset.SppSocket spp = headset.openSpp();
        link = new LorvevelLink(spp.getInputStream(), spp.getOutputStream());
        cmd = new ACL_5_INTERNAL_PROGRAM_TINY_PEQ(
                new LorvevelOtaFlowMgr(RuntimeEnvironment.getApplication(), link));
        // Must be set before the command starts, since each readFlash check below is relative to
        // this address.
        cmd.setProgramStartAddr(START);
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Builds a recognisable page whose bytes are seed + 7*i, wrapped to a byte: with seed 1 the
     * bytes run 1, 8, 15, … 253, then 4 at i = 37 (260 mod 256). Different seeds give pages that
     * differ from each other and from a blank 0xFF page.
     */
    private static byte[] filled(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (seed + i * 7);
        }
        return b;
    }

    /**
     * Waits up to 10 s of wall-clock time. Each pass sleeps 2 ms and then runs the main looper's
     * pending tasks, so callbacks that the command posts to the main thread can move it forward.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void programsPagesSkippingBlankOnesAndResendingAFailedOne() throws Exception {
        byte[] page0 = filled(256, 1);
        byte[] page2 = filled(256, 3);
        byte[] tail = filled(100, 5);
        // 3*256 + 100 = 868 bytes: full pages at offsets 0, 256 and 512, and a 100-byte tail at
        // 768.
        byte[] image = new byte[3 * 256 + tail.length];
        System.arraycopy(page0, 0, image, 0, 256);
        // Page 1 is all 0xFF, the blank page that the first test expects to be skipped.
        Arrays.fill(image, 256, 512, (byte) 0xFF);
        System.arraycopy(page2, 0, image, 512, 256);
        System.arraycopy(tail, 0, image, 768, tail.length);
        cmd.setPeqHpfStruct(image);
        // Only the first page write fails, so one resend is expected.
        headset.failNextPageWrites(1);

        link.startAclCmd(cmd);
        waitUntil(() -> cmd.isCompleted() || cmd.isRetryFailed());

        assertTrue(cmd.isCompleted());
        assertFalse(cmd.isRetryFailed());
        // three pages sent, the first twice
        assertEquals(4, headset.getPageProgramCount());
        assertArrayEquals(page0, headset.readFlash(START, 256));
        byte[] blank = new byte[256];
        Arrays.fill(blank, (byte) 0xFF);
        assertArrayEquals(blank, headset.readFlash(START + 256, 256));
        assertArrayEquals(page2, headset.readFlash(START + 512, 256));
        // the last, partial page is padded with 0xFF, not with the previous page's bytes
        byte[] last = Arrays.copyOf(tail, 256);
        Arrays.fill(last, tail.length, 256, (byte) 0xFF);
        assertArrayEquals(last, headset.readFlash(START + 768, 256));

        Application app = RuntimeEnvironment.getApplication();
        boolean progressed = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Scans every broadcast the application sent and passes if any of them has the
            // progress action.
            progressed |= "Ota_Update_Progress_Bar".equals(intent.getAction());
        }
        assertTrue("progress reported", progressed);
    }

    @Test
    public void givesUpAfterFiveRetriesOfAPage() throws Exception {
        cmd.setPeqHpfStruct(filled(256, 9));
        // More failures than the command will ever attempt, so every write of the page fails.
        headset.failNextPageWrites(100);

        link.startAclCmd(cmd);
        waitUntil(cmd::isRetryFailed);
        // Gives any late write or callback a moment to run after the failure flag is set, so the
        // write count checked below is final.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(cmd.isCompleted());
        // Six writes of the single page: the first attempt plus the five retries the test name
        // gives.
        assertEquals(6, headset.getPageProgramCount());
    }
}
