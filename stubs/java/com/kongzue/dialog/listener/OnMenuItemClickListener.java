/*
 * Stand-in for kongzue dialog v2's OnMenuItemClickListener: receives the text and index of the
 * BottomMenu entry the user picked.
 */
package com.kongzue.dialog.listener;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
