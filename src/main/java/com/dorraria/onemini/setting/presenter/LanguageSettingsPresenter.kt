/*
 * Presenter bound to LanguageSettingsActivity that adds nothing to BasePresenter.
 */
package com.dorraria.onemini.setting.presenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.setting.view.LanguageSettingsActivity

class LanguageSettingsPresenter : BasePresenter<LanguageSettingsActivity>()
