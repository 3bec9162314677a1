/*
 * Shows a modal dialog built from the nomoney_dialog layout, with a cancel button that closes it
 * by default and an OK button whose action the caller supplies. The constructor inflates the
 * layout and looks up its views once. The listener setters then act on those views, and the nested
 * Builder only constructs the dialog.
 */
package com.dorraria.onemini.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorraria.onemini.R
import com.dorraria.onemini.common.widget.NewtonCradleLoading

class NoMoneyDialog(context: Context) : Dialog(context){
    private var btn_cancel : Button? = null
    private var btn_ok : Button? = null
    private var tv_title : TextView?= null
    private var tv_content: TextView?= null
    private var iv_top_img: ImageView? = null
    private var iv_top_icon: ImageView? = null
    private var newton_cradle_loading: NewtonCradleLoading? = null


    init {
        setContentView(R.layout.nomoney_dialog)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        btn_cancel = findViewById(R.id.btn_tips_cancel)
        btn_ok = findViewById(R.id.btn_ok)
        tv_title = findViewById(R.id.tv_title)
        tv_content = findViewById(R.id.tv_content)
        iv_top_img = findViewById(R.id.iv_top_img)
        iv_top_icon = findViewById(R.id.iv_top_icon)
        newton_cradle_loading = findViewById(R.id.newton_cradle_loading)


        // Back press and outside taps are both disabled, so the dialog closes through a button
        // listener or an explicit dismiss call.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        btn_cancel?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    fun setBtnOkListener(okListener: View.OnClickListener){
        btn_ok?.setOnClickListener(okListener)
    }

    /**
     * Replaces the default dismiss action set in init, so the given listener must call dismiss
     * itself if the dialog should close.
     */
    fun setBtnCancelListener(cancelListener: View.OnClickListener){
        btn_cancel?.setOnClickListener(cancelListener)
    }


    class Builder(private val context: Context){

        private var title : String? = null
        private var content : String? = null

        fun setTitle(title:String):Builder{
            this.title = title
            return this
        }

        fun setContent(content:String):Builder{
            this.content = content
            return this
        }

        fun create(): NoMoneyDialog {
            val dialog = NoMoneyDialog(context)


            return dialog
        }
    }

}
