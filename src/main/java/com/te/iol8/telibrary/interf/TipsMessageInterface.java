/*
 * Handlers for the tip and control events of a call session: hang-ups, including by exception,
 * line errors, a translator accepting an order, timeouts, abnormal finishes by ImEnum.FinshType,
 * online translator collection, pre-charge and micro-order messages. Several receive the Smack
 * Message unparsed.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;

import org.jivesoftware.smack.packet.Message;

public interface TipsMessageInterface {
    void iHungUpTheCall();

    void transerIsCallingTheUser(Message message);

    void builldCallLineError();

    void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean);

    void transnerInfoJsonStr(Message message);

    void timeoutStartCancel();

    void finishabNormalCall(ImEnum.FinshType type);

    void Iam30sTimeOut();

    void IkillTheApp();

    void collectTransOnLine(Message message);

    void hangupCallByEX();

    void baiduPreCharge(String msgId, String lens);

    void microOrderMsg(MicroOrderMsg microOrderMsg);
}
