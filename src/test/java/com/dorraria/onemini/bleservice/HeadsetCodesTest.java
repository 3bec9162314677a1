package com.dorraria.onemini.bleservice;

import android.content.Intent;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.MiniUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import stub.headset.OneMiniHeadset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the headset link rests on: which advertisement is the headset's, and the command bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadsetCodesTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void scanRecordGivesTheNameAndClassicAddressOnlyForTheHeadset() {
        byte[] headset = new OneMiniHeadset("00:11:22:AA:BB:CC", "C4:7C:8D:6A:12:34").getScanRecord();
        assertEquals("one_mini", MiniUtil.getScanRecordName(headset));
        assertEquals("001122AABBCC", MiniUtil.getClassicsBtnAddress(headset));

        // another device: short name (0x08), manufacturer data without the headset's marker
        byte[] other = {2, 0x01, 0x06,
                4, 0x08, 'b', 'u', 'd',
                12, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15, 0x00, 0x11, 0x22, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC,
                0, 0, 0};
        assertEquals("bud", MiniUtil.getScanRecordName(other));
        assertNull(MiniUtil.getClassicsBtnAddress(other));

        // the marker with the address cut short, and a structure running past the record's end
        byte[] cut = {8, (byte) 0xFF, 0x43, 0x53, (byte) 0xE5, (byte) 0xA2, (byte) 0xFE, 0x00, 0x11};
        assertNull(MiniUtil.getClassicsBtnAddress(cut));
        byte[] overrun = {2, 0x01, 0x06, 20, 0x09, 'o', 'n', 'e'};
        assertNull(MiniUtil.getScanRecordName(overrun));
        assertNull(MiniUtil.getScanRecordName(null));
    }

    /** BLeModel's commands with one-byte tip ids below and above 10, and a PIN that needs padding. */
    @Test
    public void commandsReachTheHeadsetAsBLeModelCodesThem() throws Exception {
        driver.boot();
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));

        BLeModel model = BLeModel.getInstance();
        model.sendPlayTipsVoice("5");
        model.sendPlayTipsVoice("12");
        model.setDevicePassword("42");
        model.sendGetVersionNumber();
        driver.pump(500);
        List<String> sent = driver.headset().getReceivedCommands();
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("0d0d05", "0d0d0c", "101000002a0000", "0e0e0e")));
        assertEquals(42, driver.headset().getPassword());
    }
}
