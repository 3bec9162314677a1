/*
 * Presenter for a PersonTransFragment that decides whether a translator call may begin.
 * prepareCall first makes sure the IolManager session is both connected and logged in, logging in
 * through ImManager when it is not. getUserPackageInfo then asks the server for the user's package
 * value. A positive value is cached in preferences and passed with the original call arguments to
 * the view's canCall. A value of zero or less plays a no-money sound, shows a purchase dialog and
 * reports callFail, and any login or request error also ends in callFail. The dialog's button
 * fetches a shop token and opens a purchase web page.
 */
package com.dorraria.onemini.im.presenter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallType;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.PersonTransFragment;
import com.dorraria.onemini.account.bean.GoH5ShoopingBean;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.common.dialog.NoMoneyDialog;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.utils.ImManager;
import com.dorraria.onemini.im.utils.MediaUtils;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Stanza;

/**
 * 列表页 点击译员
 */
public class BaseCallTranslatorPersenter extends BasePresenter<PersonTransFragment> {
    /**
     * Used for the login call, the no-money dialog and the purchase page.
     */
    private final Context mContext;
    public static final String TAG = "BaseCallTranslatorPersenter";

    public BaseCallTranslatorPersenter(Context context) {
        this.mContext = context;
    }

    /**
     * All arguments pass unchanged into getUserPackageInfo and then into the view's canCall. Login
     * is skipped only when the session is both connected and logged in; connected but logged out
     * still goes through imLogin.
     */
    public void prepareCall(final String srcLanId, final String tarLanId, final OrderType orderType, final CallType callType, final String translatorId, final String callLocal, final String callSource) {
        if (IolManager.getInstance().isConnected() && IolManager.getInstance().isLogin()) {
            getUserPackageInfo(srcLanId, tarLanId, orderType, callType, translatorId, callLocal, callSource);
        } else {
            // getUserInfoBean must already be set, because getUserId is called on its result
            // directly.
            ImManager.getIntance().imLogin(mContext, OneApplication.mApplication.getUserInfoBean().getUserId(), new ApiClientListener() {
                // The package check continues only from this two-argument success callback. The
                // stanza variant below only logs.
                @Override
                public void successDo(String s, int i) {
                    LogUtils.i(TAG, "successDo_one");
                    getUserPackageInfo(srcLanId, tarLanId, orderType, callType, translatorId, callLocal, callSource);
                }

                @Override
                public void successDo(String s, int i, Stanza stanza) {
                    LogUtils.i(TAG, "successDo_two");
                }

                @Override
                public void errorDo() {
                    // A failed login ends the attempt through the view's callFail.
                    getView().callFail();
                    LogUtils.i(TAG, "errorDo");
                }
            });
        }


    }

    /**
     * 验证用户购买的套餐
     */
    public void getUserPackageInfo(final String srcLanId, final String tarLanId, final OrderType orderType, final CallType callType, final String translatorId, final String callLocal, final String callSource) {
        // The parameter map stays empty, so unlike ImModelIml.checkPackge no callType or callId is
        // sent.
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        ServiceFactory.getInstance()
                .createService(OMServiceApi.class)
                .queryMyCoin(defaultParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new HttpResponseSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        int result = integer;
                        // Unboxing the result needs a non-null value. For example, 0 plays the
                        // no-money voice, opens the dialog and fails the call, while 120 is stored
                        // and the call proceeds.
                        if (result <= 0) {
                            LogUtils.i("套餐没钱了");
                            playNoMoneyVoice();
                            showNoMoney();
                            getView().callFail();
                        } else {
                            // The value is cached under total_call_time in sp_app_config before
                            // canCall runs, so code started by canCall can read it.
                            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "total_call_time", result);
                            getView().canCall(srcLanId, tarLanId, orderType, callType, translatorId, callLocal, callSource);
                            LogUtils.i(TAG, "canCall");
                        }

                    }

                    // Both error paths call super first, then fail the call and show a toast.
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null.
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        getView().callFail();
                        ToastUtil.showMessage(error + "");
                    }

                    @Override
                    public void onFailed(BaseResponse response) {
                        super.onFailed(response);
                        getView().callFail();
                        ToastUtil.showMessage(response.message + "");
                    }
                }
        );
    }

    /**
     * 套餐没钱
     */
    private void playNoMoneyVoice() {
        // Uses the application context rather than mContext.
        MediaUtils.getInstance().doMobileResounreId(OneApplication.getAppContext(), PlayVoiceUtil.getNoMoneyVoiceResourcesId(), true, true);
    }

    /**
     * A new dialog is built on every call. Its OK button dismisses it if it is still showing, then
     * requests a shop token with "Mins".
     */
    private void showNoMoney() {
        final NoMoneyDialog bleDialog = new NoMoneyDialog.Builder(mContext).create();
        bleDialog.setBtnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bleDialog != null && bleDialog.isShowing()) {
                    bleDialog.dismiss();
                }
                MiniUtil.goH5Shooping("Mins", new MiniUtil.H5TokenCallBack() {
                    @Override
                    public void getTokenSuc(GoH5ShoopingBean goH5ShoopingBean) {
                        goShopping(goH5ShoopingBean);
                    }

                    // A failed token request does nothing, so the dialog is closed and no page
                    // opens.
                    @Override
                    public void getTokenFail() {

                    }
                });
            }
        });
        bleDialog.show();
    }


    /**
     * Builds the #/purchase address from the token and goodsId through MiniUtil.formatUrl, then
     * opens it in CommonWebActivity.
     */
    private void goShopping(GoH5ShoopingBean goH5ShoopingBean) {
        LogUtils.i("goH5Shooping");
        HashMap<String, String> params = new HashMap<>(16);
        params.put("token", goH5ShoopingBean.getToken());
        params.put("goodsId", goH5ShoopingBean.getGoodsid());
        CommonWebActivity.goWebActivity(MiniUtil.formatUrl(mContext, "#/purchase", params, true), mContext);
    }

}
