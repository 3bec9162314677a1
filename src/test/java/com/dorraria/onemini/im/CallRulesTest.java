/*
 * Robolectric tests that drive the app through translator calls from the home screen. Each test
 * reaches home with CallSteps.startToHome, links a TranslatorEnd, and opens a Billing in
 * try-with-resources, so the minutes and billing answers hold only inside that block. The tests
 * then assert on the top screen, the dialogs showing, the stored messages and the commands the
 * headset received. The translator and the hosted files are fields so that tearDown can release
 * them even after a failed assertion. The helpers hosted and pay build the translator's payloads,
 * collectText gathers visible text, and offAfter compares headset commands against a count taken
 * before the action.
 */
package com.dorraria.onemini.im;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dialog.CommonOneDialog;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.common.dialog.NoMoneyDialog;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.im.adapter.ImAdapter;
import com.dorraria.onemini.im.imwidgt.ImLeftPicture2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPicture2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftPictureItem;
import com.dorraria.onemini.im.imwidgt.ImLeftText2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftText2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftTextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoice2TextItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoice2VoiceItem;
import com.dorraria.onemini.im.imwidgt.ImLeftVoiceItem;
import com.dorraria.onemini.im.imwidgt.ImSystemItem;
import com.dorraria.onemini.im.view.IMActivity;
import com.dorraria.onemini.im.view.PictureWatchActivity;
import com.dorraria.onemini.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules a translator call rests on: what the chat shows, how a call ends without the user, the minutes gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallRulesTest {
    private static final String FILES = "http://files.storage.example/";
    /**
     * The driver is created with the test instance, so each test method gets a fresh one, and
     * tearDown closes it.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Set only after linkUp, and may still be null if a test fails before that; tearDown checks
     * for this.
     */
    private TranslatorEnd translator;
    /**
     * Each file written by hosted is recorded here so tearDown can delete it after every test.
     */
    private final List<File> hosted = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Files are deleted first, then the translator is closed, and the driver is closed last.
        for (File file : hosted) {
            file.delete();
        }
        if (translator != null) {
            translator.close();
        }
        driver.close();
    }

    /**
     * Every kind of message a translator sends gets its own row (plain text, picture, voice, and the paid
     * translations text/picture/voice to text/voice), a message delivered twice shows once, the first one brings
     * the hint line; all are kept under the chat's key, and their voices and pictures are fetched to where their
     * rows play and show them from. A picture still loading can't be opened; a translated picture opens in the
     * viewer among the chat's pictures.
     */
    @Test
    public void chatShowsEachKindOfMessageOnce() throws Exception {
        CallSteps.startToHome(driver);
        driver.step("tap:@rb_home_person");
        translator = TranslatorEnd.linkUp("tr3");
        // The closing brace ends the billing answers, so every assertion that needs minutes sits
        // inside this block.
        try (Billing paid = Billing.paid(30, true)) {
            IMActivity screen = CallSteps.acceptedCall(driver, translator, "Bea");
            // Hides the call panel so the chat rows underneath can be scrolled and tapped.
            driver.step("tap:@im_telephone_iv_hide_telephone");
            // the translator's files are on the file host, all but the plain picture (it stays loading)
            String text = translator.say("Text", "hello");
            // No file is written for this name, so the picture never finishes loading; the click
            // below relies on that.
            translator.say("Image", FILES + "missing-" + translator.translatorId + ".jpg");
            translator.say("Voice", "CustomJsonStr:{\"voiceUrl\":\"" + hosted("v1.amr") + "\",\"voiceSize\":\"7\"}");
            pay("text2text", "bonjour", "\"srcMessageContent\":\"good day\"");
            // translateVoiceTime 3 is expected to show as "3'" in the row, just as voiceSize 7
            // shows as "7'".
            pay("text2voice", hosted("t2v.amr"), "\"translateVoiceTime\":\"3\",\"srcMessageContent\":\"good night\"");
            pay("picture2text", "menu du jour", "\"srcMessageContent\":\"" + hosted("p2.jpg") + "\"");
            pay("picture2voice", hosted("p2v.amr"), "\"translateVoiceTime\":\"5\",\"srcMessageContent\":\"" + hosted("p3.jpg") + "\"");
            pay("voice2text", "merci", "\"srcMessageContent\":\"" + hosted("v2.amr") + "\",\"srcVoiceTime\":\"4\"");
            pay("voice2voice", hosted("v2v.amr"), "\"translateVoiceTime\":\"6\",\"srcMessageContent\":\"" + hosted("v3.amr") + "\",\"srcVoiceTime\":\"2\"");
            translator.say(text, "Text", "hello");
            // Gives the app a second to receive, store and list all ten deliveries before the list
            // is read.
            driver.pump(1000);

            RecyclerView list = screen.findViewById(R.id.im_crv_im_content);
            ImAdapter chat = (ImAdapter) list.getAdapter();
            Map<Integer, Class<?>> rowOf = new HashMap<>();
            rowOf.put(0, ImSystemItem.class);
            rowOf.put(1, ImLeftTextItem.class);
            rowOf.put(2, ImLeftPictureItem.class);
            rowOf.put(3, ImLeftVoiceItem.class);
            rowOf.put(4, ImLeftText2TextItem.class);
            rowOf.put(5, ImLeftText2VoiceItem.class);
            rowOf.put(6, ImLeftPicture2TextItem.class);
            rowOf.put(7, ImLeftPicture2VoiceItem.class);
            rowOf.put(8, ImLeftVoice2TextItem.class);
            rowOf.put(9, ImLeftVoice2VoiceItem.class);
            List<Integer> kinds = CallSteps.kinds(chat.getDatas());
            assertEquals(kinds.toString(), 11, kinds.size());
            for (int kind = 1; kind <= 9; kind++) {
                assertEquals("kind " + kind + " in " + kinds, 1, Collections.frequency(kinds, kind));
            }
            // Rows are gathered by scrolling to each position, because a RecyclerView only binds
            // the rows it has on screen.
            List<View> rows = CallSteps.rows(driver, list);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < kinds.size(); i++) {
                assertNotNull("row " + i, rows.get(i));
                assertEquals("row " + i + " of kind " + kinds.get(i), rowOf.get(kinds.get(i)), rows.get(i).getClass());
                collectText(rows.get(i), shown);
            }
            for (String part : new String[]{"hello", "7'", "good day", "bonjour", "good night", "3'", "menu du jour", "5'", "merci", "4'", "6'", "2'",
                    "Translator Bea is serving you", "Messages from the translator will show here"}) {
                assertTrue(part + " not in " + shown, shown.toString().contains(part));
            }
            // 9 stored against 11 listed: the two kind-0 rows are not kept under the chat's key.
            assertEquals(9, GreenDaoManager.getInstance().getUserMessage(CallSteps.transcriptKey(translator.translatorId), 50, Long.MAX_VALUE).size());
            List<String> media = new ArrayList<>();
            for (IMMessage message : chat.getDatas()) {
                int kind = message.getMessageType();
                // Kinds 3, 5, 7 and 9 carry a voice, and kinds 6 to 9 carry a source file. That
                // makes 4 + 4 = 8 paths, with kinds 7 and 9 counted twice.
                if (kind == 3 || kind == 5 || kind == 7 || kind == 9) {
                    media.add(kind + ": " + message.getVoiceLocalUrl());
                }
                if (kind >= 6 && kind <= 9) {
                    media.add(kind + ": " + message.getSrcMeesageLocalContent());
                }
            }
            assertEquals(media.toString(), 8, media.size());
            // Each entry is "kind: path", so the path is the text after the first space; the wait
            // allows up to 5 s for the downloads.
            assertTrue("not fetched: " + media, driver.waitFor(5, () -> media.stream().allMatch(m -> new File(m.substring(m.indexOf(' ') + 1)).isFile())));

            // indexOf finds the single kind-2 row, which is the picture still loading.
            int picture = kinds.indexOf(2);
            list.scrollToPosition(picture);
            driver.pump(200);
            list.findViewHolderForAdapterPosition(picture).itemView.findViewById(R.id.im_left_rl_picture).performClick();
            driver.pump(300);
            // The chat screen stays on top, so a loading picture opens no viewer.
            assertEquals("The picture is still loading", ShadowToast.getTextOfLatestToast());
            assertTrue(driver.top() instanceof IMActivity);

            int translated = kinds.indexOf(6);
            list.scrollToPosition(translated);
            driver.pump(200);
            list.findViewHolderForAdapterPosition(translated).itemView.findViewById(R.id.im_left_iv_picture_2_text_request).performClick();
            assertTrue(driver.waitFor(3, () -> driver.top() instanceof PictureWatchActivity));
            // The chat's pictures in send order are the loading one, p2 and p3, so the kind-6
            // picture (p2) is expected at 2 of 3.
            assertEquals("2/3", CallSteps.text(driver, "picture_watch_tv_picture_index"));
        }
    }

    /** A file of the translator's on the stand-in's file host (a picture for .jpg); its address. */
    private String hosted(String name) throws Exception {
        // The file name starts with the translator's id, so the returned address is unique to that
        // translator; the directory comes from a system property set outside this class.
        File file = new File(System.getProperty("onemini.server.dir"), "state/files/" + translator.translatorId + "-" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg")) {
                // A real 40x30 JPEG is written so that the app can decode the downloaded picture;
                // voice files only hold a short text.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(("voice " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        hosted.add(file);
        // The address is FILES plus the file's own name, for example FILES + "tr3-v1.amr".
        return FILES + file.getName();
    }

    /**
     * Wraps a paid translation as JSON with its type and translated content. The extra fields in
     * more must be pre-quoted and comma-free at the ends, since they are spliced in before the
     * closing brace.
     */
    private void pay(String type, String translation, String more) throws Exception {
        translator.say("PaymentMessage", "{\"paymentMessageType\":\"" + type + "\",\"translateContent\":\"" + translation + "\"," + more + "}");
    }

    /**
     * Walks the view tree depth first and appends each visible TextView's text followed by '|'.
     * Only the TextView's own visibility is checked.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectText(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A call ends without the user's hang-up: when the server refuses to bill it (no dialog), when the
     * translator hangs up (a dialog to confirm), when the headset's link is lost (no dialog). Each time the
     * headset is told the call is off and the call screen closes.
     */
    @Test
    public void callEndsWhenBillingIsRefusedTheTranslatorHangsUpOrTheHeadsetIsLost() throws Exception {
        CallSteps.startToHome(driver);
        driver.step("tap:@rb_home_person");
        translator = TranslatorEnd.linkUp("tr4");

        // Minutes are available but billing is refused, so the call must end right after the
        // translator accepts.
        try (Billing minutesButNoBilling = Billing.paid(30, false)) {
            // The command count is taken before the call, so offAfter looks only at commands sent
            // during this call.
            int commands = driver.headset().getReceivedCommands().size();
            IMActivity screen = CallSteps.callScreen(driver);
            translator.answerCall(screen);
            translator.accept("Cid");
            assertTrue("billing refused, yet the call goes on", driver.waitFor(10, () -> driver.top() instanceof HomeActivity));
            // Shows that the app did ask to start billing; the call ends because of the refusal,
            // not because the request was never made.
            assertTrue(minutesButNoBilling.asked().contains("/callHistory/startCall"));
            assertTrue(offAfter(commands));
            assertTrue(CallSteps.dialogs().stream().noneMatch(d -> d instanceof CommonOneDialog));
        }

        try (Billing paid = Billing.paid(30, true)) {
            int commands = driver.headset().getReceivedCommands().size();
            CallSteps.acceptedCall(driver, translator, "Dee");
            driver.pump(1500);
            assertTrue(driver.top() instanceof IMActivity);
            translator.hangUp();
            assertTrue(driver.waitFor(3, () -> driver.find("The translator has hung up") != null));
            // While the confirm dialog is up, the call screen stays on top until OK is tapped.
            assertTrue(driver.top() instanceof IMActivity);
            driver.step("tap:OK");
            assertTrue(driver.waitFor(10, () -> driver.top() instanceof HomeActivity));
            assertTrue(offAfter(commands));

            CallSteps.acceptedCall(driver, translator, "Eve");
            driver.pump(1500);
            // The "drop" step cuts the headset's link; this time no confirm dialog appears and the
            // app returns home on its own.
            driver.step("drop");
            assertTrue(driver.waitFor(10, () -> driver.top() instanceof HomeActivity));
            assertTrue(CallSteps.dialogs().stream().noneMatch(d -> d instanceof CommonOneDialog));
        }
    }

    /**
     * Returns true when "050504" appears among the commands sent after the first `commands`
     * entries, so earlier calls in the same test do not count.
     */
    private boolean offAfter(int commands) {
        List<String> sent = driver.headset().getReceivedCommands();
        return sent.subList(commands, sent.size()).contains("050504");
    }

    /**
     * The minutes gate: less than nothing left stops the call at the no-money dialog (cancel: nothing more);
     * a minute left lets the call through and keeps the minutes; in the call the last minute shows the
     * top-up banner, which opens the shop's purchase page for a call in progress.
     */
    @Test
    public void minutesGateBeforeAndDuringTheCall() throws Exception {
        CallSteps.startToHome(driver);
        driver.step("tap:@rb_home_person");
        translator = TranslatorEnd.linkUp("tr5");

        // A balance of -1 minutes sets off the no-money dialog before any call screen opens.
        try (Billing owing = Billing.paid(-1, true)) {
            driver.step("tap:@layout_person_call");
            assertTrue(driver.waitFor(10, () -> CallSteps.dialogs().stream().anyMatch(d -> d instanceof NoMoneyDialog)));
            driver.step("tap:@btn_tips_cancel");
            // Cancel closes the dialog and leaves no other dialog, so the user stays on home.
            assertTrue(CallSteps.dialogs().isEmpty());
            assertTrue(driver.top() instanceof HomeActivity);
        }

        try (Billing oneMinute = Billing.paid(1, true)) {
            CallSteps.acceptedCall(driver, translator, "Fay");
            // The single minute is written to preferences as 1, so the gate lets the call through
            // without taking it.
            assertEquals(1, PreferenceHelper.readInt(OneApplication.mApplication, "sp_app_config", "total_call_time"));
            assertTrue("no top-up banner", driver.waitFor(5, () -> driver.top().findViewById(R.id.re_no_money).getVisibility() == View.VISIBLE));
            // Hides the call panel first so that the tap on the next line reaches the banner on
            // the call screen.
            driver.step("tap:@im_telephone_iv_hide_telephone");
            driver.step("tap:@re_no_money");
            assertTrue(driver.waitFor(10, () -> driver.top() instanceof CommonWebActivity));
            assertTrue(driver.top().getIntent().getStringExtra("web_url").contains("#/purchase"));
            // The purchase page is opened with isCalling true in its bundle, which tells it a call
            // is in progress.
            assertTrue(driver.top().getIntent().getBundleExtra("bundle").getBoolean("isCalling"));
        }
    }
}
