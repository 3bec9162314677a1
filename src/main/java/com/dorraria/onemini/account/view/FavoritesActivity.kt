/*
 * Hosts a two-tab favorites screen: a radio group at the top switches between a translation-record
 * fragment and a familiar-translator-list fragment, and a pair of indicator lines marks the active
 * tab. onCreate builds both fragments first, then wires the radio listener, then reads the launch
 * bundle. That order means a request to open the translator tab arrives after the listener exists.
 * curIndex and mFragments are the shared state that showCurrentFragment reads to decide whether a
 * fragment switch is needed.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.FavoritesPresenter
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.utils.FragmentUtils

class FavoritesActivity : BaseActivity<FavoritesActivity, FavoritesPresenter>() {

    private val lin_one: LinearLayout by lazy { findViewById<LinearLayout>(R.id.top_line_one) }
    private val lin_two: LinearLayout by lazy { findViewById<LinearLayout>(R.id.top_line_two) }

    /**
     * Starts at 0 to match the index passed to FragmentUtils.add, so the first tab counts as
     * already showing and selecting it again swaps nothing.
     */
    private var curIndex = 0
    private val mFragments: Array<Fragment?> = arrayOfNulls(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acyivity_favorites)
        this.setTitle(getString(R.string.favorites))
        this.setStatusBarFontColor(true)

        initFragment()
        initView()
        initData()
    }

    private val go_dorraria = "1"
    private fun initData() {
        val bundle = this.intent.getBundleExtra("bundle")
        if(bundle != null){
            val go_fro = bundle.getString("go_FavoritesActivity")
            // Calling equals on the constant gives false when the extra is missing or the bundle
            // lacks it; the click fires the radio listener, which runs showCurrentFragment(1).
            if(go_dorraria.equals(go_fro)){
                //点击当前顶部翻译家列表的按钮
                findViewById<RadioButton>(R.id.main_rb_association).performClick()
            }
        }
    }

    private fun initFragment() {
        mFragments[0] = TranslationRecordFragment()  //翻译记录fragment
        mFragments[1] = TranslatorListFragment() //熟悉的翻译家列表fragment

        FragmentUtils.add<Fragment>(supportFragmentManager, mFragments, R.id.fragment_container, 0)
    }

    private fun initView() {

        titleViews.title_divider.visibility = View.INVISIBLE

        findViewById<RadioGroup>(R.id.rg_navigation_bar).setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {
                R.id.main_rb_index -> showCurrentFragment(0)
                R.id.main_rb_association -> showCurrentFragment(1)
                else -> Unit
            }
        }
    }

    private fun showCurrentFragment(index: Int) {

        if (index == 0) {
            lin_one.visibility = View.VISIBLE
            lin_two.visibility = View.INVISIBLE
        } else {
            lin_one.visibility = View.INVISIBLE
            lin_two.visibility = View.VISIBLE
        }

        // The indicator lines above are set even when the tab is unchanged; only the fragment
        // show/hide is skipped, so repeated checks cost no fragment transaction.
        if (curIndex == index) {
            return
        } else {
            curIndex = index
            FragmentUtils.showHide(index, *mFragments)
        }
    }

    override fun createPresenter() {
        mPresenter = FavoritesPresenter()
    }

}
