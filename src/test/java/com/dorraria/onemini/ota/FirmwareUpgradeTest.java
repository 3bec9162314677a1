package com.dorraria.onemini.ota;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.view.FirmwareUpgradeSucActivity;
import com.dorraria.onemini.account.view.MyOneMiniActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware job from the app's start: the device page (side menu "My ONE Mini") shows the headset's
 * battery, finds the newer firmware the server names, downloads both images and hands them to the OTA
 * engine, which writes them into the headset's flash; then the success page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareUpgradeTest {
    private final AppDriver driver = new AppDriver();
    private final File release = new File(System.getProperty("onemini.server.dir"), "state/release");

    @After
    public void tearDown() {
        driver.close();
        new File(release, "boot-101.bin").delete();
        new File(release, "internal-101.bin").delete();
    }

    @Test
    public void devicePageDownloadsTheNewerFirmwareAndWritesItIntoTheHeadset() throws Exception {
        byte[] boot = image(12 * 256, 7);
        byte[] internal = image(32 * 256, 13);
        Files.write(new File(release, "boot-101.bin").toPath(), boot);
        Files.write(new File(release, "internal-101.bin").toPath(), internal);

        driver.start();
        driver.headset().setBattery(57);
        driver.headset().setFirmwareVersion(100);
        driver.agreeToHome(5, 15);
        // the side menu's item, as the drawer would show it
        driver.top().findViewById(R.id.tv_menu_onemini).performClick();
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof MyOneMiniActivity && driver.find("@btn_ok") != null));
        assertTrue(driver.waitFor(5, () -> driver.screenText().contains("57%")));
        assertTrue(driver.screenText().contains(driver.app().getString(R.string.ota_offer)));

        driver.find("@btn_ok").performClick();
        assertTrue(driver.waitFor(10, () -> driver.screenText().contains(driver.app().getString(R.string.ota_tips_one))));
        assertTrue(driver.waitFor(20, () -> driver.top() instanceof FirmwareUpgradeSucActivity));
        assertTrue(driver.screenText().contains(driver.app().getString(R.string.suc_firmware_upgrade)));
        assertArrayEquals(boot, driver.headset().readFlash(0x000000, boot.length));
        assertArrayEquals(internal, driver.headset().readFlash(0x010000, internal.length));
    }

    private static byte[] image(int length, int seed) {
        byte[] image = new byte[length];
        for (int i = 0; i < length; i++) {
            image[i] = (byte) (i * seed + 1);
        }
        return image;
    }
}
