/*
 * Walks a modal dialog, built from the dialog_ota layout, through the stages of a firmware
 * upgrade. The nested Builder fills in texts, images and cancel-button visibility once at creation
 * by writing into the dialog's private views. After that, setDialogMode switches buttons, texts
 * and the loading animation for each stage. The stored mode, together with the flag from setClick,
 * also decides what the default cancel button does.
 */
package com.dorraria.onemini.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorraria.onemini.R
import com.dorraria.onemini.common.widget.NewtonCradleLoading
import com.dorraria.onemini.utils.AppManager
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MiniUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class TipsDialog(context: Context) : Dialog(context){
    private var btn_cancel:Button?= null
    private var btn_ok: Button? = null
    private var tv_title: TextView? = null
    private var tv_content: TextView? = null
    private var iv_top_img: ImageView? = null
    private var iv_top_icon: ImageView? = null
    private var newton_cradle_loading: NewtonCradleLoading? = null
    /**
     * Last stage passed to setDialogMode, 0 until then; read by the default cancel listener.
     */
    private var  mMode:Int = 0
    /**
     * Set through setClick; when true, the default cancel action also finishes the top activity.
     */
    private var mNeedClick : Boolean = false
    init {
        setContentView(R.layout.dialog_ota)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        btn_cancel = findViewById(R.id.btn_tips_cancel)
        btn_ok = findViewById(R.id.btn_ok)
        tv_title = findViewById(R.id.tv_title)
        tv_content = findViewById(R.id.tv_content)
        iv_top_img = findViewById(R.id.iv_top_img)
        iv_top_icon = findViewById(R.id.iv_top_icon)
        newton_cradle_loading = findViewById(R.id.newton_cradle_loading)


        setCanceledOnTouchOutside(false)
        setCancelable(false)
        btn_cancel?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                LogUtils.i("setOnClickListener==mode==$mMode"+"mNeedClick==$mNeedClick")

                // Example: after setDialogMode(1) and setClick(true), a cancel tap finishes the
                // top activity, calls MiniUtil.isNeedCloudDialog and then dismisses. In mode 2, or
                // with the flag false, it only dismisses.
                if (mMode != 2 && mNeedClick) {
                    AppManager.getInstance().finishTopActivity()
                    MiniUtil.isNeedCloudDialog()
                }
                dismiss()
            }
        })

    }

    fun setBtnOkListener(okListener: View.OnClickListener){
        btn_ok?.setOnClickListener(okListener)
    }

    /**
     * Replaces the default listener from init, dropping both the mode check and the dismiss call.
     */
    fun setBtnCancelListener(cancelListener: View.OnClickListener){
        btn_cancel?.setOnClickListener(cancelListener)
    }

    /**
     * The mode is stored at once, but the view changes run on the main thread. Values outside 0 to
     * 5 are stored with no visible change.
     */
    fun setDialogMode(mode: Int) {
        this.mMode = mode

        // An empty Observable completes immediately, and observeOn delivers that completion, with
        // the view updates in doOnComplete, on the Android main thread, so callers on any thread
        // can switch modes.
        Observable.empty<Any>()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    when (mode) {
                        // 恢复默认
                        0 -> {
                            // Mode 0 leaves a single cancel button with the OK label and clears
                            // the content, but does not reset the content's visibility, so after
                            // mode 3 it stays hidden.
                            btn_cancel?.visibility = View.VISIBLE
                            btn_cancel?.setTextColor(context.resources.getColor(R.color.gray_6ce384))
                            btn_ok?.visibility = View.GONE
                            btn_cancel?.text = context.getString(R.string.button_ok)
                            tv_content?.text = ""
                            this.stopLoading()
                        }
                        // 更新
                        1 -> {

                            // Both buttons are shown; title and content keep their current text.
                            btn_cancel?.visibility = View.VISIBLE
                            btn_ok?.visibility = View.VISIBLE
                            this.stopLoading()
                        }
                        // 更新中
                        2 -> {

                            // With both buttons gone and cancelling disabled, the user cannot
                            // close the dialog until another mode is set.
                            btn_cancel?.visibility = View.GONE
                            btn_ok?.visibility = View.GONE
                            tv_content?.text = context.getString(R.string.ota_tips_one)
                            tv_title?.text = context.getString(R.string.firmware_upgrade)
                            this.startLoading()
                        }
                        // 更新成功
                        3 -> {

                            // Mode 3 hides the content; only mode 4 makes it visible again.
                            btn_cancel?.visibility = View.GONE
                            btn_ok?.visibility = View.VISIBLE
                            tv_content?.visibility = View.GONE
                            tv_title?.text = context.getString(R.string.suc_firmware_upgrade)
                            btn_ok?.text = context.getString(R.string.button_ok)
                            this.stopLoading()
                        }
                        // 更新失败
                        4 -> {

                            btn_cancel?.visibility = View.VISIBLE
                            btn_ok?.visibility = View.VISIBLE
                            tv_content?.visibility = View.VISIBLE
                            tv_title?.text = context.getString(R.string.firmwarefail)
                            tv_content?.text = context.getString(R.string.ota_fail)
                            this.stopLoading()
                        }
                        // cannot upgrade
                        5->{
                            // Like mode 0, but the cancel button keeps its current label and the
                            // content shows the cannot-upgrade text.
                            btn_cancel?.visibility = View.VISIBLE
                            btn_cancel?.setTextColor(context.resources.getColor(R.color.gray_6ce384))
                            btn_ok?.visibility = View.GONE
                            tv_content?.text = context.getString(R.string.cannot_upgrade)
                            this.stopLoading()
                        }

                    }
                }
                .subscribe()

    }

    /**
     * Hides the animation and stops it only while it runs, so repeated calls do nothing more.
     */
    private fun stopLoading() {
        newton_cradle_loading?.visibility = View.GONE
        if (newton_cradle_loading != null && newton_cradle_loading!!.isStart) {
            newton_cradle_loading?.stop()
        }
    }

    /**
     * Shows the animation in gray and starts it only if it is not already running.
     */
    private fun startLoading() {
        newton_cradle_loading?.visibility = View.VISIBLE
        newton_cradle_loading?.setLoadingColor(context.resources.getColor(R.color.gray_7F))
        if (newton_cradle_loading != null && !newton_cradle_loading!!.isStart) {
            newton_cradle_loading?.start()
        }
    }

    fun setClick(needClick: Boolean){
        this.mNeedClick =needClick

    }



    /**
     * Collects optional texts and resources and applies them in create. Unset values keep the
     * layout's own, except cancel-button visibility, which is always set. The mode starts at 0.
     */
    class Builder(private val context: Context){

        private var title : String? = null
        private var content : String? = null
        private var cancleText : String? = null
        private var okText: String? = null
        /**
         * -1 marks a resource id as unset.
         */
        private var topIconRes: Int = -1
        private var topBgRes: Int = -1
        private var btnOKBgRes: Int = -1
        private var isDisplay : Boolean = true

        fun setTitle(title:String):Builder{
            this.title = title
            return this
        }

        fun setContent(content:String):Builder{
            this.content = content
            return this
        }

        fun setCanBtnText(canBtnText: String):Builder{
            this.cancleText = canBtnText
            return this
        }

        fun setOkBtnText(okBtnText: String):Builder{
            this.okText = okBtnText
            return this
        }

        fun setTopIcon(topIconRse:Int):Builder{
            this.topIconRes = topIconRse
            return this
        }

        fun setBtnOKBg(btnOKBgRes:Int):Builder{
            this.btnOKBgRes = btnOKBgRes
            return this
        }

        fun setTopBg(topBgRes:Int):Builder{
            this.topBgRes = topBgRes
            return this
        }

        fun setCancelBtDisplay(isDisplay: Boolean):Builder{
            this.isDisplay = isDisplay
            return this
        }
        /**
         * A nested class may write the outer class's private view fields, which is how these
         * values reach the dialog.
         */
        fun create():TipsDialog{
            val dialog = TipsDialog(context)
            // TextUtils.isEmpty skips both null and empty strings, so neither replaces the
            // layout's text.
            if(!TextUtils.isEmpty(this.title)){
                dialog.tv_title?.text = this.title
            }
            if(!TextUtils.isEmpty(this.content)){
                dialog.tv_content?.text = this.content
            }
            if(!TextUtils.isEmpty(this.cancleText)){
                dialog.btn_cancel?.text = this.cancleText
            }
            if(!TextUtils.isEmpty(this.okText)){
                dialog.btn_ok?.text = this.okText
            }
            if(this.topIconRes != -1){
                dialog.iv_top_icon?.setImageResource(this.topIconRes)
            }
            if(this.topBgRes != -1){
                dialog.iv_top_img?.setImageResource(this.topBgRes)
            }
            if(this.btnOKBgRes != -1){
                dialog.btn_ok?.background = context.getDrawable(this.btnOKBgRes)
            }
            if(this.isDisplay){
                dialog.btn_cancel?.visibility = View.VISIBLE
            }else{
                dialog.btn_cancel?.visibility = View.GONE
            }
            return dialog
        }
    }
}
