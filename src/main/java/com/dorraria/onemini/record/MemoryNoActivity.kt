/*
 * Shows a storage prompt whose text and buttons depend on a mode read from the launching intent.
 * Mode 1 shows a single confirm button that only closes the screen. Mode 2 also shows a cancel
 * button, and its main button opens CloudBackupActivity before closing. The views must exist
 * before the mode is applied, so initData runs after the layout is set, and initView's click
 * handler reads the same mode field.
 */
package com.dorraria.onemini.record

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.view.CloudBackupActivity
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.record.persenter.MemoryNoPersenter

class MemoryNoActivity : BaseActivity<MemoryNoActivity, MemoryNoPersenter>() {

    override fun createPresenter() {

    }

    /**
     * The default is always overwritten in initData; a bundle without the key gives 0, which
     * matches neither branch, so the layout keeps its own texts and the main button does nothing.
     */
    private var mode: Int = 2

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_memory_activity)
        initData()
        initView()
    }

    private fun initData() {
        val intent = intent
        val bundle = intent.getBundleExtra("bundle")
        // The intent must carry a "bundle" extra, otherwise the !! throws before any view is set
        // up.
        mode = bundle!!.getInt("showNoMemoryDialog")
        when (mode) {
            1 -> {
                findViewById<Button>(R.id.memory_btn_tips_cancel).visibility = View.GONE
                findViewById<Button>(R.id.memory_btn_ok).text = getString(R.string.confirm)
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.no_cloud_memory_tips)
            }
            2 -> {
                findViewById<Button>(R.id.memory_btn_tips_cancel).visibility = View.VISIBLE
                findViewById<Button>(R.id.memory_btn_ok).text = getString(R.string.common_go_shopping)
                findViewById<TextView>(R.id.tv_content).text = getString(R.string.no_memory_content)
            }
        }
    }

    private fun initView() {
        findViewById<Button>(R.id.memory_btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Mode is read at click time, so the branch follows whatever initData stored.
                when (mode) {
                    1 -> {
                        finish()
                    }
                    2 -> {
                        val intent = Intent(OneApplication.getAppContext(), CloudBackupActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        })
        findViewById<Button>(R.id.memory_btn_tips_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

}
