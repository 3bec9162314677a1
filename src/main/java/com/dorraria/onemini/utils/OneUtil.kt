/*
 * Reports login state: the user counts as logged in exactly when the application's userInfoBean is
 * non-null.
 */
package com.dorraria.onemini.utils

import com.dorraria.onemini.OneApplication

class OneUtil {

    //是否已经登录
    companion object {
        fun isLogin():Boolean{
            val application = OneApplication.mApplication
            if (application.userInfoBean != null){
                return true
            }else{
                return false
            }
        }
    }
}
