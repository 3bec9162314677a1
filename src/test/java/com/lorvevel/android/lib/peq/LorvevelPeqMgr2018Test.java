/*
 * Exercises LorvevelPeqMgr2018 against a OneMiniHeadset over an SPP socket, with the manager
 * registered as the link's user through its OnUiListener. Each listener callback is appended to
 * events as a short string, so a test can compare the order and the success flags of what came
 * back. The tests check real-time updates at the reported sample rate, coefficients and UI data
 * saved on the headset, and packets for the follower failing until the headset reports it
 * connected. They also check input that is refused before anything is sent. Tests wait on the
 * number of events, not on a sleep.
 */
package com.lorvevel.android.lib.peq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.TransportTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.headset.OneMiniHeadset;

@RunWith(RobolectricTestRunner.class)
public class LorvevelPeqMgr2018Test {
    private final OneMiniHeadset headset = new OneMiniHeadset("00:11:22:AA:BB:CC", "C8:11:22:AA:BB:CD");
    /**
     * Written from callbacks that run while the test idles the main looper, and read by the test
     * thread between those idles.
     */
    private final List<String> events = new ArrayList<>();
    private LorvevelLink link;
    private LorvevelPeqMgr2018 mgr;

    /**
     * Records every callback as text with its argument, e.g. OnMusicSampleRateChanged((byte) 2)
     * becomes "rate 2".
     */
    private final LorvevelPeqMgr2018.OnUiListener ui = new LorvevelPeqMgr2018.OnUiListener() {
        public void OnFollowerExisting(boolean isExisting) { events.add("follower " + isExisting); }
        public void OnRelTimeInputRejected() { events.add("rejected"); }
        public void OnRealTimeUpdated(boolean isSuccess) { events.add("realTime " + isSuccess); }
        public void OnPeqUiDataSaved(boolean isSuccess) { events.add("uiData " + isSuccess); }
        public void OnPeqCoefSaved(boolean isSuccess) { events.add("coef " + isSuccess); }
        public void OnGetRealTimeUiData(PeqUserInputStru2018 stru) { events.add("uiDataInd"); }
        public void OnGetRealTimeUiDataResp(boolean isSuccess) { events.add("uiDataResp " + isSuccess); }
        public void OnMusicSampleRateChanged(byte mode) { events.add("rate " + mode); }
    };

    @Before
    public void setUp() {
        OneMiniHeadset.SppSocket spp = headset.openSpp();
        link = new LorvevelLink(spp.getInputStream(), spp.getOutputStream());
        mgr = new LorvevelPeqMgr2018(link);
        mgr.setUiListener(ui);
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Takes flat triples of frequency, bandwidth and gain. bands(1000, 500, 6, 8000, 2000, -4)
     * gives two BandInfoStru entries. Integer division drops a trailing partial triple. The result
     * is always a one-element array.
     */
    private static PeqUserInputStru2018[] bands(float... freqBwGain) {
        BandInfoStru[] arr = new BandInfoStru[freqBwGain.length / 3];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = new BandInfoStru(freqBwGain[3 * i], freqBwGain[3 * i + 1], freqBwGain[3 * i + 2]);
        }
        return new PeqUserInputStru2018[]{new PeqUserInputStru2018(arr)};
    }

    /**
     * Polls until at least count events are recorded, idling the main looper every 2 ms and
     * failing after 10 s with the events seen so far.
     */
    private void waitForEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count) {
            assertTrue("timed out, events " + events, System.currentTimeMillis() < end);
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void realTimeUpdateGoesAtTheReportedRate() throws Exception {
        // before any report: the default 44.1 kHz
        mgr.startRealTimeUpdate(bands(1000, 500, 6));
        waitForEvents(1);
        assertEquals("realTime true", events.get(0));
        // The first byte of what the headset applied is the rate code in use, 0x02 while no rate
        // report has arrived.
        assertEquals(0x02, headset.getRealTimePeq()[0]);

        // The headset reports a new rate, which must reach the listener as "rate 2" before the
        // next update.
        headset.setMusicSampleRate(2);
        waitForEvents(2);
        assertEquals("rate 2", events.get(1));
        mgr.startRealTimeUpdate(bands(1000, 500, 6, 8000, 2000, -4));
        waitForEvents(3);
        assertEquals("realTime true", events.get(2));
        byte[] applied = headset.getRealTimePeq();
        // After the report the same kind of update carries rate code 0x04 instead of 0x02.
        assertEquals(0x04, applied[0]);
        // The second byte, read unsigned through & 0xFF, equals the length of the packet after its
        // first two bytes; a 30-byte packet would hold 28 there.
        assertEquals(applied.length - 2, applied[1] & 0xFF);
    }

    @Test
    public void savesCoefficientsPerRateAndUiData() throws Exception {
        PeqUserInputStru2018[] ui = bands(250, 100, 3, 4000, 1000, -6);
        mgr.savePeqCoef(ui);
        waitForEvents(3);
        // One coefficient save is expected per rate code, three in all, each reported as a
        // success.
        assertEquals("[coef true, coef true, coef true]", events.toString());
        assertNotNull(headset.getSavedPeqCoef(0x01));
        byte[] at44k = headset.getSavedPeqCoef(0x02);
        byte[] at48k = headset.getSavedPeqCoef(0x04);
        assertNotNull(at44k);
        assertNotNull(at48k);
        // The coefficient sets for rate codes 0x02 and 0x04 differ, so each is computed for its
        // own rate and not copied.
        assertFalse(java.util.Arrays.equals(at44k, at48k));

        mgr.savePeqUiData(ui);
        waitForEvents(4);
        assertEquals("uiData true", events.get(3));
        // The saved UI data is byte for byte the input's raw form.
        assertArrayEquals(ui[0].getRaw(), headset.getSavedPeqUiData());
    }

    @Test
    public void followerPacketsFailUntilTheFollowerIsThere() throws Exception {
        PeqUserInputStru2018[] ui = bands(1000, 500, 6);
        // Addresses the packet to the follower rather than the device on the link.
        ui[0].setTransportTarget(TransportTarget.Follower);
        mgr.startRealTimeUpdate(ui);
        waitForEvents(1);
        // Without a connected follower the update reports failure.
        assertEquals("realTime false", events.get(0));

        headset.setFollowerConnected(true);
        waitForEvents(2);
        // Connecting the follower on the headset side produces the follower event before the
        // retry.
        assertEquals("follower true", events.get(1));
        mgr.startRealTimeUpdate(ui);
        waitForEvents(3);
        assertEquals("realTime true", events.get(2));
    }

    @Test
    public void rejectsWhatCannotBeRealised() throws Exception {
        try {
            // An array of 11 bands is refused in the constructor, before any band is read.
            new PeqUserInputStru2018(new BandInfoStru[11]);
            fail("11 bands accepted");
        } catch (IllegalArgumentException expected) {
        }
        // above the Nyquist frequency of 44.1 kHz
        mgr.startRealTimeUpdate(bands(30000, 500, 6));
        waitForEvents(1);
        assertEquals("rejected", events.get(0));
        // Waits and idles once more to show that no realTime event follows the rejection.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // Null here means the headset was never sent a real-time PEQ.
        assertNull(headset.getRealTimePeq());
    }
}
