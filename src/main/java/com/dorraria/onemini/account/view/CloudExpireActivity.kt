/*
 * Tells the user how many days of cloud backup remain and offers to open the cloud backup screen.
 * onCreate reads the day count from the intent and then builds the message from it, so initData
 * must run before initView.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.CloudExpirePersenter
import com.dorraria.onemini.core.BaseActivity

/**
 * 告知用户云备份时长
 * */
class CloudExpireActivity : BaseActivity<CloudExpireActivity, CloudExpirePersenter>() {

    var lastMothLeftDays: String = ""
    /**
     * Assigns no presenter for this screen.
     */
    override fun createPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloudexpire)

        initData()

        initView()
    }

    private fun initData() {
        val intent = this.intent
        val bundle = intent.getBundleExtra("bundle")
        // The count is read as a string from the extra named bundle, under the key
        // lastMothLeftDays.
        val string = bundle.getString("lastMothLeftDays")
        lastMothLeftDays = string
    }

    private fun initView() {
        val textView = findViewById<TextView>(R.id.expire_tv_content)
        val format = OneApplication.getAppContext().resources.getString(R.string.expire_tips_one)
        textView.text = String.format(format, lastMothLeftDays)

        // Confirming opens the cloud backup screen and closes this one, while cancel only closes.
        findViewById<Button>(R.id.expire_btn_ok).setOnClickListener {
            val intent = Intent(OneApplication.getAppContext(), CloudBackupActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<Button>(R.id.expire_btn_cancel).setOnClickListener {
            finish()
        }
    }

}
