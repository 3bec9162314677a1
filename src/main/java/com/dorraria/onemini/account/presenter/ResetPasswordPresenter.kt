/*
 * Presenter bound to ResetPasswordActivity, with no members beyond those in BasePresenter.
 */
package com.dorraria.onemini.account.presenter

import com.dorraria.onemini.account.view.ResetPasswordActivity
import com.dorraria.onemini.core.BasePresenter

class ResetPasswordPresenter : BasePresenter<ResetPasswordActivity>() {

}
