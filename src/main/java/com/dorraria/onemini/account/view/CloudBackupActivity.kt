/*
 * Shows the user's cloud backup status and a buy or renew button. Each onResume asks the presenter
 * for fresh cloud info, and getUserCloudInfoSuc redraws the views from it. The button hands
 * purchasing to the presenter.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.CloudBackUpBean
import com.dorraria.onemini.account.presenter.CloudBackupPresenter
import com.dorraria.onemini.core.BaseActivity

class CloudBackupActivity : BaseActivity<CloudBackupActivity,CloudBackupPresenter>() {
    /**
     * Both views are found lazily, so they must not be touched before setContentView runs in
     * onCreate.
     */
    private val buyCloud:Button by lazy { findViewById<Button>(R.id.buy_cloud) }
    private val goodtag:TextView by lazy { findViewById<TextView>(R.id.goodtag) }
    override fun createPresenter() {
        mPresenter = CloudBackupPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.cloud_backup)
        setContentView(R.layout.activity_cloudbackup)
        initView()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getUserCloudInfo()
    }
    private fun initView() {
        buyCloud.setOnClickListener { mPresenter.buyCloud() }
    }

    fun getUserCloudInfoSuc(it: CloudBackUpBean) {
        goodtag.text=it.tag
        // dataStatus picks the layout. BUY shows a buy button and hides the term, and RENEW shows
        // a renew button, the renewal tips and the term time. HIDE hides the button but shows the
        // term time, and any other value leaves the views unchanged.
        it.dataStatus.let { dataStatus ->
            if (dataStatus==mPresenter.BUY){
                buyCloud.visibility = View.VISIBLE
                buyCloud.text=getString(R.string.buy)
                findViewById<TextView>(R.id.tv_term).visibility=View.GONE
            }else if (dataStatus==mPresenter.RENEW){
                buyCloud.visibility = View.VISIBLE
                buyCloud.text=getString(R.string.renew)
                findViewById<TextView>(R.id.cloud_tips).text=getString(R.string.renew_tips)
                findViewById<TextView>(R.id.tv_term).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_term).text=it.termTime

            }else if (dataStatus==mPresenter.HIDE){
                buyCloud.visibility = View.GONE
                findViewById<TextView>(R.id.tv_term).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_term).text=it.termTime

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the presenter as destroyed once the screen is gone.
        mPresenter.isOnDestroy=true
    }
}
