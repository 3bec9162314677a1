/*
 * Checks a typed password against the one the server returns. checkPwd requests CloudPwdBean with
 * an empty parameter map and compares the two on the main thread. On a match it stores the
 * password in preferences and calls pwdSuc; otherwise it calls pwdErr.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.account.bean.CloudPwdBean
import com.dorraria.onemini.account.view.InputPasswordActivity
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.PreferenceHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputPasswordPresenter : BasePresenter<InputPasswordActivity>() {

    /**
     * Only onSuccess is overridden, so request failures get HttpResponseSubscriber's default
     * handling and neither view callback runs.
     */
    fun checkPwd(result: String) {
        val map = ArrayMap<String, String>()

        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .selectPwd(map)
                .compose(loadViewSchTrans())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<CloudPwdBean>() {
                    override fun onSuccess(cloudpwd: CloudPwdBean) {

                        // Exact string comparison, so any difference in case or whitespace leads
                        // to pwdErr.
                        if (cloudpwd.pwd == result) {
                            // Saved in the "sp_app_config" preferences under "local_password"
                            // before pwdSuc runs.
                            PreferenceHelper.write(
                                OneApplication.mApplication,
                                "sp_app_config", "local_password", cloudpwd.pwd
                            )
                            view.pwdSuc()

                        } else {
                            view.pwdErr()
                        }
                    }
                })


    }
}
