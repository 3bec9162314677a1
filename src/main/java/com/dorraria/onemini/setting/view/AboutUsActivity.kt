/*
 * Shows the about screen. It reads cached app configuration JSON from preferences and loads a QR
 * code image from it that matches the current language. It prints the app version under the logo
 * and opens the product introduction page in a web activity when tapped. All setup runs once from
 * onCreate, after the layout is set, so the view lookups can find their views.
 */
package com.dorraria.onemini.setting.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.common.bean.ConfigBean
import com.dorraria.onemini.common.expand.loadUrl
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.setting.presenter.AboutUsPresenter
import com.dorraria.onemini.utils.DeviceInfo
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.PreferenceHelper

class AboutUsActivity : BaseActivity<AboutUsActivity, AboutUsPresenter>() {

    /**
     * Created on first use, so a Gson instance is built only when cached config is present.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    private var mConfigBean: ConfigBean? = null
    override fun createPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setTitle(getString(R.string.about_us))
        initView()
        setStatusBarFontColor(true)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The empty default means there is no cached config, and the QR image then stays as the
        // layout defines it.
        val cacheConfig =
                PreferenceHelper.readString(OneApplication.mApplication, "sp_app_config", "Configuration_data", "")

        if (!TextUtils.isEmpty(cacheConfig)) {
            // If the cached string is not valid JSON, fromJson throws here.
            mConfigBean = gson.fromJson(cacheConfig, ConfigBean::class.java)
            val qrCodeEn: String? = mConfigBean?.configData?.qrCodeEn
            val qrCodeZh: String? = mConfigBean?.configData?.qrCodeZh
            // When judgeLanguage returns true the Chinese QR URL is used, otherwise the English
            // one; a null URL for the chosen language skips loading.
            if (LanguageManager.getInstance().judgeLanguage()){
                if (qrCodeZh != null) {
                    findViewById<ImageView>(R.id.iv_qrcode).loadUrl(qrCodeZh)
                }
            }else{
                if (qrCodeEn != null) {
                    findViewById<ImageView>(R.id.iv_qrcode).loadUrl(qrCodeEn)
                }
            }

        }


        // For example, version name 1.2.0 gives ONE Mini V1.2.0.
        findViewById<TextView>(R.id.logo_name).text =
            "ONE Mini V" + DeviceInfo.getVersionName(OneApplication.mApplication)

        findViewById<TextView>(R.id.product_introduction).setOnClickListener {
            val params = HashMap<String, String>()
            // formatUrl builds the introduction page URL from this hash route, with an empty
            // params map.
            val url = MiniUtil.formatUrl(this, "/static/index.html?#/Introduce", params, true)
            CommonWebActivity.goWebActivity(
                url,
                this
            )
        }
    }
}
