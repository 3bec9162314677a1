/*
 * Shows and hides the soft keyboard through InputMethodManager and detects keyboard open and close
 * from layout changes of an activity's content root. An open keyboard is assumed when the root
 * view is taller than the visible window frame by more than a density-scaled threshold, and the
 * listener hears only changes of that state.
 */
package com.dorraria.onemini.utils.qmuiutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具（同 QMUI 的 QMUIKeyboardHelper）
 */
public class QMUIKeyboardHelper {

    /**
     * 延迟弹出软键盘的时间（毫秒）
     */
    public static final int SHOW_KEYBOARD_DELAY_TIME = 200;
    /**
     * 根布局高度比可见区域多出这么多 dp 以上，就算软键盘打开
     */
    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;

    /**
     * 软键盘打开、关闭的监听；返回 true 表示之后不再监听
     */
    public interface KeyboardVisibilityEventListener {
        boolean onVisibilityChanged(boolean isOpen, int heightDiff);
    }

    public static void showKeyboard(EditText editText, boolean delay) {
        showKeyboard(editText, delay ? SHOW_KEYBOARD_DELAY_TIME : 0);
    }

    /**
     * 让 editText 取得焦点并弹出软键盘，delay 毫秒后弹出
     */
    public static void showKeyboard(final EditText editText, int delay) {
        // Focus must be gained first; if requestFocus fails nothing is shown.
        if (editText == null || !editText.requestFocus()) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        if (delay > 0) {
            // Runs on the view's UI thread after the delay; 0 or a negative delay requests the
            // keyboard synchronously on the calling thread.
            editText.postDelayed(show, delay);
        } else {
            show.run();
        }
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static boolean hideKeyboard(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False when there is no input manager or nothing was hidden for this window token.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 监听 activity 的软键盘打开、关闭
     */
    public static void setVisibilityEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // The first child of the content frame is the layout set by setContentView; without one,
        // no listener is registered.
        final View activityRoot = ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        if (activityRoot == null) {
            return;
        }
        // Example: 100 dp at density 3.0 gives 300 px.
        final int visibleThreshold = Math.round(KEYBOARD_VISIBLE_THRESHOLD_DP * activity.getResources().getDisplayMetrics().density);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r);
                // The root view spans the whole window while the visible frame shrinks by the
                // keyboard, so a gap of 100 dp or less, such as the status bar alone, is read as
                // closed.
                int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                boolean isOpen = heightDiff > visibleThreshold;
                // wasOpened starts false, so layouts with the keyboard closed report nothing; only
                // transitions reach the listener.
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                if (listener.onVisibilityChanged(isOpen, heightDiff)) {
                    // Removes this very listener, so later layouts no longer call it.
                    activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
