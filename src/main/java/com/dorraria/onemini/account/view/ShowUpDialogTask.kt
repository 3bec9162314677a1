/*
 * Builds and shows an app-update prompt on whichever activity AppManager reports on top, using the
 * update text from the given AppUpdateBean. Confirming dismisses the dialog and asks the
 * activity's presenter to download the APK. Cancelling only dismisses. When forceUpdate is true
 * the cancel button is hidden, so only the upgrade action remains.
 */
package com.dorraria.onemini.account.view

import android.view.View

import com.dorraria.onemini.R
import com.dorraria.onemini.common.bean.AppUpdateBean
import com.dorraria.onemini.common.dialog.TipsDialog
import com.dorraria.onemini.utils.AppManager

class ShowUpDialogTask(
    private val activity: MyOneMiniActivity,
    private val content: AppUpdateBean,
    private val forceUpdate: Boolean
) : Runnable {
    override fun run() {
        // The !! throws if AppManager tracks no top activity, so post this task only while an
        // activity is showing. The strings still come from the passed activity.
        val topActivity = AppManager.getInstance().topActivity!!
        val builder = TipsDialog.Builder(topActivity)
        builder.setTopIcon(R.drawable.ota_top_icon)
        val title = activity.getString(R.string.version_update)
        builder.setTitle(title)
        builder.setContent(content.updateContent)
        builder.setOkBtnText(activity.getString(R.string.now_upgrading))
        builder.setCanBtnText(activity.getString(R.string.cancel))
        if (forceUpdate) {
            builder.setCancelBtDisplay(false)
        } else {
            builder.setCancelBtDisplay(true)
        }

        val dialog = builder.create()
        dialog.setBtnOkListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                activity.mPresenter
                    .downloadApk(content)
            }
        })
        dialog.setBtnCancelListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
