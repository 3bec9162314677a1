/*
 * Two-step password entry screen. The first completed PwdInputView entry is remembered and the
 * prompt switches to a confirmation text. The second entry must match before the presenter's
 * setPassWoed is called. A mismatch resets the remembered entry and restores the original prompts,
 * so the user starts over. The presenter reports back through setSuc or setErr. Back presses are
 * ignored and the left title icon is hidden, so setSuc's finish is the screen's own exit.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.SetPasswordPresenter
import com.dorraria.onemini.account.widgt.PwdInputView
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.rxbus.RxBus
import com.dorraria.onemini.rxbus.RxEvent
import com.dorraria.onemini.rxbus.RxEventId
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.ToastUtil
import com.dorraria.onemini.utils.qmuiutils.QMUIKeyboardHelper

class SetPasswordActivity : BaseActivity<SetPasswordActivity, SetPasswordPresenter>() {
    override fun createPresenter() {
        mPresenter = SetPasswordPresenter()
    }

    private val TAG: String = "SetPasswordActivity";
    /**
     * Empty while waiting for the first entry, holding that entry while waiting for confirmation.
     * inputFinish branches on this emptiness.
     */
    private var fristPsw = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpassword)
        setTitle(R.string.set_password)
        initView()
        initListen()
        hideLeftIcon(View.INVISIBLE)



    }

    private val mPwdInputView: PwdInputView by lazy { findViewById<PwdInputView>(R.id.pwdinputview) }
    private fun initView() {
        // isFrist changes only when the intent carries a "bundle" extra. It later decides whether
        // setSuc posts the RxBus event.
        val bundle = intent.getBundleExtra("bundle")
        if (bundle!=null){
            isFrist= bundle.getBoolean("isFrist");
        }

        mPwdInputView.setShadowPasswords(true)
        mPwdInputView.setPwdInputViewType(PwdInputView.ViewType.DEFAULT)
        mPwdInputView.setNumTextColor(resources.getColor(R.color.gray_6ce384))
        mPwdInputView.setRadiusBg(0)
        QMUIKeyboardHelper.showKeyboard(mPwdInputView, 500);
    }
    /**
     * Although declared below initView, this is initialized at construction, before onCreate runs
     * initView, so the value read from the bundle is not overwritten.
     */
    private var isFrist=false;
    private fun initListen() {
        mPwdInputView.setInputListener(object : PwdInputView.InputListener {
            override fun inputFinish(s: String) {
                LogUtils.i(TAG, s)
                if (fristPsw.isEmpty()) {
                    fristPsw = s;
                    findViewById<TextView>(R.id.tv_one).text=getString(R.string.check_psw)
                    findViewById<TextView>(R.id.tv_two).visibility=View.GONE

                    clearText()
                } else {
                    // Entering 1234 and then 1234 calls the presenter. Entering 1234 and then 4321
                    // clears fristPsw and returns to the first prompt.
                    if (fristPsw == s) {
                        mPresenter.setPassWoed(s);
                    } else {
                        fristPsw = ""
                        findViewById<TextView>(R.id.tv_two).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_one).text=getString(R.string.enter_password)

                        clearText()
                    }
                }
            }

        });
    }

    /**
     * Deletes from index 0 up to the cursor, which clears the whole entry when the cursor sits at
     * the end. The ?. skips the delete if getText returns null.
     */
    private fun clearText() {
        val selectionStart = mPwdInputView.getSelectionStart()
        mPwdInputView.getText()?.delete(0, selectionStart)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    fun setSuc() {
        // Without braces, only the RxBus post depends on isFrist. finish and the success toast run
        // on every successful set.
        if (isFrist)
        RxBus.getDefault().post(RxEvent(true,RxEventId.PSW_BACK));
        finish()
        ToastUtil.showMessage(getString(R.string.set_psw_suc))
    }

    fun setErr() {
        ToastUtil.showMessage(getString(R.string.set_psw_fail))
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
