/*
 * Keeps one cached UserInfoBean and mirrors it as JSON in private SharedPreferences. The single
 * instance loads the stored user when it is created, every update writes through to disk, and
 * reads reload from disk when the cache is empty.
 */
package com.dorraria.onemini.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.bean.UserInfoBean;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventId;

public class InfoManager implements IConstant {

    /**
     * The application context is used so that the singleton holds no Activity.
     */
    private Context mContext = OneApplication.mApplication;

    private UserInfoBean userInfoBean;

    private InfoManager() {
        getUserInfoFromDisk();
    }

    public static InfoManager getInstance() {
        return InfoManager.SingleHolder.userInfoManager;
    }

    public static class SingleHolder {
        public static InfoManager userInfoManager = new InfoManager();
    }

    /**
     * commit writes synchronously on the calling thread. A null user is not saved, so the old
     * entry stays on disk.
     */
    private void saveUserInfoToDisk() {
        if (userInfoBean != null) {
            Gson gson = new Gson();
            String userInfoStr = gson.toJson(userInfoBean);

            SharedPreferences sp = mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(USER_INFO_KEY, userInfoStr).commit();
        }

    }

    private void getUserInfoFromDisk() {
        SharedPreferences sp = mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String userInfoStr = sp.getString(USER_INFO_KEY, null);

        if (!TextUtils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            // Gson needs UserInfoBean to match the stored JSON fields, or those fields come back
            // unset.
            userInfoBean = gson.fromJson(userInfoStr, UserInfoBean.class);

        }
    }

    public void updateUserInfo(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
        saveUserInfoToDisk();
    }

    public void clearUserInfo() {
        this.userInfoBean = null;
        SharedPreferences sp = mContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An empty string is stored rather than the key being removed; getUserInfoFromDisk treats
        // it as no user because TextUtils.isEmpty is true.
        sp.edit().putString(USER_INFO_KEY, "").commit();
    }

    /**
     * Returns null when nothing is stored, after posting the event.
     */
    public UserInfoBean getUserInfo() {
        if (userInfoBean == null) {
            getUserInfoFromDisk();
        }
        if(userInfoBean == null){
            // no user info stored: post EVENTID_USER_INFO_NULL
            RxBus.getDefault().post(new RxEvent(null,RxEventId.EVENTID_USER_INFO_NULL));
        }
        return userInfoBean;
    }
}
