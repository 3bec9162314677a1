package com.dorraria.onemini.im;

import com.google.gson.Gson;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.interf.CallListener;
import com.dorraria.onemini.im.presenter.ImPresenter;
import com.dorraria.onemini.im.view.IMActivity;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A translator's end of a call, for the tests: the translator library's chat link (a Smack connection that is
 * up and keeps what the app sends) and the stanzas a translator who takes the call sends, handed to the
 * library as Smack's reader hands them. The library's own call request goes to a path its native part hides
 * and fails here, so its reply to the call is given to the app's listener as the library gives it.
 */
final class TranslatorEnd {
    static final String DOMAIN = "im.test";
    final String flowId = "F" + System.nanoTime();
    final String translatorId;
    private final Link link;
    private int next;

    /** The library's XMPP connection, up and logged in; what the app sends is kept. */
    private static final class Link extends XMPPTCPConnection {
        final List<Stanza> sent = new CopyOnWriteArrayList<>();

        Link() throws Exception {
            super(XMPPTCPConnectionConfiguration.builder().setXmppDomain(DOMAIN).build());
            connected = true;
            authenticated = true;
        }

        @Override
        protected void throwNotConnectedExceptionIfAppropriate() {
        }

        @Override
        protected void throwNotConnectedExceptionIfAppropriate(String hint) {
        }

        @Override
        protected void sendStanzaInternal(Stanza stanza) {
            sent.add(stanza);
        }

        void hear(Stanza stanza) {
            invokeStanzaCollectorsAndNotifyRecvListeners(stanza);
        }
    }

    private TranslatorEnd(String name) throws Exception {
        // unique, since the phone's chat store outlives a test in Robolectric's sandbox
        this.translatorId = name + System.nanoTime();
        link = new Link();
        connection(link);
    }

    /** The library's chat link is up (its log-in went through); the translator's id starts with the name. */
    static TranslatorEnd linkUp(String name) throws Exception {
        return new TranslatorEnd(name);
    }

    /** The library's link is gone again and its call state cleared (it lives on between tests). */
    void close() throws Exception {
        IolManager.getInstance().stopHeartBeat();
        connection(null);
        IolManager.setFlowId("");
        IolManager.setTranslatorId(null);
        IolManager.isCalling = false;
        IolManager.isHasReciveTransInfo = false;
        IolConfig.linkType = "";
    }

    private static void connection(XMPPTCPConnection connection) throws Exception {
        Field field = ConnectionManager.class.getDeclaredField("mXmppConnection");
        field.setAccessible(true);
        field.set(ConnectionManager.getInstance(), connection);
    }

    /**
     * The call found a translator: what the library does with the reply to its call request (link type and flow
     * id kept, then the app's call listener, as ImPresenter.serviceCallTranslator made it, told).
     */
    void answerCall(IMActivity screen) throws Exception {
        IolConfig.linkType = "ChatWithAgora";
        IolManager.setFlowId(flowId);
        CallEntity reply = new Gson().fromJson("{\"result\":\"1\",\"code\":\"300000\",\"data\":{\"flowId\":\"" + flowId
                + "\",\"linkType\":\"ChatWithAgora\",\"code\":\"300000\"}}", CallEntity.class);
        Field presenter = IMActivity.class.getDeclaredField("mImPresenter");
        presenter.setAccessible(true);
        Constructor<?> listener = Class.forName(ImPresenter.class.getName() + "$MyApiClientListener")
                .getDeclaredConstructor(ImPresenter.class, boolean.class);
        listener.setAccessible(true);
        ((CallListener) listener.newInstance(presenter.get(screen), false)).successDo(reply, 0);
    }

    /** The translator takes the order. */
    void accept(String name) throws Exception {
        say("TipsMessage", "TransaltorAcceptedOrder:{\"userName\":\"" + name + "\",\"image\":\"\",\"version\":\"2\"}");
    }

    /** The translator hangs up. */
    void hangUp() throws Exception {
        say("TipsMessage", "IHungUpTheCall");
    }

    /** A chat message from the translator: subject Text, Image, Voice or PaymentMessage; returns its id. */
    String say(String subject, String body) throws Exception {
        return say(flowId + "-" + (next++), subject, body);
    }

    /** The same, with the given message id (a message the link delivers twice). */
    String say(String id, String subject, String body) throws Exception {
        Message message = new Message(JidCreate.from("u@" + DOMAIN + "/CORE"), Message.Type.chat);
        message.setFrom(JidCreate.from(translatorId + "@" + DOMAIN + "/CORE"));
        message.setStanzaId(id);
        message.setThread(flowId);
        message.setSubject(subject);
        message.setBody(body);
        link.hear(message);
        return id;
    }

    /** The bodies of the chat messages of the given subject the app sent the translator. */
    List<String> received(String subject) {
        List<String> bodies = new ArrayList<>();
        for (Stanza stanza : link.sent) {
            if (stanza instanceof Message && subject.equals(((Message) stanza).getSubject())) {
                bodies.add(((Message) stanza).getBody());
            }
        }
        return bodies;
    }
}
