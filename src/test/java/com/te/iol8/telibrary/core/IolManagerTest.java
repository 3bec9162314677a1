/*
 * Tests IolManager's HTTP side and its message store against a MockWebServer. setUp clears the
 * GreenDaoManager singleton, initialises IolManager with a key and secret, and sets flow id F1. It
 * then points APIConfig.API_URL at the mock server and rebuilds Retrofit, so every request in a
 * test goes to the local server and can be read back with takeRequest. Listener callbacks are
 * collected in shared lists that the test polls. tearDown shuts the server down and clears the
 * static isCalling flag, which the recall test sets.
 */
package com.te.iol8.telibrary.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.RetrofitUtlis;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.utils.SignUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class IolManagerTest {
    private Application app;
    private MockWebServer server;
    /**
     * Copy-on-write lists can be appended to by callbacks on other threads while the test thread
     * reads them.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the private static singleton so a GreenDaoManager from an earlier test does not
        // carry over into this test's application.
        Field field = GreenDaoManager.class.getDeclaredField("mGreenDaoManager");
        field.setAccessible(true);
        field.set(null, null);
        IolManager.getInstance().init(app, "key", "secret");
        IolManager.setFlowId("F1");
        server = new MockWebServer();
        server.start();
        // Assigned before initRetrofit runs, so the rebuilt client uses the mock server's base
        // URL.
        APIConfig.API_URL = server.url("/").toString();
        RetrofitUtlis.getInstance().initRetrofit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        IolManager.isCalling = false;
    }

    @Test
    public void defaultParametersAreSignedWithTheSdkSecret() {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(app);
        params.put("flowId", "F1");
        String sign = SignUtils.signByMD5(params);
        // The default parameters go out with the request; the secret only enters the signature.
        assertFalse("the secret is not sent", params.containsKey("appSecret"));
        // A copy with the same entries gives the same signature, so the result depends on the
        // contents and not on the map instance.
        assertEquals(sign, SignUtils.signByMD5(new HashMap<>(params)));

        HashMap<String, String> changed = new HashMap<>(params);
        changed.put("flowId", "F2");
        // Changing one parameter value changes the signature.
        assertNotEquals(sign, SignUtils.signByMD5(changed));
        IolConfig.mAppSecret = "other";
        // Only the secret changed here, so a different signature shows the secret is part of what
        // is signed.
        assertNotEquals(sign, SignUtils.signByMD5(new HashMap<>(params)));
        // Restores the static secret for later tests.
        IolConfig.mAppSecret = "secret";
    }

    @Test
    public void imageIsUploadedWithTokenAndKeyAndItsProgressCountsToHundred() throws Exception {
        // Response for the upload request, giving the stored key.
        server.enqueue(new MockResponse().setBody("{\"key\":\"k\"}"));
        IolConfig.qiNiuUploadImageUrl = server.url("/upload").toString();
        IolConfig.qiNiuToken = "tok";
        File image = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 10000 zero bytes, enough for the upload to report progress in steps before 100.
            out.write(new byte[10000]);
        }
        IolManager.getInstance().sendImageMessage("tr7", image.getPath(), "m1", new Progress());

        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(upload);
        String body = upload.getBody().readUtf8();
        // The token goes as its own multipart field; "tok" is 3 bytes, hence Content-Length: 3.
        assertTrue(body, body.contains("name=\"token\"\r\nContent-Length: 3\r\n\r\ntok"));
        assertTrue(body, body.contains("name=\"key\""));
        assertTrue(body, body.contains("name=\"file\""));
        // Waits up to 50 × 20 ms = 1 s for the final 100. The main looper is not idled here, so
        // the progress callbacks reach the list without it.
        for (int i = 0; i < 50 && !progress.contains(100); i++) {
            Thread.sleep(20);
        }
        // The first reported step is 20 and the last is 100.
        assertEquals(20, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        IMMessage stored = GreenDaoManager.getInstance(app).getUserMessage("F1", 10, Long.MAX_VALUE).get(0);
        // The image message is stored under flow F1 with type 11 and the local file path it was
        // sent from.
        assertEquals(11, stored.getMessageType());
        assertEquals(image.getPath(), stored.getImageLocalUrl());
    }

    @Test
    public void resendKeepsTheStoredMessage() {
        // Sends a text message and then resends it with the same message id m2.
        IolManager.getInstance().sendTextMessage("tr7", "hi", "m2", new Answers());
        IolManager.getInstance().reSendTextMessage("tr7", "hi", "m2", new Answers());
        IMMessage stored = GreenDaoManager.getInstance(app).getUserMessage("F1", 10, Long.MAX_VALUE).get(0);
        assertEquals("hi", stored.getTextContent());
        assertEquals(10, stored.getMessageType());
        // The first stored message keeps the text and type 10, and has send state 0 after the
        // resend.
        assertEquals(0, stored.getSendState());
    }

    @Test
    public void recallAnswerReachesTheCallerOnceAndMarksTheCall() throws Exception {
        // The result field is the string "1", and the JSON also carries a numeric code and a
        // nested data.code.
        server.enqueue(new MockResponse().setBody("{\"result\":\"1\",\"code\":0,\"data\":{\"code\":1}}"));
        IolManager.getInstance().userReceive("F1", new Answers());
        // Polls up to 100 × 20 ms = 2 s, idling the main looper each pass so that a response
        // delivered on the main thread is handled.
        for (int i = 0; i < 100 && !IolManager.isCalling; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(IolManager.isCalling);
        // Exactly one answer, so the response was delivered to the caller once.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("\"result\":\"1\""));
        // The request was sent form-encoded with the current flow id.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("flowId=F1"));
    }

    /**
     * Records only the two-argument success callback; the other callbacks are ignored.
     */
    private class Answers implements ApiClientListener {
        @Override
        public void successDo(String result, int code) {
            answers.add(result);
        }

        @Override
        public void successDo(String result, int code, Stanza stanza) {
        }

        @Override
        public void errorDo() {
        }
    }

    /**
     * Records each reported upload percentage in order.
     */
    private class Progress implements ApiProgressListener {
        @Override
        public void successDo(String result, int code, Stanza stanza) {
        }

        @Override
        public void progress(int percent) {
            progress.add(percent);
        }

        @Override
        public void errorDo() {
        }
    }
}
