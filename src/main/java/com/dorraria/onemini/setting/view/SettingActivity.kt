/*
 * Shows the settings menu and sends each row to its own screen. onCreate sets the layout, title
 * and status bar text color before initView attaches the click handlers. Most rows start an
 * activity with a plain Intent; the terms row builds a web URL and opens it through
 * CommonWebActivity.
 */
package com.dorraria.onemini.setting.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dorraria.onemini.R
import com.dorraria.onemini.account.view.CloudBackupActivity
import com.dorraria.onemini.account.view.SetPasswordActivity
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.setting.presenter.SettingPresenter
import com.dorraria.onemini.utils.MiniUtil
import java.util.HashMap

class SettingActivity : BaseActivity<SettingActivity,SettingPresenter>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTitle(getString(R.string.setting))
        setStatusBarFontColor(true)

        initView()
    }

    private fun initView() {


        // Passes an empty parameter map, so MiniUtil.formatUrl gets only the "#/agreement" route
        // and the true flag.
        findViewById<TextView>(R.id.terms_service).setOnClickListener{
            val params = HashMap<String, String>()
            CommonWebActivity.goWebActivity(MiniUtil.formatUrl(this, "#/agreement", params, true), this)
        }

        findViewById<TextView>(R.id.about_us).setOnClickListener{
            val i = Intent(this, AboutUsActivity::class.java)
            startActivity(i)
        }

        findViewById<TextView>(R.id.account_controller).setOnClickListener{
            val i = Intent(this, AccountControllerActivity::class.java)
            startActivity(i)
        }

        findViewById<TextView>(R.id.tv_lan).setOnClickListener{
            val i = Intent(this, LanguageSettingsActivity::class.java)
            startActivity(i)
        }

        findViewById<TextView>(R.id.cloud_backup).setOnClickListener{
            val i = Intent(this, CloudBackupActivity::class.java)
            startActivity(i)
        }

        // The offline_translation row opens SetPasswordActivity.
        findViewById<TextView>(R.id.offline_translation).setOnClickListener{
            val i = Intent(this, SetPasswordActivity::class.java)
            startActivity(i)
        }
    }

    /**
     * No presenter is created here.
     */
    override fun createPresenter() {

    }
}
