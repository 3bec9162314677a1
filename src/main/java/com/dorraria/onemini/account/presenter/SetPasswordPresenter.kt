/*
 * Sends a new password to the server through the upPwd API and acts on the integer the server
 * returns. The request is subscribed on an IO thread, observed on the main thread and wrapped by
 * loadViewSchTrans from BasePresenter. Only a successful result updates the locally stored
 * password and the BLeModel device password.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.account.view.SetPasswordActivity
import com.dorraria.onemini.bleservice.BLeModel
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.PreferenceHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SetPasswordPresenter : BasePresenter<SetPasswordActivity>() {

    fun setPassWoed(password: String) {

        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java!!)
                .upPwd(ArrayMap<String, String>().apply {
                    put("pwd", password)
                })
                .compose(loadViewSchTrans<com.dorraria.onemini.bean.BaseResponse<Int>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<Int>() {
                    override fun onSuccess(o: Int) {
                        // Only the exact value 1 counts as success; 0 or any other number goes to
                        // setErr, and nothing is stored.
                        if (o == 1) {
                            view.setSuc()
                            //修改本次
                            PreferenceHelper.write("local_password", password)
                            BLeModel.getInstance().setDevicePassword(password)
                        } else {
                            view.setErr()
                        }
                    }
                })

    }

}
