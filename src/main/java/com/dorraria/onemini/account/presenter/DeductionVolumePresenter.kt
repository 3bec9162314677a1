/*
 * Presenter bound to DeductionVolumeActivity. Its two-argument constructor delegates to the empty
 * primary constructor and discards both arguments.
 */
package com.dorraria.onemini.account.presenter

import com.dorraria.onemini.account.view.DeductionVolumeActivity
import com.dorraria.onemini.core.BasePresenter

class DeductionVolumePresenter() : BasePresenter<DeductionVolumeActivity>() {

    constructor(a: Int, b: String) : this()

    fun getDeductionVolume(){
    }
}
