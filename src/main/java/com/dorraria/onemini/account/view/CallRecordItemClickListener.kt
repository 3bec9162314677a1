/*
 * Dispatches child clicks in the call record list by view id. The row position goes to the
 * activity, or to token callbacks that later read that row back.
 */
package com.dorraria.onemini.account.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorraria.onemini.R
import com.dorraria.onemini.utils.MiniUtil

class CallRecordItemClickListener(val activity: CallRecordActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        when (view.id) {
            R.id.call_record_item -> {
                activity.changeItemSelector(i)
            }
            R.id.go_evaluate -> {
                activity.mPresenter.goEvaluate(CallRecordEvaluateCallBack(this, i))
            }
            // The rating link fetches the H5 token directly instead of going through the
            // presenter.
            R.id.lin_rating -> {
                MiniUtil.getH5Token(CallRecordCommentCallBack(this, i))
            }
        }
    }
}
