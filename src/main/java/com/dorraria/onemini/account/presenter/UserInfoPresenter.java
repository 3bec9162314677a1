/*
 * A single shared presenter that asks MiniUtil.getUserAndCloudInfo to fetch user and cloud info
 * and, on success, tells the stored activity to refresh. The screen using it must keep setActivity
 * and setDestroy current: the callback returns early once mDestroy is true, and the refresh call
 * casts the stored activity to MineCenterActivity.
 */
package com.dorraria.onemini.account.presenter;

import android.app.Activity;

import com.dorraria.onemini.account.view.MineCenterActivity;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.utils.MiniUtil;

public class UserInfoPresenter extends BasePresenter {
    private static final UserInfoPresenter ourInstance = new UserInfoPresenter();
    private boolean mDestroy = false;
    private Activity mActivity;

    private UserInfoPresenter(){}

    public static UserInfoPresenter getInstance(){
        return ourInstance;
    }

    public void getUserInfo(){

        MiniUtil.getUserAndCloudInfo((isSuc)->{

            if (isSuc){
                if (mDestroy)
                    return;
                if (mActivity!=null){

                    ((MineCenterActivity)mActivity).refreshUserInfo();
                }
            }
        } ,false );

    }

    public void setActivity(Activity activity){
        this.mActivity = activity;
    }

    public void setDestroy(boolean isDes){
        this.mDestroy = isDes;
    }


}
