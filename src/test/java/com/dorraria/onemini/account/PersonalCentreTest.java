/*
 * Checks the personal centre under Robolectric by driving the app through an AppDriver against the
 * app's server, and compares what the screens show with the server's answers or the app's
 * database. Most tests reach home through home(), which also creates the api field. The fields
 * before, saved and seededCall record what a test changed on the server or in the local database,
 * and tearDown, run after every test, puts those things back. driver.close runs in a finally
 * block, so the driver closes even when a restore call throws. Because api is set only in home(),
 * a test must call home() before it sets any of those fields.
 */
package com.dorraria.onemini.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.FavoriteTranslatorListBean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.account.view.ChooseCountryActivity;
import com.dorraria.onemini.account.view.DeductionVolumeActivity;
import com.dorraria.onemini.account.view.FavoritesActivity;
import com.dorraria.onemini.account.view.MineCenterActivity;
import com.dorraria.onemini.account.view.MyPackageActivity;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.setting.view.AccountControllerActivity;
import com.dorraria.onemini.setting.view.SettingActivity;
import com.dorraria.onemini.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre from the side menu: the headset's user and its rows (coupons, purchases), the avatar and
 * the profile edit, the favourites (saved translations spoken again and removed, favourite translators
 * removed), and the dialling-code picker of the profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCentreTest {
    /**
     * The index bar's 27 letters from top to bottom; touchIndex splits the bar's height into this
     * many equal bands.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final AppDriver driver = new AppDriver();
    /**
     * Milliseconds when the test instance is made. Prefixed with "F" and "T", it gives flow and
     * translator ids that no earlier run used, because the server keeps them between runs.
     */
    private final String run = String.valueOf(System.currentTimeMillis());
    private OMServiceApi api;
    /**
     * The server's profile as it was before the avatar test changed it. When it is non-null,
     * tearDown writes the old nickname and head icon back.
     */
    private UserInfoBean before;
    /**
     * The favourite message this test put into the local database; tearDown deletes it by passing
     * it to deleUserMessage.
     */
    private MtMessageBean saved;
    /**
     * Set before the first server call that creates the call, so a failure in any later step still
     * leaves tearDown to delete the history and the favourite.
     */
    private boolean seededCall;

    /**
     * What a test changed goes back: the server keeps its users, calls and favourites between tests and runs,
     * and the app's database outlives a test in this JVM.
     */
    @After
    public void tearDown() {
        try {
            if (before != null) {
                api.updateBaseInfo(form("nickName", before.getNickName(), "headIcon", before.getHeadIcon())).blockingFirst();
            }
            if (saved != null) {
                GreenDaoManager.getInstance().deleUserMessage(saved);
            }
            if (seededCall) {
                api.deleCallHistory(form("flowId", "F" + run)).blockingFirst();
                // addOrDeleteFavorite toggles the favourite, so it is called only while
                // getTranslatorInfo still answers 1. If the test already removed the translator,
                // the answer is 0 and the favourite is not toggled back on.
                if (api.getTranslatorInfo(form("translatorId", "T" + run)).blockingFirst().data == 1) {
                    api.addOrDeleteFavorite(form("flowId", "F" + run, "translatorId", "T" + run)).blockingFirst();
                }
            }
        } finally {
            driver.close();
        }
    }

    /** Home reached through the search (FullActivity.goSearchBth), with the server's user of the headset loaded. */
    private void home() throws Exception {
        driver.boot();
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
        // Waits until the app holds a user with an id, because the tests then read that cached
        // user, for example its Bluetooth id.
        assertTrue(driver.waitFor(5, () -> OneApplication.mApplication.getUserInfoBean() != null
                && OneApplication.mApplication.getUserInfoBean().getUserId() != null));
        api = ServiceFactory.getInstance().createService(OMServiceApi.class);
    }

    private MineCenterActivity personalCentre() throws Exception {
        home();
        // The side menu's entry opens the centre straight away; the next line asserts this without
        // waiting.
        driver.menu("Personal center");
        assertTrue(driver.top() instanceof MineCenterActivity);
        return (MineCenterActivity) driver.top();
    }

    /**
     * Asks the server directly with an empty form, so the checks compare the screen with the
     * server and not with the app's cached copy.
     */
    private UserInfoBean serverUser() {
        return api.getUserInfo(new ArrayMap<>()).blockingFirst().data;
    }

    /**
     * Reads the arguments as key, value pairs: form("a","1","b","2") gives {a=1, b=2}. A repeated
     * key keeps its last value, and an odd count throws on the last key.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> form = new ArrayMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1]);
        }
        return form;
    }

    /**
     * Reads the text of a view in the top activity; the id must belong to a TextView on that
     * screen.
     */
    private String text(int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    @Test
    public void personalCentreShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        personalCentre();
        assertEquals(serverUser().getNickName(), text(R.id.nickname));
        // the server answers unpaid: no minutes left
        assertEquals("0" + driver.app().getString(R.string.mins), text(R.id.packge_time));

        // "@" names a view by its resource id. Each row is opened, checked and left with back
        // before the next row is tapped.
        driver.step("tap:@re_four");
        assertTrue(driver.top() instanceof DeductionVolumeActivity);
        assertTrue(driver.screenText().contains(driver.app().getString(R.string.my_coupon)));
        driver.step("back");

        driver.step("tap:@re_two");
        assertTrue(driver.top() instanceof MyPackageActivity);
        assertTrue(driver.waitFor(5, () -> driver.find(driver.app().getString(R.string.no_purchase_record)) != null));
        driver.step("tap:@nodata_gobuy");
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof CommonWebActivity));
        String url = driver.top().getIntent().getStringExtra("web_url");
        // The purchase page's address must carry the query at its start and end in the purchase
        // fragment.
        assertTrue(url, url.startsWith("https://api.vendor.example/?") && url.endsWith("#/purchase"));
        // It must also carry goodsId 2 and a 32-digit lowercase hex token.
        assertTrue(url, url.contains("goodsId=2") && url.matches(".*token=[0-9a-f]{32}.*"));
    }

    @Test
    public void newAvatarIsUploadedAndTheEditedNicknameSaved() throws Exception {
        MineCenterActivity centre = personalCentre();
        // Taken before any change, so tearDown can restore the old profile even if a later step
        // fails.
        before = serverUser();
        String oldIcon = before.getHeadIcon();

        driver.step("tap:@iv_head");
        driver.step("tap:" + driver.app().getString(R.string.photograph));
        // Robolectric only records the camera intent and starts nothing, so the test does the
        // camera's part itself.
        ShadowActivity.IntentForResult camera = shadowOf(centre).getNextStartedActivityForResult();
        assertNotNull("no camera asked for", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where the app asked
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 140, 90));
        // Writes a 120×120 JPEG into RootConfig.PHOTO_PATH, named after the last path segment of
        // the EXTRA_OUTPUT uri. The test takes that segment to be the file name the app will look
        // for in this directory.
        try (FileOutputStream out = new FileOutputStream(new File(RootConfig.PHOTO_PATH, output.getLastPathSegment()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera that was given EXTRA_OUTPUT returns its result without data, so null is passed
        // as the result intent.
        shadowOf(centre).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Polls the server for up to 10 seconds until the head icon changes, which shows that the
        // upload and the profile update both finished.
        assertTrue(driver.waitFor(10, () -> !serverUser().getHeadIcon().equals(oldIcon)));
        String headIcon = serverUser().getHeadIcon();
        assertTrue(headIcon, headIcon.startsWith("http://files.storage.example/"));
        assertEquals(headIcon, OneApplication.mApplication.getUserInfoBean().getHeadIcon());
        // The storage key is the part of the address after the storage host's prefix. The server's
        // directory, given by the onemini.server.dir system property, must hold a non-empty file
        // under state/files for that key.
        String key = headIcon.substring("http://files.storage.example/".length());
        assertTrue(new File(System.getProperty("onemini.server.dir"), "state/files/" + key).length() > 0);

        driver.step("tap:@go_setting");
        assertTrue(driver.top() instanceof SettingActivity);
        driver.step("tap:@account_controller");
        assertTrue(driver.top() instanceof AccountControllerActivity);
        assertEquals(serverUser().getNickName(), text(R.id.edit_nick_name));
        // (the server keeps its users between runs: a name of this run)
        String name = "Ada " + (System.currentTimeMillis() % 100000);
        ((TextView) driver.find("@edit_nick_name")).setText("");
        driver.step("type:@edit_nick_name=" + name);
        // leaving with a change asks to save it
        driver.step("back");
        assertTrue(driver.top() instanceof AccountControllerActivity);
        driver.step("tap:" + driver.app().getString(R.string.button_sure_default));
        assertTrue(driver.waitFor(5, () -> driver.top() instanceof SettingActivity));
        assertEquals(name, serverUser().getNickName());
        // Saving the nickname must not undo the head icon uploaded earlier in this test.
        assertEquals(headIcon, serverUser().getHeadIcon());

        driver.step("back");
        assertTrue(driver.top() instanceof MineCenterActivity);
        // The centre picks up the new name only after it returns to the top, so the check waits up
        // to 5 seconds.
        assertTrue(driver.waitFor(5, () -> name.equals(text(R.id.nickname))));
    }

    /** The position of the translator's row in the favourite translators' list, or -1. */
    private static int row(RecyclerView list, String translatorId) {
        // Casts the adapter to BaseQuickAdapter and each item to FavoriteTranslatorListBean, then
        // searches the list's data in order.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (translatorId.equals(((FavoriteTranslatorListBean) rows.get(i)).getTranslatorId())) {
                return i;
            }
        }
        return -1;
    }

    /** This test's saved message among those the app's database gives, or null. */
    private MtMessageBean stored(List<MtMessageBean> messages) {
        // Matches this test's message by its id.
        for (MtMessageBean message : messages) {
            if (saved.getMessageID().equals(message.getMessageID())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void favouritesSpeakASavedTranslationAndALongPressRemovesItOrATranslator() throws Exception {
        home();
        // The user's Bluetooth id; the saved message is stored under it, and the favourites
        // queries below ask for it.
        String device = OneApplication.mApplication.getUserInfoBean().getBluetoothId();

        // a translation the machine-translation screen saved (MtImFragment's collect): Chinese to English
        saved = new MtMessageBean();
        saved.setMessageID("saved-" + run);
        saved.setMessageType(0);
        saved.setMessageState(1);
        saved.setOriginalText("请把门关上");
        saved.setTranslationText("Please close the door");
        // The collection flag is what puts the message among the favourites; the belongto field
        // ties it to the user's device.
        saved.setIsCollection(true);
        saved.setBelongto(device);
        saved.setSrcid("1");
        saved.setTarid("2");
        saved.setCreateTime(System.currentTimeMillis());
        GreenDaoManager.getInstance().addUserMessage(saved);
        // a call with a translator, English to Chinese, whom the call screen made a favourite
        seededCall = true;
        api.sartCall(form("flowId", "F" + run, "callType", "VOICE")).blockingFirst();
        api.teServiceHangeup(form("flowId", "F" + run, "translatorId", "T" + run, "sourceLanguageId", "2", "targetLanguageId", "1",
                "duration", "60", "startTime", "2026-01-02 10:00:00", "endTime", "2026-01-02 10:01:00")).blockingFirst();
        // The translator id is new in this run, so it was not a favourite yet, and the toggle must
        // answer "1", meaning it is now a favourite.
        assertEquals("1", api.addOrDeleteFavorite(form("flowId", "F" + run, "translatorId", "T" + run)).blockingFirst().data);

        driver.menu("Personal center");
        assertTrue(driver.top() instanceof MineCenterActivity);
        driver.step("tap:@re_one");
        assertTrue(driver.top() instanceof FavoritesActivity);
        assertTrue(driver.waitFor(3, () -> driver.find("Please close the door") != null));
        assertNotNull(driver.find("请把门关上"));

        // the speaker fetches the speech from the server and keeps it with the message
        driver.step("tap:@iv_reading_aloud");
        // Polls the database for up to 10 seconds until the stored message has a voice path and a
        // file exists at that path.
        assertTrue(driver.waitFor(10, () -> {
            MtMessageBean kept = stored(GreenDaoManager.getInstance().getUserCollectionMessage(device));
            return kept != null && kept.getVoiceUrl() != null && FileUtil.fileIsExists(kept.getVoiceUrl());
        }));

        // a long press asks, then the translation leaves the favourites but stays in the conversation
        driver.step("longtap:Please close the door");
        driver.step("tap:" + driver.app().getString(R.string.button_sure_default));
        assertNull(driver.find("Please close the door"));
        // The message has left the favourites query but is still returned by the plain message
        // query.
        assertNull(stored(GreenDaoManager.getInstance().getUserCollectionMessage(device)));
        assertNotNull(stored(GreenDaoManager.getInstance().getUserMessage(device)));

        // Switches to the favourite translators' tab.
        driver.step("tap:@main_rb_association");
        RecyclerView translators = (RecyclerView) driver.find("@recyclerview");
        assertTrue(driver.waitFor(5, () -> row(translators, "T" + run) >= 0));
        View row = translators.getLayoutManager().findViewByPosition(row(translators, "T" + run));
        // The call was seeded with source language 2 and target 1, and the row shows them as
        // English/Chinese.
        assertEquals("English/Chinese", ((TextView) row.findViewById(R.id.tv_lan)).getText().toString());
        row.performLongClick();
        // Gives the long press's confirm dialog 500 ms to appear before its button is tapped.
        driver.pump(500);
        driver.step("tap:" + driver.app().getString(R.string.common_sure));
        assertTrue(driver.waitFor(5, () -> row(translators, "T" + run) < 0));
        // The server now answers 0 for the translator, so tearDown does not toggle the favourite
        // again.
        assertEquals(0, (int) api.getTranslatorInfo(form("translatorId", "T" + run)).blockingFirst().data);
    }

    /** Touches the index bar on a letter, as a finger does. */
    private void touchIndex(View bar, char letter) {
        // Touches the middle of the letter's band. For a bar 540 pixels high, 'Z' is at index 25,
        // so y = 25.5 × 540 / 27 = 510.
        float y = (LETTERS.indexOf(letter) + 0.5f) * bar.getHeight() / LETTERS.length();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; the pump then lets the list
        // scroll.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        driver.pump(300);
    }

    /**
     * Returns the letter shown above a row, or "" when the letter view is not visible, which means
     * the row continues the group of the row before it. The row must already be laid out.
     */
    private static String header(RecyclerView list, int position) {
        TextView index = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_index);
        return index.getVisibility() == View.VISIBLE ? index.getText().toString() : "";
    }

    @Test
    public void countryPickerGroupsByLetterJumpsByTheIndexAndReturnsTheBareCode() throws Exception {
        driver.boot();
        // (no screen of the app opens it yet: the plain intent a caller would send)
        driver.launch(new Intent(driver.app(), ChooseCountryActivity.class));
        Activity picker = driver.top();
        RecyclerView list = picker.findViewById(R.id.rv_contacts);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        View bar = picker.findViewById(R.id.side_bar);
        // Waits until the country list is filled, then pumps so the rows get laid out before their
        // views are read.
        assertTrue(driver.waitFor(5, () -> list.getAdapter().getItemCount() > 0));
        driver.pump(300);

        // the first of each letter shows it; the next of the same letter does not
        assertEquals("A", header(list, 0));
        // Rows show the dialling code with a "+"; the picker's result carries the same code
        // without it.
        assertEquals("+61", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_code)).getText().toString());

        touchIndex(bar, 'Z');
        // Only rows laid out on screen have a view, and findViewByPosition gives null for the
        // others. If the name appears more than once, the last match is kept.
        int china = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rows.findViewByPosition(i);
            if (row != null && "中国".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                china = i;
            }
        }
        assertTrue("中国 is not on screen after Z", china >= 0);
        assertEquals("Z", header(list, china));
        // The row after it belongs to the same letter, so it shows no header.
        assertEquals("", header(list, china + 1));

        touchIndex(bar, 'M');
        int m = rows.findFirstVisibleItemPosition();
        assertTrue("the list did not move to M: " + m, m > 0);
        assertEquals("M", header(list, m));
        // a letter without entries leaves the list where it is
        touchIndex(bar, 'B');
        assertEquals(m, rows.findFirstVisibleItemPosition());
        touchIndex(bar, 'A');
        assertEquals(0, rows.findFirstVisibleItemPosition());

        touchIndex(bar, 'Z');
        driver.step("tap:中国");
        // Picking a row finishes the picker with RESULT_OK and the bare code "86" under the
        // countryCode extra.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("86", shadowOf(picker).getResultIntent().getStringExtra("countryCode"));
    }
}
