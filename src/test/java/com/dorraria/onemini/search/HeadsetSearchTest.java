/*
 * Drives a first connection through the headset search screen and checks what it leaves behind:
 * the stored mac preference, the app's user bound to that mac, the kept classic-to-BLE address
 * pair and a command the simulated headset received. The test boots the driver, opens FullActivity
 * with mode -1, waits for HomeActivity, then waits for the mac preference before reading it.
 */
package com.dorraria.onemini.search;

import android.content.Intent;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.bleservice.bean.BleDeviceBean;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadsetSearchTest {
    /**
     * A new driver for each test instance; tearDown closes it, so the next test starts from its
     * own app.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /** The search screen as FullActivity.goSearchBth opens it: the headset is found, connected and learnt. */
    @Test
    public void searchConnectsLearnsTheMacMakesTheUserAndEntersHome() throws Exception {
        driver.boot();
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
        // Home can show before the mac is written, so the preference is awaited first; the
        // assertions below then read it without waiting.
        assertTrue(driver.waitFor(5, () -> PreferenceHelper.readString(driver.app(), "sp_app_config", "bluetooth_mac") != null));

        // the headset answers 09 + its classic address + the encryption version (01)
        String mac = "001a7dda711301";
        assertEquals(mac, PreferenceHelper.readString(driver.app(), "sp_app_config", "bluetooth_mac"));
        assertNotNull(OneApplication.getAppContext().getUserInfoBean());
        assertEquals(mac, OneApplication.getAppContext().getUserInfoBean().getBluetoothId());
        // the classic -> BLE pair is kept, so the next start connects directly
        List<BleDeviceBean> pairs = BLeModel.getInstance().getBleAddressList();
        // The pair keeps the classic address as twelve upper-case hex characters, without the two
        // trailing version digits that the stored mac carries.
        assertEquals("001A7DDA7113", pairs.get(0).getClassicsAddress());
        assertEquals(driver.headset().getBleAddress(), pairs.get(0).getAddress());
        assertTrue(driver.headset().getReceivedCommands().contains("09090900000000"));
    }
}
