/*
 * Starts a payment through PayTask on a worker thread and turns the returned result map into a
 * callback on the main thread. aliPay stores the order id and listener in fields, the worker posts
 * the raw map to mHandler, and the handler reads the status and calls onSuccess or onFail. Because
 * those fields are overwritten on every call, a result is reported with the order id and listener
 * from the most recent aliPay call.
 */
package com.dorraria.onemini.common.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dorraria.onemini.common.bean.AliPayBean;

import java.util.Map;
import java.util.concurrent.Executors;

public class AliPayLogic {
    private static final int PAY_RESULT = 1000;
    private String mOrderId;
    private Activity mActivity;
    private AliPayListener mAliPayListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_RESULT:
                    // The message object is the map returned by payV2; AliPayResult pulls the
                    // status and result strings out of it.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    String result = aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mAliPayListener != null) {
                            mAliPayListener.onSuccess(mOrderId, result);
                        }
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约
                        // 时支付宝的公钥做验签
                    } else {

                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (mAliPayListener != null) {
                                mAliPayListener.onFail(8000);
                            }
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            if (mAliPayListener != null) {
                                mAliPayListener.onFail(6001);
                            }
                            // 用户中途取消
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            if (mAliPayListener != null) {
                                mAliPayListener.onFail(6002);
                            }
                            // 网络连接出错
                        } else {
                            // 其它值就可以判断为支付失败，或者系统返回的其他错误

                            if (mAliPayListener != null) {
                                // Any status other than 9000, 8000, 6001 or 6002, for example
                                // "4000" or a null status, lands here and is reported as code 0.
                                mAliPayListener.onFail(0);
                            }
                        }
                    }
                    break;
            }
        }
    };

    public AliPayLogic(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void aliPay(AliPayBean aliPayBean, AliPayListener aliPayListener) {
        mOrderId = aliPayBean.getOrderId();
        mAliPayListener = aliPayListener;
        // payV2 blocks until the payment UI finishes, so it runs here off the calling thread, and
        // the result returns through mHandler instead of calling the listener directly.
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()).execute(() -> {
            PayTask alipay = new PayTask(mActivity);
            Map<String, String> result = alipay.payV2(aliPayBean.getPayInfo(), true);
            // The PAY_RESULT what value is what routes the map into the handleMessage switch; any
            // other value would be ignored there.
            mHandler.obtainMessage(PAY_RESULT, result).sendToTarget();
        });
    }

    public interface AliPayListener {
        void onSuccess(String orderId, String payResultData);

        void onFail(int code);

    }
}
