/*
 * Lets the user pick the app's display language from five rows, each a text label paired with a
 * check icon. onCreate inflates the layout, then calls init to mark the stored choice and initView
 * to wire the row clicks. A click stores the new choice through AppLanguageHelper, re-marks the
 * icons, rebuilds the activity stack so every screen is recreated under the new locale, and then
 * sends a locale refresh request to the server.
 */
package com.dorraria.onemini.setting.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.ArrayMap
import android.widget.ImageView
import android.widget.TextView
import com.dorraria.onemini.HomeActivity
import com.dorraria.onemini.R
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.setting.presenter.LanguageSettingsPresenter
import com.dorraria.onemini.utils.AppLanguageHelper
import com.dorraria.onemini.utils.AppManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LanguageSettingsActivity : BaseActivity<LanguageSettingsActivity,LanguageSettingsPresenter>() {


    /**
     * Stored language codes shared with AppLanguageHelper; there is no code 2, so a stored 2 or
     * any other unlisted value matches no branch in init.
     */
    companion object {
        val SYSTEM_LANGUAGE: Int = 0
        val CHINA : Int = 1
        val ENGLISH : Int = 3
        val JAPAN : Int = 4
        val KOREA : Int = 5
    }

    /**
     * Each row view is looked up on first access, so none may be touched before setContentView in
     * onCreate.
     */
    private val mFollowingSystem by lazy { findViewById<TextView>(R.id.following_system) }
    private val iv_one by lazy { findViewById<ImageView>(R.id.iv_one) }
    private val mCnLan by lazy { findViewById<TextView>(R.id.cn_lan) }
    private val iv_two by lazy { findViewById<ImageView>(R.id.iv_two) }
    private val mEnLan by lazy { findViewById<TextView>(R.id.en_lan) }
    private val iv_three by lazy { findViewById<ImageView>(R.id.iv_three) }
    private val mJaLan by lazy { findViewById<TextView>(R.id.ja_lan) }
    private val iv_four by lazy { findViewById<ImageView>(R.id.iv_four) }
    private val mKoLan by lazy { findViewById<TextView>(R.id.ko_lan) }
    private val iv_five by lazy { findViewById<ImageView>(R.id.iv_five) }

    private var chose_true_lan : Drawable? = null
    private var chose_false_lan : Drawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languagesettings)
        setTitle(getString(R.string.app_language))
        init()
        initView()
    }

    /**
     * Shows the check icon on exactly one of the five ImageViews, chosen by the stored code (for
     * example ENGLISH = 3 checks iv_three and clears the rest); an unmatched code leaves every
     * icon as the layout defined it.
     */
    private fun init(){
        when(AppLanguageHelper.getSelectLanguage(this)){
            SYSTEM_LANGUAGE -> {
                iv_one.setImageResource(R.drawable.chose_true_lan)
                iv_two.setImageResource(R.drawable.chose_false_lan)
                iv_three.setImageResource(R.drawable.chose_false_lan)
                iv_four.setImageResource(R.drawable.chose_false_lan)
                iv_five.setImageResource(R.drawable.chose_false_lan)
            }
            CHINA -> {
                iv_one.setImageResource(R.drawable.chose_false_lan)
                iv_two.setImageResource(R.drawable.chose_true_lan)
                iv_three.setImageResource(R.drawable.chose_false_lan)
                iv_four.setImageResource(R.drawable.chose_false_lan)
                iv_five.setImageResource(R.drawable.chose_false_lan)
            }
            ENGLISH -> {
                iv_one.setImageResource(R.drawable.chose_false_lan)
                iv_two.setImageResource(R.drawable.chose_false_lan)
                iv_three.setImageResource(R.drawable.chose_true_lan)
                iv_four.setImageResource(R.drawable.chose_false_lan)
                iv_five.setImageResource(R.drawable.chose_false_lan)
            }
            JAPAN -> {
                iv_one.setImageResource(R.drawable.chose_false_lan)
                iv_two.setImageResource(R.drawable.chose_false_lan)
                iv_three.setImageResource(R.drawable.chose_false_lan)
                iv_four.setImageResource(R.drawable.chose_true_lan)
                iv_five.setImageResource(R.drawable.chose_false_lan)
            }
            KOREA -> {
                iv_one.setImageResource(R.drawable.chose_false_lan)
                iv_two.setImageResource(R.drawable.chose_false_lan)
                iv_three.setImageResource(R.drawable.chose_false_lan)
                iv_four.setImageResource(R.drawable.chose_false_lan)
                iv_five.setImageResource(R.drawable.chose_true_lan)
            }
        }
    }


    /**
     * Each row passes its own constant, so the row order on screen must match the iv_one to
     * iv_five order in init.
     */
    private fun initView() {
        mFollowingSystem.setOnClickListener {
            changeAppLanguage(SYSTEM_LANGUAGE)
        }
        mCnLan.setOnClickListener {
            changeAppLanguage(CHINA)
        }
        mEnLan.setOnClickListener {
            changeAppLanguage(ENGLISH)
        }
        mJaLan.setOnClickListener {
            changeAppLanguage(JAPAN)
        }
        mKoLan.setOnClickListener {
            changeAppLanguage(KOREA)
        }
    }

    /**
     * The new code is saved before init runs, so init reads the value just chosen rather than the
     * previous one.
     */
    private fun changeAppLanguage(type: Int) {
        AppLanguageHelper.changeLanguage(this,type)
        init()
        restartActivity()

        // The request carries an empty map, runs on the io scheduler and delivers its result on
        // the main thread, where onSuccess discards the returned string.
        val map = ArrayMap<String, String>()
        ServiceFactory
                .getInstance()
                .createService(OMServiceApi::class.java)
                .refreshLocale(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(string: String) {
                    }
                })
    }

    /**
     * Closes every activity tracked by AppManager, then starts a fresh stack of HomeActivity,
     * SettingActivity and LanguageSettingsActivity (the last on top), so the screens are recreated
     * with the new language and Back returns to the settings.
     */
    private fun restartActivity() {
        AppManager.getInstance().finishAllActivity()
        startActivities(arrayOf(
                Intent(this@LanguageSettingsActivity, HomeActivity::class.java),
                Intent(this@LanguageSettingsActivity, SettingActivity::class.java),
                Intent(this@LanguageSettingsActivity, LanguageSettingsActivity::class.java)
        ))
        // Also finishes this instance in case AppManager's finishAllActivity did not already close
        // it.
        finish()
    }

    /**
     * No presenter is created here.
     */
    override fun createPresenter() {

    }
}
