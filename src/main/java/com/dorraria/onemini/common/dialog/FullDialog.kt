/*
 * Shows a full-screen dialog in one of three layouts, picked by setDialogMode. The constructor
 * inflates the layout, stretches the window to fill the screen and wires two buttons to an
 * optional listener. Mode 1 shows the search views and the big_bluetooth_icon image. Modes 2 and 3
 * hide those views, show the bottom texts and the connection_failed or connection_suc image. Mode
 * 3 also dismisses the dialog itself after three seconds. Callbacks only reach a listener once one
 * has been set with setDialogClickListener.
 */
package com.dorraria.onemini.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dorraria.onemini.R
import com.dorraria.onemini.mtim.widget.spreadView
import com.dorraria.onemini.utils.qmuiutils.QMUIStatusBarHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 操作须知提示 dialog
 */
class FullDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var spreadview:spreadView?=null
    private var search_iv: TextView? = null
    /**
     * Public, so callers can change the image directly, and setDialogMode overwrites its image and
     * background.
     */
    var lottie_view: ImageView? = null
    var tv_jump: TextView? = null
    var tv_one: TextView? = null
    private var tips_tv_two:TextView? = null
    private var tv_bottom_one:TextView? = null
    private var tv_bottom_two:TextView? = null
    private var tv_cannot_connect:TextView? = null
    init {
        setContentView(R.layout.dialog_full)
        QMUIStatusBarHelper.translucent(window)
        QMUIStatusBarHelper.setStatusBarLightMode(ownerActivity)
        lottie_view = findViewById(R.id.lottie_view)
        spreadview=findViewById(R.id.spreadview)
        search_iv = findViewById(R.id.search_iv)
        tv_jump = findViewById(R.id.tv_jump)
        tv_one =findViewById(R.id.tv_one)
        tips_tv_two=findViewById(R.id.tips_tv_two)
        tv_bottom_one=findViewById(R.id.tv_bottom_one)
        tv_bottom_two=findViewById(R.id.tv_bottom_two)
        tv_cannot_connect=findViewById(R.id.tv_cannot_connect)
        // The window exists once setContentView has run, so the non-null assertion holds here.
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.height=WindowManager.LayoutParams.MATCH_PARENT//高度
        lp.gravity = Gravity.CENTER   //居中,默认居中, 和布局文件中的layout_gravity属性一起使用的
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
        // The attributes are assigned back because changing the returned params alone does not
        // apply them to the window.
        dialogWindow.attributes = lp
        //按空白处不能取消
        setCanceledOnTouchOutside(false)
        // The back key still closes the dialog even though touches outside it are ignored.
        setCancelable(true)

        // The dialog is dismissed before jump is called, so it still closes when no listener is
        // set.
        tv_jump?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (mDialogClickListener != null) {
                    mDialogClickListener!!.jump(this@FullDialog)
                }
            }
        })
        // Unlike jump, this callback leaves the dialog open, and the listener may dismiss it
        // through the passed dialog.
        tv_cannot_connect?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (mDialogClickListener != null) {
                    mDialogClickListener!!.canNotConnect(this@FullDialog)
                }
            }
        })
    }

    /**
     * Stays null until setDialogClickListener is called; until then both buttons skip their
     * callback.
     */
    private var mDialogClickListener: DialogClickListener? = null

    /**
     * Any mode other than 1, 2 or 3 matches no branch and leaves the views as they are.
     */
    fun setDialogMode( mode:Int)  {
        when (mode) {
            1 -> {
                tv_bottom_one?.visibility = View.GONE
                tv_bottom_two?.visibility = View.GONE
                search_iv?.visibility = View.VISIBLE
                tv_one?.visibility = View.VISIBLE
                tips_tv_two?.visibility = View.VISIBLE
                lottie_view?.setBackgroundResource(R.drawable.full_dialog_bg)
                lottie_view?.setImageResource(R.drawable.big_bluetooth_icon)
                // Only mode 1 shows the spread view; modes 2 and 3 set it INVISIBLE, so it keeps
                // its layout space while hidden.
                spreadview?.visibility=View.VISIBLE
            }
            2 -> {
                tv_bottom_one?.visibility = View.VISIBLE
                tv_bottom_two?.visibility = View.VISIBLE
                search_iv?.visibility = View.GONE
                tv_one?.visibility = View.GONE
                tips_tv_two?.visibility = View.GONE
                // The bottom text is set only in modes 2 and 3, so switching back to mode 1 hides
                // it rather than clearing it.
                tv_bottom_two?.text = (context.getString(R.string.connectfail_one))
                lottie_view?.setBackgroundResource(R.color.white)
                lottie_view?.setImageResource(R.drawable.connection_failed)
                spreadview?.visibility=View.INVISIBLE
            }
            3 -> {
                tv_bottom_one?.visibility = View.VISIBLE
                tv_bottom_two?.visibility = View.VISIBLE
                search_iv?.visibility = View.GONE
                tv_one?.visibility = View.GONE
                tips_tv_two?.visibility = View.GONE
                tv_bottom_two?.text = (context.getString(R.string.connectsuc_one))
                lottie_view?.setBackgroundResource(R.color.white)
                lottie_view?.setImageResource(R.drawable.connection_suc)
                spreadview?.visibility=View.INVISIBLE
                //3秒后自己退出
                Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object:Consumer<Long> {
                    // The timer emits a single value after three seconds and is observed on the
                    // main thread, because dismiss touches the window.
                    override fun accept(t: Long) {
                        this@FullDialog.dismiss()
                    }

                })
            }
        }

    }

    /**
     * Replaces any listener set earlier, since only one is kept.
     */
    fun setDialogClickListener(dialogClickListener: FullDialog.DialogClickListener) {
        this.mDialogClickListener = dialogClickListener
    }

    /**
     * 回调接口
     */
    interface DialogClickListener {

        /**
         * Called after the dialog has already been dismissed by the tv_jump click.
         */
        fun jump(dialog: Dialog)

        /**
         * Called from the tv_cannot_connect click while the dialog is still showing.
         */
        fun canNotConnect(dialog: Dialog)

    }
}
