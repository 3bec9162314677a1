/*
 * Screen that collects a device password on a numeric keypad, stores it in preferences and passes
 * it to InputPasswordPresenter, which answers through pwdSuc or pwdErr. The BLE model is set to
 * machine status 4 in initData and reset in onDestroy, so that status lasts exactly as long as
 * this screen. Within this class, finish is called only from pwdSuc.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.InputPasswordPresenter
import com.dorraria.onemini.bleservice.BLeModel
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.rxbus.RxBus
import com.dorraria.onemini.rxbus.RxEvent
import com.dorraria.onemini.rxbus.RxEventId
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.PreferenceHelper
import com.dorraria.onemini.utils.ToastUtil

@Suppress("NAME_SHADOWING", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class InputPasswordActivity : BaseActivity<InputPasswordActivity, InputPasswordPresenter>() {
    private val TAG = "InputPasswordActivity"
    private val numLockPanel: NumLockPanel by lazy { findViewById<NumLockPanel>(R.id.num_lock) }
    private val tv_cancel_psw: TextView by lazy { findViewById<TextView>(R.id.tv_cancel_psw) }
    private val forget_password: TextView by lazy { findViewById<TextView>(R.id.forget_password) }
    /**
     * Read from the "isFrist" boolean in the intent's "bundle" extra and left false when that
     * bundle is absent; when true, a correct password also posts PSW_BACK on RxBus.
     */
    private var isFrist = false

    override fun createPresenter() {
        mPresenter = InputPasswordPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_password)
        setTitle(getString(R.string.device_password))
        initData()
        initView()
    }

    private fun initData() {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            isFrist = bundle.getBoolean("isFrist")
        }
        hideLeftIcon(View.GONE)
        BLeModel.getInstance().setMACHINE_STATUS(4)
    }

    private fun initView() {

        numLockPanel.setInputListener(object : NumLockPanel.InputListener {
            override fun inputFinish(s: String) {
                // The digits are written under "password_self" before checkPwd runs, so they are
                // stored whether or not the check later succeeds.
                PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "password_self", s)
                LogUtils.i(TAG, "password entered")
                // mPresenter is assigned in createPresenter; the !! throws if that has not
                // happened before input finishes.
                mPresenter!!.checkPwd(s)
            }
        })
        tv_cancel_psw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancel removes input through the panel instead of closing the screen.
                numLockPanel.delete()
            }
        })
        forget_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@InputPasswordActivity, ResetPasswordActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Posts the event before finish, so listeners hear of success while this screen is still open.
     */
    fun pwdSuc() {
        if (isFrist) {
            RxBus.getDefault().post(RxEvent(true, RxEventId.PSW_BACK))
        }
        ToastUtil.showMessage(getString(R.string.password_correct))
        finish()
    }

    fun pwdErr() {
        // The screen stays open so the user can try again.
        numLockPanel.showErrorStatus()
        ToastUtil.showMessage(getString(R.string.password_error))
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the setMACHINE_STATUS(4) call made in initData.
        BLeModel.getInstance().resetMachine()
    }
}
