package com.dorraria.onemini.record;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.DateUtil;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the record tests share: the app's start up to home, and records as a finished recording leaves them. */
final class RecordSteps {
    private RecordSteps() {
    }

    /** No records on the phone (greenDAO's session outlives a test in Robolectric's sandbox). */
    static void noRecords() {
        for (RecordBean old : GreenDaoManager.getInstance().queryAllRecordList()) {
            GreenDaoManager.getInstance().delRecord(old.getRecordId());
        }
    }

    /**
     * A first start (consent, guide, search) until home shows, the headset's user is made and the
     * server has answered its plan (unpaid: "no_buy").
     */
    static HomeActivity startToHome(AppDriver driver) throws Exception {
        driver.start();
        driver.agreeToHome(5, 15);
        return home(driver);
    }

    /** The phone set up, then the headset search as FullActivity.goSearchBth opens it, until home as in startToHome. */
    static HomeActivity connectedHome(AppDriver driver) throws Exception {
        driver.boot();
        driver.launch(new Intent(driver.app(), FullActivity.class).putExtra("mode", -1));
        return home(driver);
    }

    private static HomeActivity home(AppDriver driver) {
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
        assertTrue("the headset's user was not made", driver.waitFor(10, () -> {
            UserInfoBean user = OneApplication.getAppContext().getUserInfoBean();
            return user != null && "no_buy".equals(user.getCloudState()) && RootConfig.OWN_PATH != null;
        }));
        return (HomeActivity) driver.top();
    }

    /**
     * WorkManager's singleton outlives a test in Robolectric's sandbox, bound to an earlier test's app and
     * network; dropped, this test's app starts its own on demand (OneApplication's Configuration.Provider),
     * as a new process would.
     */
    static void freshWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * The phone's network checked as reaching the Internet (validated), as on a phone online: WorkManager's
     * CONNECTED constraint asks for it from Android 8 on, and Robolectric's network lacks it.
     */
    static void validatedNetwork(AppDriver driver) {
        ConnectivityManager connectivity = driver.app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * A record saved on an earlier day, as a plain recording saves it (Chinese to English), with a second of
     * silence as its wav; put there before the app starts (home loads the list as it opens).
     */
    static RecordBean savedRecord(int state, String text, String translation) throws IOException {
        long now = System.currentTimeMillis();
        File wav = new File(RootConfig.RECORD_PATH, "earlier/record_" + now + ".wav");
        silentWav(wav, 1);
        RecordBean bean = new RecordBean(UUID.randomUUID().toString(), "Meeting " + state, now, 1, state, "1", "2",
                text, translation, 0, "", wav.getPath(), DateUtil.formLocalTime(now), DateUtil.formLocalTime(now), "0");
        GreenDaoManager.getInstance().addRecord(bean);
        return bean;
    }

    /** 16 kHz, 16-bit mono PCM silence in a RIFF/WAVE file. */
    static void silentWav(File file, int seconds) throws IOException {
        int data = 16000 * 2 * seconds;
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.array());
            out.write(new byte[data]);
        }
    }

    static RecordBean stored(String recordId) {
        return GreenDaoManager.getInstance().getRecordById(recordId);
    }

    /** How many records the list shows (the record tab shown). */
    static int rows(AppDriver driver) {
        RecyclerView list = (RecyclerView) driver.find("@recycler_view");
        return list == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The record list's row at position (the record tab shown). */
    static View row(AppDriver driver, int position) {
        RecyclerView list = (RecyclerView) driver.find("@recycler_view");
        assertNotNull("no record list on screen", list);
        list.scrollToPosition(position);
        driver.pump(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("the list shows no row " + position, holder);
        return holder.itemView;
    }

    static String rowState(AppDriver driver, int position) {
        return ((TextView) row(driver, position).findViewById(R.id.tv_record_text_state)).getText().toString();
    }

    static String rowTitle(AppDriver driver, int position) {
        return ((TextView) row(driver, position).findViewById(R.id.tv_record_title)).getText().toString();
    }
}
