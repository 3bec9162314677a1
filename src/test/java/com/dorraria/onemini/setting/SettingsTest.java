/*
 * Runs the side-menu settings flows end to end under Robolectric: about and terms pages, the app
 * language switch, the Bluetooth device list, the device password, and cloud backup. Each test
 * reaches home through the search screen, then steps through screens with AppDriver and checks the
 * top activity, the text on screen, toasts, the server and the simulated headset. Some state
 * outlives a test, namely the server's stored password and ServiceFactory's Retrofit client. For
 * that reason tearDown clears the password when a test may have set it and puts back the client
 * that paidPlans replaced. paidPlans swaps in an OkHttp interceptor that serves the cloud plan
 * from the volatile plan field, so each case sets plan before it opens the page that fetches it.
 */
package com.dorraria.onemini.setting;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.view.CloudBackupActivity;
import com.dorraria.onemini.account.view.CloudExpireActivity;
import com.dorraria.onemini.account.view.InputPasswordActivity;
import com.dorraria.onemini.account.view.ResetPasswordActivity;
import com.dorraria.onemini.account.view.SetPasswordActivity;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.setting.view.AboutUsActivity;
import com.dorraria.onemini.setting.view.BleDeviceListActivity;
import com.dorraria.onemini.setting.view.LanguageSettingsActivity;
import com.dorraria.onemini.setting.view.SettingActivity;
import com.dorraria.onemini.utils.AppLanguageHelper;
import com.dorraria.onemini.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The settings menu (about, terms, app language), the Bluetooth device list, the device password (set twice,
 * the lock screen, forgot) and cloud backup (the page and its purchase, the plan states, the last month's
 * notice), from the side menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * A new driver for each test; closed in tearDown after any server clean-up.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Set by the password tests before their first change, so tearDown clears the server password
     * even when an assertion fails partway.
     */
    private boolean passwordSet;
    /**
     * The Retrofit instance in use before paidPlans replaced it; it stays null in tests that keep
     * the real client, and then nothing is put back.
     */
    private Retrofit serverClient;
    /** The plan the test pays for (a JSON list of CloudInfoBean), or null: the server's answer (unpaid). */
    private volatile String plan;

    /** The server keeps the user's password between tests and runs: none again; the app's client as it was. */
    @After
    public void tearDown() throws Exception {
        // The password reset runs inside try, so the driver is closed and the client put back even
        // if the server call throws.
        try {
            if (passwordSet) {
                // An empty pwd is sent as the server's "no password" value, so the next test or
                // run starts without one.
                ServiceFactory.getInstance().createService(OMServiceApi.class)
                        .upPwd(Collections.singletonMap("pwd", "")).blockingFirst();
            }
        } finally {
            driver.close();
            if (serverClient != null) {
                // Restores the original Retrofit in ServiceFactory's singleton, which would
                // otherwise keep the intercepting client into later tests.
                retrofitField().set(ServiceFactory.getInstance(), serverClient);
            }
        }
    }

    /** Home reached through the search (FullActivity.goSearchBth), with the server's user of the headset loaded. */
    private void home() throws Exception {
        driver.boot();
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        // CloudExpireActivity is accepted too, because a plan in its last month opens the notice
        // over home as soon as the user loads.
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity || driver.top() instanceof CloudExpireActivity));
        // A user with a userId means the server's user for this headset has loaded, which the
        // settings screens and the server calls below rely on.
        assertTrue(driver.waitFor(5, () -> OneApplication.mApplication.getUserInfoBean() != null
                && OneApplication.mApplication.getUserInfoBean().getUserId() != null));
    }

    /**
     * Reads a TextView on the current top activity; it fails with a ClassCastException if the id
     * names another kind of view.
     */
    private String text(int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return driver.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Waits up to five seconds for the web page, then returns the URL it was opened with from its
     * "web_url" extra.
     */
    private String webUrl() {
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof CommonWebActivity));
        return driver.top().getIntent().getStringExtra("web_url");
    }

    @Test
    public void settingsOpenAboutAndTermsAndANewLanguageRebuildsTheScreens() throws Exception {
        home();
        driver.menu("Settings");
        assertTrue(driver.top() instanceof SettingActivity);

        driver.step("tap:@about_us");
        assertTrue(driver.top() instanceof AboutUsActivity);
        // The about screen shows the product name with the app's version.
        assertEquals("ONE Mini V1.2.3", ((TextView) driver.find("@logo_name")).getText().toString());
        driver.step("tap:@product_introduction");
        String url = webUrl();
        // The introduction page is a static index whose parameters come after "?" and whose route
        // sits in the fragment.
        assertTrue(url, url.startsWith("https://api.vendor.example/static/index.html?") && url.endsWith("#/Introduce"));
        driver.step("back");
        driver.step("back");
        driver.step("tap:@terms_service");
        url = webUrl();
        // The terms URL carries the app's current locale; en_US here, before the language is
        // changed further down.
        assertTrue(url, url.endsWith("#/agreement") && url.contains("locale=en_US"));
        driver.step("back");
        assertTrue(driver.top() instanceof SettingActivity);

        // Chinese: home, settings and the language screen are made again, in that order, in Chinese
        driver.step("tap:@tv_lan");
        assertTrue(driver.top() instanceof LanguageSettingsActivity);
        // Picking Chinese rebuilds the language screen in place, so it stays on top, now showing
        // Chinese text.
        driver.step("tap:@cn_lan");
        assertTrue(driver.top() instanceof LanguageSettingsActivity);
        // Selection 1 stands for Chinese and maps to the app language zh_CN.
        assertEquals(1, AppLanguageHelper.getSelectLanguage(driver.app()));
        assertEquals("zh_CN", OneApplication.mAppLanguage);
        assertTrue(driver.screenText().contains("应用语言"));
        driver.step("back");
        assertTrue(driver.top() instanceof SettingActivity);
        // The settings screen under it was rebuilt as well, since it now shows its Chinese labels.
        assertTrue(driver.screenText().contains("关于我们"));
        driver.step("back");
        assertTrue(driver.top() instanceof HomeActivity);
        assertTrue(driver.screenText().contains("机器翻译"));

        // and back to the phone's language
        driver.menu("设置");
        // The menu label is now the Chinese one, so it must be tapped by that text.
        driver.step("tap:@tv_lan");
        driver.step("tap:@following_system");
        // Selection 0 follows the system, which resolves to en_US in this test environment.
        assertEquals(0, AppLanguageHelper.getSelectLanguage(driver.app()));
        assertEquals("en_US", OneApplication.mAppLanguage);
        assertTrue(driver.screenText().contains("App language"));
        driver.step("back");
        assertTrue(driver.top() instanceof SettingActivity);
        assertTrue(driver.screenText().contains("About us"));
    }

    @Test
    public void bluetoothListShowsTheHeadsetAsConnected() throws Exception {
        home();
        driver.menu("My device");
        assertTrue(driver.top() instanceof BleDeviceListActivity);
        // The device row appears only after the list has loaded, so it is awaited by its name.
        assertTrue(driver.waitFor(5, () -> driver.find("one_mini") != null));
        String screen = driver.screenText();
        // The headset's row must come below the "My device" heading, and the screen must show the
        // connected label.
        assertTrue(screen, screen.indexOf("My device") < screen.indexOf("one_mini")
                && screen.contains(driver.app().getString(R.string.connected)));
    }

    /**
     * Asks the server for the stored password with a blocking call, so each check sees the
     * server's current value rather than the app's.
     */
    private static String serverPassword() {
        return ServiceFactory.getInstance().createService(OMServiceApi.class)
                .selectPwd(new ArrayMap<>()).blockingFirst().data.getPwd();
    }

    /**
     * The prompt on the password screen switches between asking for the password and asking for it
     * again.
     */
    private String prompt() {
        return ((TextView) driver.top().findViewById(R.id.tv_one)).getText().toString();
    }

    /** Taps the lock screen's number keys, one per digit. */
    private void pin(String digits) {
        // In Java, split("") yields one string per character, so "1234" taps the keys "1", "2",
        // "3" and "4" in that order.
        for (String key : digits.split("")) {
            driver.find(key).performClick();
            driver.pump(100);
        }
        // The longer pump after the last digit lets the screen check the PIN and show its toast
        // before the test asserts on it.
        driver.pump(1000);
    }

    @Test
    public void passwordIsEnteredTwiceThenWrittenToServerAndHeadset() throws Exception {
        home();
        driver.menu("Settings");
        assertTrue(driver.top() instanceof SettingActivity);
        // the row that opens the password screen is labelled "offline translation"
        driver.step("tap:@offline_translation");
        assertTrue(driver.top() instanceof SetPasswordActivity);
        assertEquals(driver.app().getString(R.string.enter_password), prompt());

        // a confirmation that differs starts over and sends nothing
        String before = serverPassword();
        passwordSet = true;
        // The first four digits switch the prompt to the confirmation; a differing second entry
        // resets it to the first prompt.
        driver.step("type:@pwdinputview=1234");
        assertEquals(driver.app().getString(R.string.check_psw), prompt());
        driver.step("type:@pwdinputview=4321");
        assertEquals(driver.app().getString(R.string.enter_password), prompt());
        assertTrue(driver.top() instanceof SetPasswordActivity);
        // Comparing with the value read before proves that the mismatch sent nothing to the
        // server.
        assertEquals(before, serverPassword());

        // back does not leave the screen half done
        driver.step("back");
        assertTrue(driver.top() instanceof SetPasswordActivity);

        driver.step("type:@pwdinputview=1234");
        driver.step("type:@pwdinputview=1234");
        // Matching entries close the password screen, and the settings screen is on top again.
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof SettingActivity));
        assertTrue(ShadowToast.showedToast(driver.app().getString(R.string.set_psw_suc)));
        assertEquals("1234", serverPassword());
        // The headset is updated asynchronously, so its password is awaited rather than read at
        // once.
        assertTrue(driver.waitFor(3, () -> driver.headset().getPassword() == 1234));
        // The app also keeps a local copy of the password under local_password in its config
        // preferences.
        assertEquals("1234", PreferenceHelper.readString(driver.app(), "sp_app_config", "local_password", ""));
    }

    @Test
    public void lockScreenRefusesAWrongPinHoldsTheHeadsetKeysAndForgotNeedsTheDeviceSerial() throws Exception {
        home();
        passwordSet = true;
        // The tab group is captured while home is on top, so its checked tab can be read later
        // while the lock screen covers it.
        RadioGroup tabs = driver.top().findViewById(R.id.rg_home_tab);
        driver.step("tap:@rb_home_person");
        // the headset and the server hold the PIN, as a set password leaves them
        driver.headset().setPassword(1234);
        // The server is set directly to match the headset, without going through the password
        // screen.
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .upPwd(Collections.singletonMap("pwd", "1234")).blockingFirst();
        // the headset reports a password (BLeModel.savePassWord): home opens the lock screen
        RxBus.getDefault().post(new RxEvent<>("04d2", 4374));
        // Posting this event on the app's RxBus stands for the headset reporting its password,
        // which makes home open the lock screen.
        assertTrue(driver.waitFor(3, () -> driver.top() instanceof InputPasswordActivity));

        // A wrong PIN shows the error toast and keeps the lock screen up; back does not dismiss it
        // either.
        pin("9999");
        assertTrue(ShadowToast.showedToast(driver.app().getString(R.string.password_error)));
        driver.step("back");
        assertTrue(driver.top() instanceof InputPasswordActivity);
        // while it shows, the headset's keys do nothing
        driver.step("key:mt-left");
        driver.step("key:mt-release");
        // The person tab is still checked, which shows the headset's key presses were ignored
        // while the lock screen showed.
        assertEquals(R.id.rb_home_person, tabs.getCheckedRadioButtonId());
        pin("1234");
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof HomeActivity));
        assertTrue(ShadowToast.showedToast(driver.app().getString(R.string.password_correct)));
        driver.step("key:mt-left");
        driver.step("key:mt-release");
        // After unlocking, the same key presses switch home to the mt tab, showing that the keys
        // work again.
        assertEquals(R.id.rb_home_mt, tabs.getCheckedRadioButtonId());

        // forgot: the serial must be the headset's own
        RxBus.getDefault().post(new RxEvent<>("04d2", 4374));
        assertTrue(driver.waitFor(3, () -> driver.top() instanceof InputPasswordActivity));
        driver.step("tap:@forget_password");
        assertTrue(driver.top() instanceof ResetPasswordActivity);
        // A serial of twelve zeros is refused, and the reset screen stays on top.
        driver.step("type:@et_number=000000000000");
        driver.step("tap:@btn_ok");
        assertTrue(driver.top() instanceof ResetPasswordActivity);

        // The expected serial is the stored bluetooth_mac preference, the same value the search
        // saved.
        String serial = PreferenceHelper.readString(driver.app(), "sp_app_config", "bluetooth_mac", "");
        ((TextView) driver.find("@et_number")).setText("");
        // The field was emptied just before, so the typed serial is its whole content.
        driver.step("type:@et_number=" + serial);
        driver.step("tap:@btn_ok");
        assertTrue(driver.top() instanceof SetPasswordActivity);
        // the lock screen is closed under it: setting the new password returns home
        driver.step("type:@pwdinputview=2468");
        driver.step("type:@pwdinputview=2468");
        // The new password leads back home rather than to the lock screen, which has already
        // closed underneath.
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof HomeActivity));
        assertEquals("2468", serverPassword());
        assertTrue(driver.waitFor(3, () -> driver.headset().getPassword() == 2468));
    }

    private static Field retrofitField() throws Exception {
        // mRetrofit is a private field of ServiceFactory, so it is read and replaced through
        // reflection.
        Field field = ServiceFactory.class.getDeclaredField("mRetrofit");
        field.setAccessible(true);
        return field;
    }

    /**
     * A paid state, set among the tests: the app's API client answers the cloud plan from {@link #plan}
     * and gives the user 12 days left of it; everything else goes to the server.
     */
    private void paidPlans() throws Exception {
        ServiceFactory factory = ServiceFactory.getInstance();
        // createService is called before the field is read, so the read sees whatever client that
        // call leaves in mRetrofit.
        factory.createService(OMServiceApi.class);
        // Kept so that tearDown can put the original back.
        serverClient = (Retrofit) retrofitField().get(factory);
        // A new client is built from the current one's builder with one interceptor added; the
        // original client is left unchanged.
        OkHttpClient client = ((OkHttpClient) serverClient.callFactory()).newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String path = request.url().encodedPath();
            // While plan is null, this path goes to the real server, which is how the unpaid case
            // is tested.
            if (path.equals("/cloud/getUserCloudBackUpInfo") && plan != null) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"result\":1,\"msg\":\"\",\"data\":" + plan + "}"))
                        .build();
            }
            // Every other request, and this one while plan is null, goes to the server unchanged.
            Response response = chain.proceed(request);
            if (path.equals("/user/getUserInfo") && plan != null) {
                // Reading the body with string() consumes it, so a new body is built; the text is
                // replaced only when the field is exactly "0".
                String user = response.body().string().replace("\"lastMothLeftDays\":\"0\"", "\"lastMothLeftDays\":\"12\"");
                return response.newBuilder().body(ResponseBody.create(MediaType.get("application/json"), user)).build();
            }
            return response;
        }).build();
        // A copy of the old Retrofit with the new client goes into the singleton, so services made
        // from it afterwards go through the interceptor.
        retrofitField().set(factory, serverClient.newBuilder().client(client).build());
    }

    private static String plan(String status, String lastMonth, String afterSixMonths) {
        // A single plan with fixed start and end times; the term asserted further down,
        // 2025y06m01d-2026y06m01d, is formatted from these two times.
        return "[{\"createTime\":\"2025-06-01 09:00:00\",\"expirationTime\":\"2026-06-01 09:00:00\",\"dataStatus\":\"" + status
                + "\",\"lastMothFlag\":\"" + lastMonth + "\",\"afterSixMonthFlag\":\"" + afterSixMonths + "\",\"goodsTag\":\"12 months\"}]";
    }

    @Test
    public void cloudBackupOffersTheServersPlanWhoseBuyOpensTheCloudShop() throws Exception {
        home();
        driver.menu("Settings");
        assertTrue(driver.top() instanceof SettingActivity);
        driver.step("tap:@cloud_backup");
        assertTrue(driver.top() instanceof CloudBackupActivity);
        // no plan bought: the goods' tag and Buy, no term
        assertTrue(driver.waitFor(5, () -> "12 months".equals(text(R.id.goodtag))));
        assertEquals(driver.app().getString(R.string.buy), text(R.id.buy_cloud));
        assertTrue(!shown(R.id.tv_term));

        driver.step("tap:@buy_cloud");
        String url = webUrl();
        // The purchase URL carries the goods id and a token of 32 lower-case hex characters.
        assertTrue(url, url.endsWith("#/cloud/purchase") && url.contains("goodsId=1") && url.matches(".*token=[0-9a-f]{32}.*"));
    }

    @Test
    public void planStateGivesRenewTermOrBuyAndItsLastMonthBringsTheNotice() throws Exception {
        // The interceptor is installed before home, so the very first user and plan requests
        // already go through it.
        paidPlans();
        // in use, last month: the notice comes once the headset's user is loaded, and leads to renewal
        plan = plan("InUse", "1", "0");
        home();
        assertTrue(driver.waitFor(8, () -> driver.top() instanceof CloudExpireActivity));
        // The notice is filled with the days left, which the interceptor rewrote to 12.
        assertEquals(String.format(driver.app().getString(R.string.expire_tips_one), "12"), text(R.id.expire_tv_content));
        driver.step("tap:@expire_btn_ok");
        assertTrue(driver.top() instanceof CloudBackupActivity);
        String term = "2025y06m01d-2026y06m01d";
        assertTrue(driver.waitFor(5, () -> driver.app().getString(R.string.renew).equals(text(R.id.buy_cloud))));
        assertEquals(term, text(R.id.tv_term));
        assertEquals(driver.app().getString(R.string.renew_tips), text(R.id.cloud_tips));
        driver.step("back");
        assertTrue(driver.top() instanceof HomeActivity);

        driver.menu("Settings");
        // Each row gives the plan's status, its last-month flag and its after-six-months flag,
        // then the button's string (or null for no button) and whether the term is shown.
        Object[][] cases = {
                // status, last month, after six months: button (null: none), term shown
                {"InUse", "0", "0", null, true},
                {"Expired", "0", "0", R.string.renew, true},
                {"Expired", "0", "1", R.string.buy, false},
        };
        for (Object[] c : cases) {
            // plan is set before the tap, so the page's request picks it up; the field is volatile
            // because the interceptor reads it on OkHttp's thread.
            plan = plan((String) c[0], (String) c[1], (String) c[2]);
            driver.step("tap:@cloud_backup");
            assertTrue(driver.top() instanceof CloudBackupActivity);
            String which = c[0] + "/" + c[1] + "/" + c[2];
            assertTrue(which, driver.waitFor(5, () -> "12 months".equals(text(R.id.goodtag))));
            // A plan in use outside its last month hides the button altogether.
            if (c[3] == null) {
                assertTrue(which, !shown(R.id.buy_cloud));
            } else {
                assertTrue(which, shown(R.id.buy_cloud));
                assertEquals(which, driver.app().getString((Integer) c[3]), text(R.id.buy_cloud));
            }
            // An expired plan keeps showing its term unless the after-six-months flag is "1"; then
            // it offers Buy with no term, as in the unpaid case.
            assertEquals(which, c[4], shown(R.id.tv_term));
            if ((Boolean) c[4]) {
                assertEquals(which, term, text(R.id.tv_term));
            }
            driver.step("back");
        }
    }
}
