/*
 * Presenter bound to CloudExpireActivity, adding nothing to BasePresenter.
 */
package com.dorraria.onemini.account.presenter

import com.dorraria.onemini.account.view.CloudExpireActivity
import com.dorraria.onemini.core.BasePresenter

class CloudExpirePersenter : BasePresenter<CloudExpireActivity>() {

}
