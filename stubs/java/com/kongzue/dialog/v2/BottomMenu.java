/*
 * Stand-in for kongzue dialog v2's BottomMenu: a bottom sheet listing the given entries (with an
 * optional title, custom view and cancel entry). Picking an entry closes the sheet and tells the
 * listener its text and index.
 */
package com.kongzue.dialog.v2;

import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.listener.OnMenuItemClickListener;

import java.util.List;

public class BottomMenu {
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout customViewBox;

    private BottomMenu(AppCompatActivity activity, final BottomSheetDialog dialog, List<String> menuText,
                       final OnMenuItemClickListener listener, boolean isShowCancelButton, String cancelButtonCaption) {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = entry(activity, null);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        customViewBox = new LinearLayout(activity);
        customViewBox.setOrientation(LinearLayout.VERTICAL);
        root.addView(customViewBox);
        for (int i = 0; i < menuText.size(); i++) {
            final String text = menuText.get(i);
            final int index = i;
            TextView item = entry(activity, text);
            DialogSettings.menuTextInfo.applyTo(item);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(text, index);
                }
            });
            root.addView(item);
        }
        if (isShowCancelButton) {
            TextView cancel = entry(activity, cancelButtonCaption);
            DialogSettings.dialogButtonTextInfo.applyTo(cancel);
            cancel.setOnClickListener(v -> dialog.cancel());
            root.addView(cancel);
        }
    }

    private static TextView entry(AppCompatActivity activity, String text) {
        TextView view = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        return view;
    }

    /**
     * Always builds the platform BottomSheetDialog and never reads DialogSettings.style or
     * use_blur, unlike kongzue dialog v2, whose BottomMenu picks its layout by that style.
     */
    public static BottomMenu show(AppCompatActivity activity, List<String> menuText,
                                  OnMenuItemClickListener onMenuItemClickListener,
                                  boolean isShowCancelButton, String cancelButtonCaption) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        BottomMenu menu = new BottomMenu(activity, dialog, menuText, onMenuItemClickListener,
                isShowCancelButton, cancelButtonCaption);
        dialog.setContentView(menu.root);
        dialog.show();
        return menu;
    }

    public BottomMenu setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Shows the view between the title and the entries. */
    public BottomMenu setCustomView(View customView) {
        customViewBox.removeAllViews();
        if (customView != null) {
            if (customView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) customView.getParent()).removeView(customView);
            }
            customViewBox.addView(customView);
        }
        return this;
    }
}
