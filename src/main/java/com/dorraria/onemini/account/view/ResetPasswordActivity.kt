/*
 * Lets the user go on to set a new password by typing a device number that must equal the
 * "bluetooth_mac" value stored in the "sp_app_config" preferences. On creation and again on each
 * OK tap, it checks that BleHelper reports SERVICE_CONNECTED and shows a prompt if not. A match
 * opens SetPasswordActivity, asks AppManager to close InputPasswordActivity, and finishes this
 * screen. A mismatch only passes the "incorrect number" text to ToastUtil.showLog. The right title
 * text acts as a cancel button.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.ResetPasswordPresenter
import com.dorraria.onemini.bleservice.BleConnectionCallback
import com.dorraria.onemini.bleservice.BleHelper
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.utils.AppManager
import com.dorraria.onemini.utils.PreferenceHelper
import com.dorraria.onemini.utils.ToastUtil

class ResetPasswordActivity : BaseActivity<ResetPasswordActivity, ResetPasswordPresenter>() {


    private val et_number: EditText by lazy { findViewById<EditText>(R.id.et_number) }
    private val btn_ok:Button by lazy { findViewById<Button>(R.id.btn_ok) }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setTitle(getString(R.string.reset_password))
        initData()
        initView()
    }


    private fun initData() {
        if (isConnect()) return


    }

    /**
     * Returns true when the BLE service is NOT connected, after showing a toast. Callers therefore
     * return early on true.
     */
    private fun isConnect():Boolean{
        var bleHelper = BleHelper.getInstance()
        if (bleHelper.connectionState != BleConnectionCallback.ConnectionState.SERVICE_CONNECTED) {
            ToastUtil.showMessage(R.string.please_connect_equipment)
            return true
        }
        return false
    }

    private fun initView() {

        titleViews.right_container_title_text.text = getString(R.string.cancel)
        titleViews.right_container_title_text.setOnClickListener {
            finish()
        }

        btn_ok.setOnClickListener {
            if (isConnect()) return@setOnClickListener
            // Exact, case-sensitive string equality with no trimming. For example, "aa:bb" typed
            // against a stored "AA:BB" takes the else branch.
            if (et_number.text.toString() == PreferenceHelper.readString(OneApplication.mApplication,"sp_app_config","bluetooth_mac","")){
                val intent = Intent(this, SetPasswordActivity::class.java)
                startActivity(intent)
                // AppManager is asked to finish InputPasswordActivity, and this screen finishes
                // too, so neither stays beneath SetPasswordActivity.
                AppManager.getInstance().finishActivity(InputPasswordActivity::class.java)
                finish()
            }else{
                ToastUtil.showLog(getString(R.string.device_number_incorrect))
            }
        }
    }

    override fun createPresenter() {

    }


}
