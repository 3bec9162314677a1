/*
 * Presenter bound to AccountControllerActivity that adds nothing beyond BasePresenter.
 */
package com.dorraria.onemini.setting.presenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.setting.view.AccountControllerActivity

class AccountControllerPresenter :BasePresenter<AccountControllerActivity>()
