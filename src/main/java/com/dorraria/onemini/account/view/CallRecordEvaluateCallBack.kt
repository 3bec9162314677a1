/*
 * When the token request succeeds, passes the token and the stored row position to the activity's
 * goH5. A null token or a failed request does nothing.
 */
package com.dorraria.onemini.account.view

import com.dorraria.onemini.account.bean.GoH5ShoopingBean
import com.dorraria.onemini.utils.MiniUtil

class CallRecordEvaluateCallBack(private val listener: CallRecordItemClickListener, private val position: Int) : MiniUtil.H5TokenCallBack {
    override fun getTokenSuc(token: GoH5ShoopingBean?) {
        if (token != null) {
            listener.activity.goH5(token.token, position)
        }
    }

    override fun getTokenFail() {
    }
}
