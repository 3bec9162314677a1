/*
 * Presenter bound to SettingActivity that adds nothing to BasePresenter.
 */
package com.dorraria.onemini.setting.presenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.setting.view.SettingActivity

class SettingPresenter : BasePresenter<SettingActivity>()
