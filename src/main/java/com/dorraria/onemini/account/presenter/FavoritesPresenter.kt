/*
 * Presenter bound to FavoritesActivity, with no members beyond BasePresenter's.
 */
package com.dorraria.onemini.account.presenter

import com.dorraria.onemini.account.view.FavoritesActivity
import com.dorraria.onemini.core.BasePresenter

class FavoritesPresenter : BasePresenter<FavoritesActivity>() {

}
