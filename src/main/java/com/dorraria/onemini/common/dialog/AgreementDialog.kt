/*
 * Shows a consent dialog that cannot be cancelled, with two tappable, coloured agreement titles in
 * its body text, and reports the user's choice through a ViewOnClick listener. onCreate inflates
 * the layout and sizes the window. show() calls initView only after the base show has run
 * onCreate, so the views exist when the spans and button handlers are wired. The listener must be
 * set with setClicklisten before show, because the button handlers dereference it with !!.
 */
package com.dorraria.onemini.common.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.dorraria.onemini.R
import com.dorraria.onemini.utils.DeviceInfo

class AgreementDialog(context: Activity) : Dialog(
    context, R.style.ThemeBaseDialog
) {
    private var inflate: View? = null
    private var contentAppended = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        inflate = View.inflate(context, R.layout.agreement_dialog, null)
        setContentView(inflate!!)
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        // The window is 80% of the screen width, so a 1080 px wide display gives 864 px.
        attributes.width = (DeviceInfo.getDisplayMetrics(context).widthPixels * 0.8).toInt()
    }

    fun initView() {
        val string =
            "请你务必审慎阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于为了更好的向您提供翻译服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在手机系统设置中管理对我们应用的授权行为。\n" +
                    "您可阅读" +
                    "《服务协议》" +
                    "和" +
                    "《隐私政策》" +
                    "了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"
        val spannableString = SpannableString(string)
        // index1 is the offset just past the preamble and 您可阅读, which is where 《服务协议》 starts. This
        // prefix must match the start of string exactly, or the spans will land on the wrong
        // characters.
        val index1 =
            ("请你务必审慎阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于为了更好的向您提供翻译服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在手机系统设置中管理对我们应用的授权行为。\n" +
                    "您可阅读").length
        // Each 《…》 title is six characters long. With index1 = 100 the spans cover 100–106 and
        // 107–113, skipping the one-character 和.
        val index2 = index1 + "《服务协议》".length
        val index3 = index2 + "和".length
        val index4 = index3 + "《隐私政策》".length
        val spannableStringOut_private = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (mClick != null) {
                    mClick!!.incognitoPolicy()
                }
            }
        }
        val spannableStringOut_Service = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (mClick != null) {
                   mClick!!.incognitoPolicy()
                }
            }
        }
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Both clickable spans call incognitoPolicy
        // on the listener when one is set.
        spannableString.setSpan(spannableStringOut_private, index1, index2, 33)
        spannableString.setSpan(spannableStringOut_Service, index3, index4, 33)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#005198")),
            index1,
            index2,
            33
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#005198")),
            index3,
            index4,
            33
        )
        if (!contentAppended) {
            findViewById<TextView>(R.id.contentTv).append(spannableString)
            contentAppended = true
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        findViewById<TextView>(R.id.contentTv).movementMethod = LinkMovementMethod.getInstance()
        // Each button dismisses first, then calls onClick for disagree or onAgree for agree.
        inflate!!.findViewById<TextView>(R.id.disagree).setOnClickListener {
            dismiss()
            mClick!!.onClick()
        }
        inflate!!.findViewById<TextView>(R.id.agree).setOnClickListener {
            dismiss()
            mClick!!.onAgree()
        }
    }

    override fun show() {
        super.show()
        initView()
    }

    private var mClick: ViewOnClick? = null
    fun setClicklisten(click: ViewOnClick) {
        mClick = click
    }

    interface ViewOnClick {
        fun onClick()
        fun onAgree()

        fun incognitoPolicy()
    }
}
