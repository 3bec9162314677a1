/*
 * Singleton presenter for FullActivity that holds a created flag and one status listener;
 * StatusChange forwards an integer to whichever listener was set last, and does nothing while none
 * is set.
 */
package com.dorraria.onemini.search.persenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.search.view.FullActivity

class FullPersenter : BasePresenter<FullActivity>() {
   companion object {
       val instance = FullPersenter()
   }

   var activityCreate: Boolean = false

   interface StatusChangeListener {
       fun statuschange(status: Int)
   }

   var mStatusChangeListener: StatusChangeListener? = null

   fun setStatusChangeListener(Listener: StatusChangeListener) {
       this.mStatusChangeListener = Listener
   }

   fun StatusChange(data: Int) {
       mStatusChangeListener?.statuschange(data)
   }

   fun getCreate(): Boolean {
       return activityCreate
   }

   fun setCreate(create: Boolean) {
       this.activityCreate = create
   }
}
