/*
 * Presenter bound to FirmwareUpgradeSucActivity, with no members beyond those inherited from
 * BasePresenter.
 */
package com.dorraria.onemini.account.presenter

import com.dorraria.onemini.account.view.FirmwareUpgradeSucActivity
import com.dorraria.onemini.core.BasePresenter

class FirmwareUpgradeSucPresenter: BasePresenter<FirmwareUpgradeSucActivity>() {

}
