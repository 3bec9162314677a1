/*
 * Handles the token result for a call record's rating link. On failure it shows the default
 * network error toast, and on success it opens the comment result web page for the row.
 */
package com.dorraria.onemini.account.view

import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.CallHistoryBean
import com.dorraria.onemini.account.bean.GoH5ShoopingBean
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.ToastUtil

class CallRecordCommentCallBack(private val listener: CallRecordItemClickListener, private val position: Int) : MiniUtil.H5TokenCallBack {
    override fun getTokenFail() {
        ToastUtil.showMessage(listener.activity.getString(R.string.default_net_error))
    }

    override fun getTokenSuc(token: GoH5ShoopingBean?) {
        // The row at position must be a CallHistoryBean or the cast throws. Its evaluateId and id
        // become the evaluateId and flowId parameters.
        val bean = listener.activity.callRecordAdapter.data[position] as CallHistoryBean
        val params = HashMap<String, Any?>(16)
        params["evaluateId"] = bean.evaluateId
        params["flowId"] = bean.id
        // A null token bean puts a null token into the parameters rather than skipping the page.
        params["token"] = token?.token
        CommonWebActivity.goWebActivity(MiniUtil.formatUrl(listener.activity, "#/comment/result", params, true), listener.activity)
    }
}
