package com.dorraria.onemini;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorraria.onemini.account.view.MineCenterActivity;
import com.dorraria.onemini.account.view.MyOneMiniActivity;
import com.dorraria.onemini.mtim.MtImFragment;
import com.dorraria.onemini.record.RecordFragment;
import com.dorraria.onemini.record.SoundRecordingActivity;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.setting.view.BleDeviceListActivity;
import com.dorraria.onemini.setting.view.SettingActivity;
import com.dorraria.onemini.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home screen with the headset connected: its keys, the side menu, the device facts, the banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own driver and stack.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void drawFrames() {
        // the side menu slides in as frames are drawn
        ShadowView.setUseRealDrawTraversals(true);
    }

    @After
    public void tearDown() {
        driver.close();
        // Robolectric keeps this switch for the tests after
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** The search screen as FullActivity.goSearchBth opens it, until home shows and the headset is learnt. */
    private HomeActivity connectedHome() {
        // The search screen is given mode -1 and must reach home by itself within 15 s.
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
        // Tests begin only once the app has stored a non-zero firmware version in sp_app_config.
        assertTrue(driver.waitFor(5, () -> PreferenceHelper.readInt(driver.app(), "sp_app_config", "firmware_version") != 0));
        // The cast holds because the first wait succeeded.
        return (HomeActivity) driver.top();
    }

    private static boolean shown(HomeActivity home, Class<? extends Fragment> tab) {
        // Fragments are found by a tag equal to their class name; one that is absent or hidden
        // counts as not shown.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tab.getName());
        return fragment != null && !fragment.isHidden();
    }

    @Test
    public void machineTranslationKeySwitchesTabAndRecordKeyOpensRecording() throws Exception {
        driver.boot();
        HomeActivity home = connectedHome();
        RadioGroup tabs = home.findViewById(R.id.rg_home_tab);
        // the tab's title row and its language row below it: neither drawn over the other
        Rect title = AppDriver.bounds(driver.find("@tv_title")), languages = AppDriver.bounds(driver.find("@cl_title_layout_b"));
        // Rect.intersects counts only real overlap, so rows whose edges just touch pass.
        assertFalse(title + " meets " + languages, Rect.intersects(title, languages));

        // Switching to the human tab first makes the machine-translation key's tab change
        // observable.
        driver.step("tap:Human translation");
        assertEquals(R.id.rb_home_person, tabs.getCheckedRadioButtonId());
        assertFalse(shown(home, MtImFragment.class));

        driver.step("key:mt-left");
        assertEquals(R.id.rb_home_mt, tabs.getCheckedRadioButtonId());
        assertTrue(shown(home, MtImFragment.class));
        driver.step("key:mt-release");

        // record mode 0 (the default): plain recording
        driver.step("key:record");
        // Recording opens as a new activity, while home's tabs move to the record tab beneath it.
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof SoundRecordingActivity));
        assertEquals(R.id.rb_home_record, tabs.getCheckedRadioButtonId());
        assertTrue(shown(home, RecordFragment.class));
    }

    @Test
    public void sideMenuOpensEachScreenItLists() throws Exception {
        driver.boot();
        HomeActivity home = connectedHome();
        Object[][] menu = {
                {"Personal center", MineCenterActivity.class},
                {"My ONE Mini", MyOneMiniActivity.class},
                {"My device", BleDeviceListActivity.class},
                {"Settings", SettingActivity.class},
        };
        for (Object[] item : menu) {
            // The menu is opened afresh each round, as home is on top again after the previous
            // entry closed.
            driver.step("tap:@iv_frag_back");
            driver.step("tap:" + item[0]);
            assertTrue(item[0] + " opens " + item[1], ((Class<?>) item[1]).isInstance(driver.top()));
            // (My ONE Mini shows its firmware dialog, which back does not close)
            driver.top().finish();
            // Half a second lets settle destroy the finished screen and bring home back.
            driver.pump(500);
            // Same instance: home was resumed, not recreated.
            assertSame(item[0] + " closes back to home, not " + driver.top(), home, driver.top());
        }
    }

    @Test
    public void batteryAndFirmwareAnswersAreStoredAndShown() throws Exception {
        driver.boot();
        driver.headset().setBattery(57);
        driver.headset().setFirmwareVersion(123);
        connectedHome();
        // 0E0E0E is asked 3 s after the connection
        assertEquals(123, PreferenceHelper.readInt(driver.app(), "sp_app_config", "firmware_version"));

        driver.step("tap:@iv_frag_back");
        driver.step("tap:My ONE Mini");
        Activity device = driver.top();
        assertTrue(device instanceof MyOneMiniActivity);
        assertTrue(driver.headset().getReceivedCommands().contains("0b0b0b"));
        assertEquals(57, PreferenceHelper.readInt(driver.app(), "sp_app_config", "equipment_power"));
        // The stored battery level shows as text on power_tv, with up to 3 s for the screen to
        // update.
        assertTrue(driver.waitFor(3, () -> "57%".contentEquals(((TextView) device.findViewById(R.id.power_tv)).getText())));
        assertTrue(((TextView) device.findViewById(R.id.serial_number)).getText().toString().endsWith(":001a7dda711301"));
    }

    @Test
    public void droppedLinkShowsTheBannerWhichOpensTheSearch() throws Exception {
        driver.boot();
        connectedHome();
        // The step's one second of running lets the app react to the lost link before the banner
        // is looked for.
        driver.step("drop");
        View banner = driver.find("@tv_status_des");
        assertNotNull("no banner on screen", banner);
        // Compared with the app's own string resource rather than fixed text.
        assertEquals(driver.app().getString(R.string.disconnecte), ((TextView) banner).getText().toString());

        // Tapping the banner by its id opens the search screen again.
        driver.step("tap:@tv_status_des");
        assertTrue(driver.top() instanceof FullActivity);
    }
}
