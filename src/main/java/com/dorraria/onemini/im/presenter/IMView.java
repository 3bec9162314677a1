/*
 * Declares what an IM presenter can ask of its screen. It covers showing and hiding loading,
 * reading the call's languages, translator, call type, order type, local and source values, and
 * adding or changing message items by position. It also covers switching between text, voice and
 * waiting layouts, showing package, hang-up and error dialogs, and reflecting translator state
 * such as typing, collection and network quality. Methods that return values let a presenter read
 * screen state. Void methods push updates to the screen.
 */
package com.dorraria.onemini.im.presenter;

import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.data.bean.CallType;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.im.bean.ArticalBean;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.bean.ShareBean;
import com.dorraria.onemini.im.bean.StopCallBean;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;

import java.util.ArrayList;

public interface IMView {
    void creadLoading();

    void dismissLoading();

    /**
     * These getters return ids as Strings, the same form ImModel.startCall takes for its language
     * and translator arguments.
     */
    String getSrcLanId();

    String getTarLanId();

    String getTranslatorId();

    int addMessageItem(IMMessage fromTran);

    void changeMessageItem(int position, IMMessage fromTran);

    void notifyItemChange(int position);

    /**
     * 正在输入状态
     */
    void onMessageInput();

    /**
     * onMessagePause 暂停输入状态
     */
    void onMessagePauseInput(TranslatorInfoBean translatoInfoBean);

    void changeToIM(OrderType orderType);

    void changToVoice();

    void changeToCallWaitFragment();

    void finishActivity();

    void goArticalWebView(ArticalBean articalBean);

    void sartCountDown();

    void goLogin();

    boolean getIsTelePhone();

    /**
     * Returns an ArrayList rather than a List, so callers get index access and mutation on the
     * concrete type.
     */
    ArrayList<IMMessage> getIMMessages();

    void shareImMessage(ShareBean bean);

    void showNoPackageDialog(OrderType orderType);

    /**
     * Takes two separate texts: a tip and a hang-up tip.
     */
    void showGoBuyPackageAndHangup(final String tip, final String hangupTip);

    void gotoServiceEndUi(StopCallBean imMessage);

    void setTranslaotInfo(TranslatorInfoBean translatoInfoBean);

    boolean isFristContentClickVoiceCall();

    void showPassiveHangupDialog(final String error, final boolean is53);

    void setSendExceptionHangupMessage(boolean isExceptionHangup);

    void showCallTranslatorError();
    boolean getIsMainCall();
    void showImCallPopuwindow();

    OrderType getCurrentShowType();

    CallType getCallType();

    OrderType getOrderType();
    void initCallData(OrderType orderType);

    void showGoBuyPackage(boolean showGoBuyPackage);
    void changNetQuality(int quality);
    /**
     * 显示收藏还是取消收藏翻译官
     *
     * @param isAddOrDelete
     */
    void showAndHideCollectTranslator(boolean isAddOrDelete);

    void addSystemMessage(IMMessage imMessage);

    void showImMessageNotifycation(String msg);

    void showNewMessage(ImEnum.MessageType msgType,String content);

    void showTranslaorGetOrder();

    void showTextAndVoiceChangeUi();

    String getCallLocal();

    String getCallSource();

    boolean getAPPisBackgroup();
}
