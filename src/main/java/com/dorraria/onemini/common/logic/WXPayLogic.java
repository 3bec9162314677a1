/*
 * Builds a PayReq from server-supplied fields and hands it to the IWXAPI client, after checking
 * that the client app is installed and recent enough. The API object is created and registered
 * once in the constructor, and each WxPay call reuses it.
 */
package com.dorraria.onemini.common.logic;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorraria.onemini.MiniConfig;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.bean.WXPayBean;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;

public class WXPayLogic {

    private IWXAPI api;
    private Context mConText;

    public WXPayLogic(Context context) {
        mConText = context;
        initWXPay();
    }

    private void initWXPay() {
        api = WXAPIFactory.createWXAPI(mConText, MiniConfig.WX_PAT_ID, false);
        api.registerApp(MiniConfig.WX_PAT_ID);
    }

    public void WxPay(WXPayBean wxPayBean) {
        int wxAppSupportAPI = api.getWXAppSupportAPI();
        LogUtils.e("WxPaywxAppSupportAPI：" + wxAppSupportAPI);

        // A support API value of 0 is treated as no client installed; the method returns after the
        // toast without sending anything.
        if (wxAppSupportAPI == 0) {
            ToastUtil.showMessage(R.string.common_please_install_wx);
            return;
        }

        // Values below this threshold get the version-too-low toast, and no request is sent.
        if (wxAppSupportAPI < 570425345) {
            ToastUtil.showMessage(R.string.common_wx_version_low);
            return;
        }

        // Exceptions while filling or sending the request are only logged, so the caller gets no
        // signal of failure.
        try {
            PayReq request = new PayReq();
            request.appId = wxPayBean.getAppid();
            request.partnerId = wxPayBean.getPartnerid();
            request.prepayId = wxPayBean.getPrepayid();
            request.nonceStr = wxPayBean.getNoncestr();
            request.timeStamp = wxPayBean.getTimestamp();
            request.packageValue = "Sign=WXPay";
            request.sign = wxPayBean.getSign();
            request.extData = "app data";
            api.sendReq(request);
        } catch (Exception e) {
            LogUtils.e("WxPay异常：" + e.getMessage());
        }

    }
}
