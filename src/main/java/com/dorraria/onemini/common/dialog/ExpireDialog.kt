/*
 * Builds a dialog with a title, body text, top images and OK/cancel buttons, all looked up once in
 * the constructor. The nested Builder collects optional texts and resource ids. In create it
 * copies onto a fresh dialog only the values that were set, and leaves the layout defaults
 * otherwise. It can reach the dialog's private views because it is nested inside the class. Click
 * handling is attached afterwards with setBtnOkListener and setBtnCancelListener.
 */
package com.dorraria.onemini.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dorraria.onemini.R

class ExpireDialog(context: Context) : Dialog(context) {
    private var btn_cancel: Button? = null
    private var btn_ok:Button? = null
    private var tv_title: TextView? = null
    private var tv_content:TextView? = null
    private var iv_top_img:ImageView? = null
    private var iv_top_icon:ImageView? = null

    init {
        setContentView(R.layout.dialog_expire)
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        btn_cancel = findViewById(R.id.btn_cancel)
        btn_ok = findViewById(R.id.btn_ok)
        tv_title = findViewById(R.id.tv_title)
        tv_content = findViewById(R.id.tv_content)
        iv_top_img = findViewById(R.id.iv_top_img)
        iv_top_icon = findViewById(R.id.iv_top_icon)


        setCanceledOnTouchOutside(false)
        if (btn_cancel != null) {
            // By default cancel just dismisses. setBtnCancelListener replaces this handler, so a
            // custom listener must dismiss the dialog itself if that is wanted.
            btn_cancel!!.setOnClickListener { dismiss() }

        }
    }

    /**
     * The OK button has no default handler and never dismisses on its own; the given listener
     * decides what happens.
     */
    fun setBtnOkListener(okListener: View.OnClickListener) {
        if (btn_ok != null) {
            btn_ok!!.setOnClickListener(okListener)
        }
    }

    fun setBtnCancelListener(cancelListener: View.OnClickListener) {
        if (btn_cancel != null) {
            btn_cancel!!.setOnClickListener(cancelListener)
        }
    }

    fun setDialogMode(mode: Int) {
    }


    class Builder(private val context: Context) {
        private var title: String? = null
        private var content: String? = null
        private var cancleText: String? = null
        private var okText: String? = null
        /**
         * -1 means no resource was chosen, so create keeps the layout's image or background.
         */
        private var topIconRes:Int = -1
        private var topBgRes:Int = -1
        private var btnOKBgRes:Int = -1
        /**
         * Cancel stays visible unless setCancelBtDisplay(false) is called, in which case create
         * sets it to GONE so it takes no space.
         */
        private var isDisplay:Boolean = true

        fun setTitle(title: String): Builder {//setTitle()方法设置Dialog的标题
            this.title = title
            return this
        }

        fun setContent(content: String): Builder {//setContent()方法设置Dialog的内容
            this.content = content
            return this
        }

        fun setCanBtnText(canBtnText: String): Builder {
            this.cancleText = canBtnText
            return this
        }

        fun setOkBtnText(okBtnText: String): Builder {
            this.okText = okBtnText
            return this
        }

        fun setTopIcon(topIconRse:Int):Builder{
            this.topIconRes=topIconRse
            return this
        }
        fun setBtnOKBg(btnOKBgRes:Int):Builder{
            this.btnOKBgRes=btnOKBgRes
            return this
        }

        fun setTopBg(topBgRes:Int): Builder{
            this.topBgRes=topBgRes
            return this
        }

        fun setCancelBtDisplay(isDisplay:Boolean):Builder{
            this.isDisplay=isDisplay
            return this
        }


        fun create(): ExpireDialog {
            val dialog = ExpireDialog(context)
            // TextUtils.isEmpty treats null and "" alike, so unset or empty strings keep the
            // layout's text.
            if (!TextUtils.isEmpty(title)) dialog.tv_title?.text = title
            if (!TextUtils.isEmpty(content)) dialog.tv_content?.text = content
            if (!TextUtils.isEmpty(cancleText)) dialog.btn_cancel?.text = cancleText
            if (!TextUtils.isEmpty(okText)) dialog.btn_ok?.let{ ok-> ok.text = okText }

            if (topIconRes!=-1) dialog.iv_top_icon?.setImageResource(topIconRes)
            if (topBgRes!=-1) dialog.iv_top_img?.setImageResource(topBgRes)
            if(btnOKBgRes!=-1) dialog.btn_ok?.let{ ok-> ok.background=context.getDrawable(btnOKBgRes) }
            if (isDisplay) dialog.btn_cancel?.let { cancel-> cancel.visibility=View.VISIBLE } else dialog.btn_cancel?.let{ cancle-> cancle.visibility=View.GONE}

            return dialog
        }
    }
}
