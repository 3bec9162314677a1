/*
 * Routes OTA broadcast actions to the owning MyOneMiniActivity. Most actions are only logged. The
 * apply action forwards an "Ota_Apply" broadcast, closes the activity and its OTA dialog, and
 * opens the success screen. The downgrade action builds a confirmation dialog whose buttons get
 * listeners that receive this receiver. Both disconnect actions, and a failed pass result, switch
 * the activity's OTA dialog to mode 4. Each action is a separate if block matched against an
 * exact string literal, so one intent triggers at most one branch.
 */
package com.dorraria.onemini.account.view

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lorvevel.android.lib.ota.logger.LorvevelOtaLog
import com.dorraria.onemini.utils.LogUtils

import org.jetbrains.anko.startActivity

class OtaUiReceiver(val activity: MyOneMiniActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var action: String? = intent.getAction()
        if (action == "Ota_Is_Pass") {
            var isPass: Boolean = intent.getBooleanExtra("Ota_Result", false)
            var status: String? = intent.getStringExtra("Ota_Status")
            LogUtils.i(activity.TAG, "OTA_IS_PASS***" + isPass)
            if (!isPass) activity.mOtaDialog.setDialogMode(4)

        }
        if (action == "Ota_Update_Progress_Bar") {
            var progress: Int = intent.getIntExtra("Ota_Result", 0)
            LogUtils.i(activity.TAG, "OTA_UPDATE_PROGRESSBAR")
        }
        if (action == "Ota_Start_Apply_Ui") {
            LogUtils.i(activity.TAG, "OTA_START_APPLY_UI")
            LorvevelOtaLog.LogToFile("-----APPLY START-----\n")

            // Ota_Apply is broadcast while the activity is still alive. Only then does it finish,
            // dismiss mOtaDialog and launch FirmwareUpgradeSucActivity.
            val broadcast_data_purpose = Intent("Ota_Apply")
            this.activity.sendBroadcast(broadcast_data_purpose)
            this.activity.finish()
            this.activity.mOtaDialog.dismiss()
            this.activity.startActivity<FirmwareUpgradeSucActivity>()
        }

        if (action == "OTA_START_ALERT_UI") {
            LogUtils.i(activity.TAG, "OTA_START_ALERT_UI")
            // The dialog is built with setCancelable(false), so back or an outside tap cannot
            // close it. Only the Yes or Cancel listener ends it.
            val alertDialog = AlertDialog.Builder(this.activity)
                .setTitle("Downgrade to older version?")
                .setMessage("Confirm to proceed")
                .setCancelable(false)
                .setNegativeButton("Yes", OtaAcceptListener(this@OtaUiReceiver))
                .setNeutralButton("Cancel", OtaRejectListener(this@OtaUiReceiver))
                .create()
            // The dialog is skipped if the activity is already finishing, because showing a dialog
            // on a finishing activity's window can fail.
            if (!this.activity.isFinishing) {
                alertDialog.show()
            }
        }

        if (action == "OTA_ALERT_INVALID_OEM") {
            LogUtils.i(activity.TAG, "OTA_ALERT_INVALID_OEM")
            if (!this.activity.isFinishing) {

            }
        }

        if (action == "OTA_CURRENT_STAGE") {
            var msg: String? = intent.getStringExtra("Ota_Status")
            LogUtils.i(activity.TAG, "OTA_NOTIFY_MSG****" + msg)

        }
        if (action == "OTA_NOTIFY_MSG") {
            var msg: String? = intent.getStringExtra("Ota_Status")
            LogUtils.i(activity.TAG, "OTA_NOTIFY_MSG****" + msg)

        }


        if (action == "ACTION_SPP_DISCONNECTED") {
            LogUtils.i(activity.TAG, "ACTION_SPP_DISCONNECTED")
            // SPP and follower disconnects are handled identically, both putting the OTA dialog
            // into mode 4.
            activity.mOtaDialog.setDialogMode(4)
        }
        if (action == "ACTION_FOLLOWER_DISCONNECTED") {
            LogUtils.i(activity.TAG, "ACTION_FOLLOWER_DISCONNECTED")
            activity.mOtaDialog.setDialogMode(4)
        }

    }

}
