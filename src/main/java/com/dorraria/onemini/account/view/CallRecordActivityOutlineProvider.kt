/*
 * Supplies a view outline that is a plain rectangle covering the view's full width and height.
 */
package com.dorraria.onemini.account.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class CallRecordActivityOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        if (view != null) {
            outline?.setRect(0,0,view.width, view.height)
        }
    }
}
