/*
 * Shows the user's coupons. onCreate sets the layout, the my_coupon title and the status bar font
 * color, then asks the presenter to load the deduction volume.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.DeductionVolumePresenter
import com.dorraria.onemini.core.BaseActivity

class DeductionVolumeActivity : BaseActivity<DeductionVolumeActivity, DeductionVolumePresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deductionvolume)
        setTitle(getString(R.string.my_coupon))
        setStatusBarFontColor(true)
        initData()
    }
    private fun initData() {
        // The safe call skips loading if no presenter has been assigned.
        mPresenter?.getDeductionVolume()
    }

    override fun createPresenter() {
        mPresenter = DeductionVolumePresenter()
    }

}
