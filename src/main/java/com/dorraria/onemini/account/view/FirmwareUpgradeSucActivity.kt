/*
 * Shows a firmware-upgrade success screen that only sets its layout and title and does no
 * presenter work.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.FirmwareUpgradeSucPresenter
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.utils.MiniUtil

class FirmwareUpgradeSucActivity : BaseActivity<FirmwareUpgradeSucActivity, FirmwareUpgradeSucPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firmwareupgrade)
        this.setTitle(getString(R.string.suc_firmware_upgrade))

    }

    override fun createPresenter() {

    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs MiniUtil.isNeedCloudDialog when this screen is torn down, after the base class
        // cleanup.
        MiniUtil.isNeedCloudDialog()
    }



}
