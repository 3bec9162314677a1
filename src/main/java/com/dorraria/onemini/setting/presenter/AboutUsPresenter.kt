/*
 * Presenter bound to AboutUsActivity that adds nothing to BasePresenter.
 */
package com.dorraria.onemini.setting.presenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.setting.view.AboutUsActivity

class AboutUsPresenter : BasePresenter<AboutUsActivity>()
