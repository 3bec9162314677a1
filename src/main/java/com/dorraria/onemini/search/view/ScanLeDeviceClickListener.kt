/*
 * Singleton dialog click listener whose onClick takes no action for any button.
 */
package com.dorraria.onemini.search.view

import android.content.DialogInterface

internal object ScanLeDeviceClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }
