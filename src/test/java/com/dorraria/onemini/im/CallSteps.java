package com.dorraria.onemini.im;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.im.view.IMActivity;
import com.dorraria.onemini.utils.Md5Util;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

/** Steps the translator-call tests share. */
final class CallSteps {
    private CallSteps() {
    }

    /**
     * A first start (consent, guide, search) until home shows and the headset's user is loaded from the server
     * (until then the app holds a bean with the headset's id only).
     */
    static void startToHome(AppDriver driver) throws Exception {
        driver.start();
        driver.agreeToHome(20, 20);
        assertTrue("the headset's user was not made", driver.waitFor(10, () -> {
            UserInfoBean user = OneApplication.getAppContext().getUserInfoBean();
            return user != null && user.getUserId() != null && !user.getUserId().isEmpty();
        }));
    }

    /**
     * From the person-translation tab, with the library's chat link up and minutes on the account: the call
     * button, the call screen the app starts, the translator found and taking the call.
     */
    static IMActivity acceptedCall(AppDriver driver, TranslatorEnd translator, String name) throws Exception {
        IMActivity screen = callScreen(driver);
        translator.answerCall(screen);
        translator.accept(name);
        assertTrue(driver.waitFor(5, () -> name.equals(text(driver, "im_tv_top_nick_name"))));
        return screen;
    }

    /** Taps the call button and waits for the call screen. */
    static IMActivity callScreen(AppDriver driver) {
        driver.step("tap:@layout_person_call");
        assertTrue("no call screen", driver.waitFor(10, () -> driver.top() instanceof IMActivity));
        return (IMActivity) driver.top();
    }

    /** The text of the view on screen with that id name, or null. */
    static String text(AppDriver driver, String id) {
        View view = driver.find("@" + id);
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : null;
    }

    /** The key the app stores a chat with a translator under (outgoing and incoming alike). */
    static String transcriptKey(String translatorId) {
        return Md5Util.MD5(OneApplication.getAppContext().getUserInfoBean().getUserId() + translatorId);
    }

    /** The messages the chat list on screen holds, by kind (IMMessage.messageType). */
    static List<Integer> kinds(List<IMMessage> messages) {
        List<Integer> kinds = new ArrayList<>();
        for (IMMessage message : messages) {
            kinds.add(message.getMessageType());
        }
        return kinds;
    }

    /** The row view of each position of a list, scrolled into view one after another. */
    static List<View> rows(AppDriver driver, RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            driver.pump(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? null : holder.itemView);
        }
        return rows;
    }

    /** The dialogs showing now. */
    static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The voice prompts (raw resources) the app plays from now on. */
    static Prompts listenToPrompts(AppDriver driver) {
        return new Prompts(driver);
    }

    static final class Prompts {
        private final AppDriver driver;
        private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

        private Prompts(AppDriver driver) {
            this.driver = driver;
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        }

        /** Their resource names, oldest first. */
        List<String> played() {
            List<String> names = new ArrayList<>();
            for (ShadowMediaPlayer shadow : players) {
                if (shadow.getSourceResId() != 0) {
                    names.add(driver.app().getResources().getResourceEntryName(shadow.getSourceResId()));
                }
            }
            return names;
        }
    }
}
