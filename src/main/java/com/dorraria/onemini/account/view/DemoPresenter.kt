/*
 * Declares an empty presenter typed on demo, adding nothing to BasePresenter.
 */
package com.dorraria.onemini.account.view

import com.dorraria.onemini.core.BasePresenter

class DemoPresenter : BasePresenter<demo>() {
}
