package com.dorraria.onemini.im;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.common.dialog.NoMoneyDialog;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.core.LoadingDialog;
import com.dorraria.onemini.im.adapter.ImAdapter;
import com.dorraria.onemini.im.view.CallWaitFragment;
import com.dorraria.onemini.im.view.IMActivity;
import com.dorraria.onemini.im.widgt.TelephoneDialog;
import com.dorraria.onemini.manager.LanguageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The translator call from the person-translation tab: before the call, the headset's call key, the call itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslatorCallTest {
    private final AppDriver driver = new AppDriver();
    private TranslatorEnd translator;

    @After
    public void tearDown() throws Exception {
        if (translator != null) {
            translator.close();
        }
        driver.close();
    }

    /**
     * The languages chosen on the tab, then the call button: the library's log-in stops at its hidden paths
     * (the wait ends, the headset is told the call is off, no call screen); with its link up the minutes check
     * answers 0, so the "credit low" prompt plays and the no-money dialog leads to the shop's purchase page.
     */
    @Test
    public void beforeTheCallLogInThenTheMinutesGateLeadsToTheShop() throws Exception {
        CallSteps.startToHome(driver);
        driver.step("tap:@rb_home_person");
        driver.step("tap:@tv_resource_lang");
        // the grid opens below the header with its first language whole on screen
        GridView grid = (GridView) driver.find("@grid_view");
        Rect shown = AppDriver.bounds(grid), first = AppDriver.bounds(grid.getChildAt(0));
        assertTrue(first + " not inside " + shown, shown.contains(first));
        driver.step("pick:2");
        assertEquals("3", LanguageManager.getInstance().getResource().langId);
        assertEquals("Japanese", CallSteps.text(driver, "tv_resource_lang"));
        // closed, the grid leaves no blank band: the header ends with its language row
        assertEquals(AppDriver.bounds(driver.find("@cl_title_layout_b")).bottom, AppDriver.bounds(driver.find("@app_bar_layout")).bottom);

        int commands = driver.headset().getReceivedCommands().size();
        driver.find("@layout_person_call").performClick();
        assertTrue(CallSteps.dialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        assertTrue("log-in failure not reported", driver.waitFor(10, () -> CallSteps.dialogs().isEmpty()));
        List<String> told = driver.headset().getReceivedCommands().subList(commands, driver.headset().getReceivedCommands().size());
        assertTrue(told.toString(), told.contains("050504") && !told.contains("050503"));
        assertTrue(driver.top() instanceof HomeActivity);

        translator = TranslatorEnd.linkUp("tr1");
        CallSteps.Prompts prompts = CallSteps.listenToPrompts(driver);
        driver.step("tap:@layout_person_call");
        assertTrue(driver.waitFor(10, () -> CallSteps.dialogs().stream().anyMatch(d -> d instanceof NoMoneyDialog)));
        assertTrue(prompts.played().toString(), prompts.played().contains("credit_low_en"));
        assertTrue(driver.top() instanceof HomeActivity);

        driver.step("tap:@btn_ok");
        assertTrue(driver.waitFor(10, () -> driver.top() instanceof CommonWebActivity));
        String url = driver.top().getIntent().getStringExtra("web_url");
        assertTrue(url, url.contains("#/purchase") && url.matches(".*[?&]token=[0-9a-f]+.*"));
    }

    /**
     * The headset's call key: the spoken hint to call from the app, and the call starts as the call button starts
     * it; pressed again once the translator has taken the call, it ends the call and the headset is told so.
     */
    @Test
    public void headsetCallKeyStartsAndEndsTheCall() throws Exception {
        CallSteps.startToHome(driver);
        translator = TranslatorEnd.linkUp("tr3");
        CallSteps.Prompts prompts = CallSteps.listenToPrompts(driver);
        try (Billing paid = Billing.paid(30, true)) {
            driver.step("key:person");
            assertTrue("no call screen", driver.waitFor(10, () -> driver.top() instanceof IMActivity));
            assertTrue(prompts.played().toString(), prompts.played().contains("call_in_app_en"));
            assertTrue(driver.headset().getReceivedCommands().contains("050503"));
            translator.answerCall((IMActivity) driver.top());
            translator.accept("Bo");
            assertTrue(driver.waitFor(5, () -> "Bo".equals(CallSteps.text(driver, "im_tv_top_nick_name"))));

            int commands = driver.headset().getReceivedCommands().size();
            driver.step("key:person");
            assertTrue(driver.waitFor(10, () -> driver.top() instanceof HomeActivity));
            assertTrue(driver.headset().getReceivedCommands().subList(commands, driver.headset().getReceivedCommands().size()).contains("050504"));
        }
    }

    /**
     * A call with minutes on the account (set by the test): the waiting screen, the translator found and taking
     * the call (name, timer, call panel), messages from the translator listed and kept under the chat's key,
     * text sent to the translator, and the hang-up dialog ending the call.
     */
    @Test
    public void callTheTranslatorChatAndHangUp() throws Exception {
        CallSteps.startToHome(driver);
        driver.step("tap:@rb_home_person");
        translator = TranslatorEnd.linkUp("tr2");
        CallSteps.Prompts prompts = CallSteps.listenToPrompts(driver);
        try (Billing paid = Billing.paid(30, true)) {
            IMActivity screen = CallSteps.callScreen(driver);
            assertTrue(driver.headset().getReceivedCommands().contains("050503"));
            assertEquals(LanguageManager.getInstance().getResource().langId, screen.getSrcLanId());
            assertEquals(LanguageManager.getInstance().getTarget().langId, screen.getTarLanId());
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.im_fl) instanceof CallWaitFragment);

            translator.answerCall(screen);
            assertTrue(driver.waitFor(3, () -> CallSteps.text(driver, "tv_count_down") != null
                    && CallSteps.text(driver, "tv_count_down").matches("\\d+S")));
            translator.accept("Ann");
            assertTrue(driver.waitFor(5, () -> "Ann".equals(CallSteps.text(driver, "im_tv_top_nick_name"))));
            TelephoneDialog panel = (TelephoneDialog) CallSteps.dialogs().stream().filter(d -> d instanceof TelephoneDialog)
                    .findFirst().orElse(null);
            assertNotNull("no call panel", panel);
            for (String shown : new String[]{"Ann", LanguageManager.getInstance().getResource().langName,
                    LanguageManager.getInstance().getTarget().langName}) {
                assertNotNull(shown, driver.find(shown));
            }
            List<String> played = prompts.played();
            assertTrue(played.toString(), played.contains("acchat_connecting_en")
                    && played.indexOf("acchat_connecting_en") < played.indexOf("man_start_en"));

            translator.say("Text", "hello");
            translator.say("Voice", "CustomJsonStr:{\"voiceUrl\":\"http://files.storage.example/v1.amr\",\"voiceSize\":\"7\"}");
            translator.say("PaymentMessage", "{\"paymentMessageType\":\"voice2text\",\"translateContent\":\"bonjour\","
                    + "\"srcMessageContent\":\"http://files.storage.example/v2.amr\",\"srcVoiceTime\":\"4\"}");
            driver.step("tap:@im_telephone_rv_send_text");
            assertFalse(panel.isShowing());
            driver.step("type:@im_et_bottom_seng_text=thanks");
            driver.step("tap:@im_bt_bottom_send");

            ImAdapter chat = (ImAdapter) ((RecyclerView) screen.findViewById(R.id.im_crv_im_content)).getAdapter();
            List<IMMessage> shown = chat.getDatas();
            assertTrue(CallSteps.kinds(shown).toString(), CallSteps.kinds(shown).containsAll(Arrays.asList(1, 3, 8, 10)));
            for (String text : new String[]{"hello", "7'", "bonjour", "4'", "thanks"}) {
                assertNotNull(text, driver.find(text));
            }
            assertEquals(Arrays.asList("thanks"), translator.received("Text"));
            List<IMMessage> kept = GreenDaoManager.getInstance().getUserMessage(CallSteps.transcriptKey(translator.translatorId), 50, Long.MAX_VALUE);
            assertEquals(4, kept.size());
            assertTrue(CallSteps.kinds(kept).containsAll(Arrays.asList(1, 3, 8, 10)));

            int commands = driver.headset().getReceivedCommands().size();
            driver.step("tap:@im_iv_top_stop_telephone");
            assertNotNull(driver.find("Hang up"));
            driver.step("tap:OK");
            assertTrue(driver.waitFor(10, () -> driver.top() instanceof HomeActivity));
            assertTrue(driver.headset().getReceivedCommands().subList(commands, driver.headset().getReceivedCommands().size()).contains("050504"));
        }
    }
}
