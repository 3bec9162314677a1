/*
 * Wraps a PopupWindow that is measured and placed next to an anchor on each show. The setters only
 * store the content, offsets, animation and dismiss listener. show measures the content, sizes the
 * window to it, computes the screen x and y, picks the animation and displays the window.
 * Direction values other than 0 and 1 always place the popup above.
 */
package com.dorraria.onemini.mtim.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 锚在一个View上的气泡弹窗（QMUI 1.x QMUIPopup 的用法）：优先显示在锚点的 direction 一侧
 * （0 上方，1 下方），那一侧放不下时显示在另一侧，水平方向对齐锚点中心；
 * animStyle 3 为从中间展开
 */
public class QMUIPopup {
    private static final int DIRECTION_TOP = 0;
    private static final int DIRECTION_BOTTOM = 1;
    private static final int ANIM_GROW_FROM_CENTER = 3;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final int mPreferredDirection;
    /**
     * Any value other than ANIM_GROW_FROM_CENTER, this default included, gives the Toast
     * animation.
     */
    private int mAnimStyle = 4;
    private int mOffsetYWhenTop = 0;
    private int mOffsetYWhenBottom = 0;
    private View mContentView;
    private PopupWindow.OnDismissListener mDismissListener;

    public QMUIPopup(Context context, int direction) {
        mContext = context;
        mPreferredDirection = direction;
        mWindow = new PopupWindow(context);
        // A transparent background together with setOutsideTouchable lets a tap outside the window
        // dismiss it.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // The platform listener is set once and forwards to the field, so setOnDismissListener
        // works before or after show.
        mWindow.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        });
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        mWindow.setContentView(contentView);
    }

    public void setPositionOffsetYWhenTop(int offsetYWhenTop) {
        mOffsetYWhenTop = offsetYWhenTop;
    }

    public void setPositionOffsetYWhenBottom(int offsetYWhenBottom) {
        mOffsetYWhenBottom = offsetYWhenBottom;
    }

    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void show(View anchor) {
        if (mContentView == null || anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // A positive layout width or height is measured exactly. Match or wrap values, zero, or
        // missing params measure up to the screen size.
        int widthSpec = lp != null && lp.width > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        mContentView.measure(widthSpec, heightSpec);
        int popWidth = mContentView.getMeasuredWidth();
        int popHeight = mContentView.getMeasuredHeight();
        // The window is resized to the measured content, so the placement math below matches what
        // is shown.
        mWindow.setWidth(popWidth);
        mWindow.setHeight(popHeight);

        // Centred on the anchor and clamped to the screen. An anchor at x 100 with width 200 and a
        // 300 px popup gives 100 + (200 - 300) / 2 = 50. A popup wider than the screen ends up at
        // 0.
        int x = location[0] + (anchor.getWidth() - popWidth) / 2;
        x = Math.max(0, Math.min(x, screenWidth - popWidth));
        // An empty visible frame falls back to the full screen height as the lower limit.
        int bottomLimit = frame.bottom > 0 ? frame.bottom : screenHeight;
        int topLimit = frame.top;
        boolean below;
        // Preferring below: below is used when it fits, or when above does not fit either.
        // Example: anchor top 1800, height 100, popup 300, bottomLimit 2000, topLimit 0. Below
        // would end at 2200, which is too far, while above starts at 1500, so it goes above.
        if (mPreferredDirection == DIRECTION_BOTTOM) {
            below = location[1] + anchor.getHeight() + popHeight <= bottomLimit || location[1] - popHeight < topLimit;
        } else if (mPreferredDirection == DIRECTION_TOP) {
            // Preferring above: below is used only when above crosses topLimit and below fits.
            // When neither fits it stays above.
            below = location[1] - popHeight < topLimit && location[1] + anchor.getHeight() + popHeight <= bottomLimit;
        } else {
            below = false;
        }
        // Each offset applies only to its own side.
        int y = below ? location[1] + anchor.getHeight() + mOffsetYWhenBottom
                : location[1] - popHeight + mOffsetYWhenTop;

        // 展开动画：从中间展开用平台对话框的缩放动画，其余用淡入淡出
        mWindow.setAnimationStyle(mAnimStyle == ANIM_GROW_FROM_CENTER
                ? android.R.style.Animation_Dialog : android.R.style.Animation_Toast);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
