/*
 * Base Rx observer for responses wrapped in BaseResponse. onNext routes each response either to
 * onSuccess with its data or to onFailed. onError shows a network error toast and then calls
 * onEnd, and onComplete also calls onEnd. Exceptions thrown by subclass callbacks are logged and
 * never rethrown.
 */
package com.dorraria.onemini.http;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 数据流处理，网络错误处理
 *
 */

public abstract class HttpResponseSubscriber<T> implements Observer<BaseResponse<T>> {
    /**
     * The Disposable is not kept, so the subscription cannot be cancelled through this class.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public final void onComplete() {
        try {
            onEnd();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }

    @Override
    public final void onError(Throwable e) {
        LogUtils.e("onError： ["+Thread.currentThread().getName() +"]  " + e.getMessage());
        try {
            onError(e.getMessage());
            // onEnd follows onError(String); if that override throws, onEnd is skipped.
            onEnd();
        } catch (Exception r) {
            r.printStackTrace();
            LogUtils.e("数据异常 " + r.getMessage());
        }
    }

    @Override
    public final void onNext(BaseResponse<T> tBaseResponse) {
        try {
            // A null response throws here and is only logged.
            if (tBaseResponse.isSuccess()) {
                onSuccess(tBaseResponse.data);
            } else {
                onFailed(tBaseResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据异常 " + e.getMessage());
        }
    }

    public void onError(String s) {
        LogUtils.e(s);
        ToastUtil.showMessage(OneApplication.getAppContext().getString(R.string.default_net_error));
    }

    public void onFailed(BaseResponse tBaseResponse) {
        //直接toast展示后台报错提示
        ToastUtil.showMessage(tBaseResponse.msg);
    }

    public abstract void onSuccess(T response);

    public void onEnd(){

    }
}
