/*
 * Keeps a single shared stack of live BaseActivity instances so that all of them can be finished
 * at once. Activities must call push when created and pop when destroyed; closeAll then finishes
 * every entry still in the stack and empties it.
 */
package com.dorraria.onemini.manager;

import android.app.Activity;

import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.LogUtils;

import java.util.ListIterator;
import java.util.Stack;

public class ActivityManager {
    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        return SingleHolder.activityManager;
    }

    /**
     * The holder class is only loaded on the first getInstance call, which creates the single
     * instance lazily.
     */
    public static class SingleHolder {
        public static ActivityManager activityManager = new ActivityManager();
    }

    private Stack<BaseActivity> stacks = new Stack<>();

    public void push(BaseActivity activity) {
        stacks.push(activity);
    }

    /**
     * Removes the given instance wherever it sits in the stack, not only from the top.
     */
    public void pop(BaseActivity activity) {
        stacks.remove(activity);
    }

    public void closeAll() {
        try {
            // Goes from the oldest entry to the newest, removing each through the iterator so the
            // list changes without a concurrent-modification error.
            ListIterator<BaseActivity> iterator = stacks.listIterator();
            Activity activity;
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (activity != null) {
                    activity.finish();
                }
                iterator.remove();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

}
