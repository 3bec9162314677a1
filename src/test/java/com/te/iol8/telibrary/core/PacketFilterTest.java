/*
 * Feeds hand-built Smack chat messages into the incoming-message handling that IolManager sets up,
 * and checks what reaches the app. setUp resets IolManager's static state and the GreenDaoManager
 * singleton, then initialises the manager. It injects an XMPPTCPConnection that is never connected
 * into ConnectionManager and registers a message listener and a proxy that records tips calls.
 * receive() delivers each message through Smack's own private dispatch method and then idles the
 * main looper, so the delivery and anything posted to the main thread are finished when it
 * returns. The tests cover text, image, voice and payment messages stored with their files, tips
 * for an accepted order and a hang-up, dropping a repeated stanza, and the heartbeat timeout.
 */
package com.te.iol8.telibrary.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.RetrofitUtlis;
import com.te.iol8.telibrary.interf.TipsMessageInterface;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Incoming XMPP messages, as Smack hands them to the listener the library registers for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.te.iol8.telibrary")
public class PacketFilterTest {
    /**
     * Flow id set on IolManager and written into every incoming message's thread, which ties the
     * messages to the current order.
     */
    private static final String FLOW = "F1";
    private Application app;
    private XMPPTCPConnection connection;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final List<Object> tipArgs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh message store for each test's application.
        setStatic(GreenDaoManager.class, "mGreenDaoManager", null);
        // Stops a heartbeat timer and clears statics that an earlier test in the same JVM may have
        // left set.
        IolManager.getInstance().stopHeartBeat();
        IolManager.isCalling = false;
        IolManager.isHasReciveTransInfo = false;
        IolManager.setTranslatorId(null);
        IolManager.getInstance().init(app, "key", "secret");
        // Built only so stanzas can be pushed through its listener machinery; it never opens a
        // socket.
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("im.test").build());
        // Put into ConnectionManager's private field after IolManager.init has run.
        Field field = ConnectionManager.class.getDeclaredField("mXmppConnection");
        field.setAccessible(true);
        field.set(ConnectionManager.getInstance(), connection);
        IolManager.setFlowId(FLOW);
        // A dynamic proxy, so every TipsMessageInterface method is recorded without being written
        // out. tips gets the method name, and tipArgs gets the first argument, or null for a call
        // without arguments.
        TipsMessageInterface tipsListener = (TipsMessageInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TipsMessageInterface.class}, (proxy, method, args) -> {
                    tips.add(method.getName());
                    tipArgs.add(args == null ? null : args[0]);
                    return null;
                });
        // as the app's ImPresenter registers itself
        IolManager.getInstance().setIncomingCallListner(messages::add, tipsListener);
    }

    @After
    public void tearDown() {
        IolManager.getInstance().stopHeartBeat();
        IolManager.isCalling = false;
    }

    @Test
    public void textMessageIsStoredAndReachesTheAppOnTheMainThread() throws Exception {
        receive("t1", "Text", "hello");
        assertEquals(1, messages.size());
        IMMessage message = messages.get(0);
        assertEquals("hello", message.getTextContent());
        // An incoming text is stored and delivered with type 1.
        assertEquals(1, message.getMessageType());
        // The user id on the message and the stored translator id both match the sender's JID
        // local part, tr7.
        assertEquals("tr7", message.getMyUserId());
        assertTrue(GreenDaoManager.getInstance(app).queryHasIMMessage("t1"));
        // After the text, getTranslatorId returns the sender tr7.
        assertEquals("tr7", IolManager.getTranslatorId());

        // Same stanza id t1 a second time.
        receive("t1", "Text", "hello");
        assertEquals("a repeated stanza is not delivered again", 1, messages.size());
    }

    @Test
    public void imageVoiceAndPaymentMessagesAreStoredWithTheirFilesInTheSdkFolders() throws Exception {
        // The app-specific external folders where the incoming files are expected to land.
        File photos = app.getExternalFilesDir("iol_photo");
        File voices = app.getExternalFilesDir("iol_voice");
        receive("i1", "Image", "http://files.test/p1.jpg");
        // The voice body is a CustomJsonStr: prefix followed by JSON with the file URL and the
        // duration.
        receive("v1", "Voice", "CustomJsonStr:{\"voiceUrl\":\"http://files.test/v1.amr\",\"voiceSize\":\"7\"}");
        receive("p1", "PaymentMessage", "{\"paymentMessageType\":\"picture2text\",\"translateContent\":\"bonjour\","
                + "\"srcMessageContent\":\"http://files.test/p2.jpg\",\"orderType\":\"1\",\"lensCount\":\"3\",\"orginMessageId\":\"i0\"}");

        assertEquals(3, messages.size());
        IMMessage image = messages.get(0);
        assertEquals(2, image.getMessageType());
        // The local path is the photo folder plus the last segment of the URL, here p1.jpg.
        assertEquals(new File(photos, "p1.jpg"), new File(image.getImageLocalUrl()));
        IMMessage voice = messages.get(1);
        assertEquals(3, voice.getMessageType());
        assertEquals("http://files.test/v1.amr", voice.getVoiceSercviceUrl());
        assertEquals("7", voice.getVoiceMessageTime());
        // Voice files go to the voice folder under their URL's file name, v1.amr.
        assertEquals(new File(voices, "v1.amr"), new File(voice.getVoiceLocalUrl()));
        IMMessage payment = messages.get(2);
        // A payment message is type 6, keeps the translated text and lens count, and has the
        // source image stored locally in the photo folder.
        assertEquals(6, payment.getMessageType());
        assertEquals("bonjour", payment.getTextContent());
        assertEquals("3", payment.getLensCount());
        assertEquals(new File(photos, "p2.jpg"), new File(payment.getSrcMeesageLocalContent()));
        // All three messages are in the store under FLOW.
        assertEquals(3, GreenDaoManager.getInstance(app).getUserMessage(FLOW, 10, Long.MAX_VALUE).size());
    }

    @Test
    public void translatorAcceptingTheOrderAndHangingUpReachTheApp() throws Exception {
        receive("a1", "TipsMessage", "TransaltorAcceptedOrder:{\"userName\":\"Ann\",\"image\":\"http://files.test/ann.png\",\"version\":\"2\"}");
        // The TransaltorAcceptedOrder body is turned into a transaltorAcceptedOrder call whose
        // argument is a TranslatorInfoBean. The bean's flow id comes from the message thread.
        assertEquals("transaltorAcceptedOrder", tips.get(0));
        TranslatorInfoBean bean = (TranslatorInfoBean) tipArgs.get(0);
        assertEquals("Ann", bean.getUserName());
        assertEquals(FLOW, bean.getFlowId());
        assertEquals("tr7", IolManager.getTranslatorId());

        receive("h1", "TipsMessage", "IHungUpTheCall");
        assertEquals("iHungUpTheCall", tips.get(1));
        // Tips messages go only to the tips listener, never to the message listener.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void heartbeatCheckHangsUpAfterFortySecondsOfSilence() throws Exception {
        MockWebServer server = new MockWebServer();
        // Reply to the hang-up request sent when the heartbeat check fires.
        server.enqueue(new MockResponse().setBody("{\"result\":\"1\",\"code\":0,\"data\":{\"flowId\":\"F1\"}}"));
        server.start();
        try {
            APIConfig.API_URL = server.url("/").toString();
            RetrofitUtlis.getInstance().initRetrofit();
            // The call must be marked active for the heartbeat check to act.
            IolManager.isCalling = true;
            receive("a2", "TipsMessage", "TransaltorAcceptedOrder:{\"userName\":\"Ann\"}");
            // Robolectric's paused main looper runs delayed tasks only as the test moves its clock
            // forward with idleFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // The heartbeat arrives 30 s after the accept, which moves the deadline to 40 s after
            // this point.
            receive("b1", "TipsMessage", "IolHeartBreak");
            // 36 s after the heartbeat, still inside 40, so no hang-up yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
            assertFalse(tips.contains("hangupCallByEX"));
            assertTrue(IolManager.isCalling);

            // 42 s after the heartbeat (36 + 6), past 40, so the check hangs up: the app gets
            // hangupCallByEX and isCalling is cleared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(tips.contains("hangupCallByEX"));
            assertFalse(IolManager.isCalling);
            // The hang-up is also reported to the server as a form with the offline reason and the
            // flow id.
            RecordedRequest hangUp = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(hangUp);
            String form = hangUp.getBody().readUtf8();
            assertTrue(form, form.contains("finishReasonType=UserSensorTransOffLine"));
            assertTrue(form, form.contains("flowId=F1"));
        } finally {
            server.shutdown();
        }
    }

    /**
     * The subject picks the message kind and the body carries its content. The sender is always
     * tr7 and the thread is always FLOW.
     */
    private void receive(String id, String subject, String body) throws Exception {
        Message message = new Message(JidCreate.from("u1@im.test/CORE"), Message.Type.chat);
        message.setFrom(JidCreate.from("tr7@im.test/CORE"));
        message.setStanzaId(id);
        message.setThread(FLOW);
        message.setSubject(subject);
        message.setBody(body);
        // what Smack's reader does with each stanza it parses
        Method deliver = AbstractXMPPConnection.class.getDeclaredMethod("invokeStanzaCollectorsAndNotifyRecvListeners", Stanza.class);
        deliver.setAccessible(true);
        deliver.invoke(connection, message);
        // Runs what the listener posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Overwrites a private static field by reflection; used here to drop a singleton.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
