/*
 * An EditText that drops its normal look and draws its own row of equal square cells, one per
 * allowed character, with the count taken from android:maxLength in XML. Each text change redraws
 * the cells and calls the listener once the length reaches that count. The selection is pinned to
 * the end, and the cursor and long-press are off, so typing only appends and deletes at the end.
 * The setters change the border radius, digit color, dots-or-digits mode and cell style, and each
 * one forces a redraw.
 */
package com.dorraria.onemini.account.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 密码输入框: 按 android:maxLength (默认 4) 画出等宽的格子, 每格一位数字;
 * 输满时回调 InputListener.inputFinish
 */
public class PwdInputView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public enum ViewType {
        DEFAULT // 方框
    }

    public interface InputListener {
        void inputFinish(String s);
    }

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxLength;
    private boolean mShadowPasswords = false;
    private int mRadiusBg = 0;
    private ViewType mViewType = ViewType.DEFAULT;
    private InputListener mInputListener;

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PwdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The count is read from the raw attribute set. It decides how many cells are drawn and
        // when the listener fires. With no attrs, or no maxLength attribute, it is 4.
        mMaxLength = attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The border is one density-independent pixel wide, and onDraw also derives the gap
        // between cells from this width.
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.GRAY);
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setTextSize(getTextSize());
        mNumPaint.setColor(getCurrentTextColor());
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                // The listener fires each time a change leaves exactly mMaxLength characters, so
                // deleting the last character and typing it again reports again.
                if (s.length() == mMaxLength && mInputListener != null) {
                    mInputListener.inputFinish(s.toString());
                }
            }
        });
    }

    public void setShadowPasswords(boolean shadowPasswords) {
        mShadowPasswords = shadowPasswords;
        invalidate();
    }

    public void setNumTextColor(int color) {
        mNumPaint.setColor(color);
        invalidate();
    }

    public void setRadiusBg(int radius) {
        mRadiusBg = radius;
        invalidate();
    }

    public void setPwdInputViewType(ViewType type) {
        mViewType = type;
        invalidate();
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // 光标始终在末尾
        CharSequence text = getText();
        // Any caret move or selection away from the end is replaced by a selection at the end. The
        // return skips the super call for that intermediate event, because setSelection leads back
        // here with the end position.
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative length draws nothing, including the normal EditText text.
        if (mMaxLength <= 0) return;
        float stroke = mBorderPaint.getStrokeWidth();
        float gap = stroke * 8;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 4 cells at density 2 (stroke 2, gap 16) in a 300 by 80 area give (300 - 48) / 4
        // = 63. That is below 80, so each cell is 63 square, and the left offset is (300 - 252 -
        // 48) / 2 = 0.
        float cell = Math.min((width - gap * (mMaxLength - 1)) / mMaxLength, height);
        float left = getPaddingLeft() + (width - cell * mMaxLength - gap * (mMaxLength - 1)) / 2f;
        float top = getPaddingTop() + (height - cell) / 2f;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        for (int i = 0; i < mMaxLength; i++) {
            float x = left + i * (cell + gap);
            // The rectangle is inset by half the stroke, so the border lies fully inside the cell.
            mRect.set(x + stroke / 2, top + stroke / 2, x + cell - stroke / 2, top + cell - stroke / 2);
            if (mViewType == ViewType.DEFAULT) {
                canvas.drawRoundRect(mRect, mRadiusBg, mRadiusBg, mBorderPaint);
            }
            if (i < length) {
                if (mShadowPasswords) {
                    canvas.drawCircle(mRect.centerX(), mRect.centerY(), cell / 8f, mNumPaint);
                } else {
                    Paint.FontMetrics fm = mNumPaint.getFontMetrics();
                    // The baseline is shifted by the midpoint of ascent and descent, which centres
                    // the glyph vertically in the cell.
                    float baseline = mRect.centerY() - (fm.ascent + fm.descent) / 2f;
                    canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(), baseline, mNumPaint);
                }
            }
        }
    }
}
