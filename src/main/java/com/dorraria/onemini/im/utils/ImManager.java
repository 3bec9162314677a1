/*
 * Wraps the IolManager singleton from the messaging library: logging in for an order, logging out,
 * and registering a callback that turns each pushed JSON payload into a TranslatorInfoBean stored
 * on the application object. One lazily created ImManager is shared. Its methods delegate to
 * IolManager.getInstance(), so connection and login state live in the library, not here.
 */
package com.dorraria.onemini.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.CallbackListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;
import com.dorraria.onemini.utils.LogUtils;

import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONObject;

// [Description]im管理类
public class ImManager {


    private static final String TAG = "ImManager";
    //操作类单例
    private static ImManager sImManager;
    private Handler mHandler = new Handler(Looper.getMainLooper()) ;


    private ImManager() {
    }

    //获取单例
    public static ImManager getIntance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (sImManager == null) {
            synchronized (ImManager.class) {
                if (sImManager == null) {
                    sImManager = new ImManager();
                }
            }
        }
        return sImManager;
    }

    //登陆
    public void imLogin(Context context, String orderId, ApiClientListener apiClientListener) {
        // Login runs when either the connection or the login flag is false, so a dropped
        // connection and a connected but logged-out session both start a fresh iolLogin. When both
        // are true the method returns without ever invoking apiClientListener.
        if (!IolManager.getInstance().isConnected() || !IolManager.getInstance().isLogin()) {
            // The orderId is the login identity, and a new kick-out listener is built for each
            // login attempt.
            IolManager.getInstance().iolLogin(orderId, new MyIolKickOutListener(context), apiClientListener);
        }
    }



    //注销
    public void imLoginOut() {
        IolManager.getInstance().logout();
    }

    //自定义接口调用
    public void listenerTransalatorRecall(Context context) {
        // Each call creates and registers a new anonymous listener.
        IolManager.getInstance().addCallbackListener(new CallbackListener() {
            @Override
            public void callbackInfo(JSONObject jsonObject,String command) {
                // The whole payload is mapped by Gson whatever the command value is; fields absent
                // from the JSON keep their defaults.
                TranslatorInfoBean bean = new Gson().fromJson(jsonObject.toString(),TranslatorInfoBean.class);
                // Replaces any earlier bean on the application object, so readers there see the
                // latest push.
                OneApplication.mApplication.setTranslatorRecallBean(bean);
            }
        });
    }


    //登陆的回调
    private class MyApiClientListener implements ApiClientListener {


        private Context mContext;

        public MyApiClientListener(Context context) {
            mContext = context;
        }

        /**
         * On success only the raw JSON is logged; the overload that also receives a Stanza does
         * nothing.
         */
        @Override
        public void successDo(String jsonData, int i) {
            LogUtils.e("小尾巴登录成功"+jsonData);
        }

        @Override
        public void errorDo() {
            LogUtils.e("小尾巴登录失败");
        }

        @Override
        public void successDo(String s, int i, Stanza stanza) {

        }
    }

    //被踢后的回调
    private class MyIolKickOutListener implements IolKickOutListener {

        private Context mContext;

        public MyIolKickOutListener(Context context) {
            this.mContext = context;
        }

        /**
         * No action is taken when the session is kicked out.
         */
        @Override
        public void onEvent() {
        }
    }

}
