/*
 * Builds a vertical panel in code, with PASSWORD_LENGTH dots above a four-row digit grid, and
 * keeps the typed digits in a StringBuilder. Each key tap goes through append, which refuses input
 * once the entry is full, redraws the dots, and reports the string to the listener when the last
 * digit lands. delete and showErrorStatus are called from outside to remove one digit, or to clear
 * the input and shake the dots in red.
 */
package com.dorraria.onemini.account.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.dorraria.onemini.R

/**
 * 数字密码锁面板: 上方一排圆点显示已输入的位数, 下方 0-9 数字键盘;
 * 输满 PASSWORD_LENGTH 位时回调 InputListener.inputFinish
 */
class NumLockPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface InputListener {
        fun inputFinish(s: String)
    }

    private val PASSWORD_LENGTH = 4
    private val input = StringBuilder()
    private val dots = ArrayList<View>()
    /**
     * This is optional. With no listener set, a full entry is kept but nobody is told.
     */
    private var inputListener: InputListener? = null
    private val normalColor = ContextCompat.getColor(context, R.color.gray_6ce384)
    private val errorColor = Color.RED

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val dotRow = LinearLayout(context)
        dotRow.gravity = Gravity.CENTER
        for (i in 0 until PASSWORD_LENGTH) {
            val dot = View(context)
            val lp = LayoutParams(dp(14f), dp(14f))
            lp.setMargins(dp(10f), 0, dp(10f), 0)
            dotRow.addView(dot, lp)
            dots.add(dot)
        }
        addView(dotRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(24f) })
        // The blank strings in the bottom row make empty cells with no click listener, so 0 stays
        // centred under 8.
        val keys = arrayOf(arrayOf("1", "2", "3"), arrayOf("4", "5", "6"), arrayOf("7", "8", "9"), arrayOf("", "0", ""))
        for (row in keys) {
            val keyRow = LinearLayout(context)
            for (key in row) {
                val keyView = TextView(context)
                keyView.gravity = Gravity.CENTER
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                keyView.text = key
                if (key.isNotEmpty()) {
                    keyView.setOnClickListener { append(key) }
                }
                // A width of 0 with weight 1 splits each row into three equal columns.
                keyRow.addView(keyView, LayoutParams(0, dp(64f), 1f))
            }
            addView(keyRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // Draws the empty outlines before anything is typed.
        showDots(normalColor)
    }

    fun setInputListener(listener: InputListener) {
        inputListener = listener
    }

    /**
     * 删除最后一位
     */
    fun delete() {
        if (input.isNotEmpty()) {
            input.deleteCharAt(input.length - 1)
        }
        // Redrawing in normalColor also turns the dots back from the red error look.
        showDots(normalColor)
    }

    /**
     * 密码错误: 圆点变红并抖动, 清空已输入的内容
     */
    fun showErrorStatus() {
        // Clearing the input first keeps the panel usable: the next tap starts a new entry and
        // restores the normal color. getChildAt(0) is the dot row, the first view added in init.
        input.setLength(0)
        for (dot in dots) {
            dot.background = dotDrawable(true, errorColor)
        }
        val shake = TranslateAnimation(0f, dp(10f).toFloat(), 0f, 0f)
        shake.duration = 400
        shake.interpolator = CycleInterpolator(3f)
        getChildAt(0).startAnimation(shake)
    }

    private fun append(key: String) {
        // Example: once 4 digits are in, further taps are ignored, so inputFinish fires once per
        // entry until delete or showErrorStatus shortens the input.
        if (input.length >= PASSWORD_LENGTH) return
        input.append(key)
        showDots(normalColor)
        if (input.length == PASSWORD_LENGTH) {
            inputListener?.inputFinish(input.toString())
        }
    }

    private fun showDots(color: Int) {
        for (i in dots.indices) {
            // Example: with 2 digits typed, dots 0 and 1 are filled and dots 2 and 3 show only
            // their outline.
            dots[i].background = dotDrawable(i < input.length, color)
        }
    }

    private fun dotDrawable(filled: Boolean, color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setStroke(dp(1f), color)
        drawable.setColor(if (filled) color else Color.TRANSPARENT)
        return drawable
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
