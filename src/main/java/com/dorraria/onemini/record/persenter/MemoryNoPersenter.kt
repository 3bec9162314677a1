/*
 * Empty presenter that binds MemoryNoActivity to BasePresenter with no added behavior.
 */
package com.dorraria.onemini.record.persenter

import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.record.MemoryNoActivity

class MemoryNoPersenter : BasePresenter<MemoryNoActivity>(){
}
