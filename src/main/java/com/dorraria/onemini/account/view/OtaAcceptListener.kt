/*
 * When its dialog button is pressed, it sends an OTA_ACCEPT broadcast with EXTRA_ACCEPT_ALERT
 * true, restricted to the package of the receiver's activity.
 */
package com.dorraria.onemini.account.view

import android.content.DialogInterface
import android.content.Intent

class OtaAcceptListener(private val receiver: OtaUiReceiver) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent("OTA_ACCEPT")
        intent.putExtra("EXTRA_ACCEPT_ALERT", true)
        intent.setPackage(receiver.activity.packageName)
        receiver.activity.sendBroadcast(intent)
    }
}
