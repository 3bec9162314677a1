/*
 * Keeps soft references to open activities in insertion order inside a singleton, with every
 * method synchronized on the instance. Cleared references are skipped on reads and dropped during
 * removals and class-based finishes.
 */
package com.dorraria.onemini.utils;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的 Activity 栈：BaseActivity 在 onCreate 时加入、onDestroy 时移除，栈顶是最后加入的
 */
public class AppManager {

    private final List<SoftReference<Activity>> activityStack = new ArrayList<>();

    private static class SingleHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    private AppManager() {
    }

    public static AppManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public synchronized void addActivity(SoftReference<Activity> activity) {
        activityStack.add(activity);
    }

    /**
     * 按引用的 Activity 移除（调用方每次传新的 SoftReference），顺带清掉已被回收的
     */
    public synchronized void removeActivity(SoftReference<Activity> activity) {
        // Matching is by the referenced activity, not by the reference object, because a fresh
        // SoftReference never equals the stored one.
        Activity target = activity == null ? null : activity.get();
        Iterator<SoftReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity item = it.next().get();
            if (item == null || item == target) {
                it.remove();
            }
        }
    }

    /**
     * 栈顶（最后加入且未回收）的 Activity，没有时返回 null
     */
    public synchronized Activity getTopActivity() {
        // Cleared references are skipped but left in place.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束栈顶的 Activity
     */
    public synchronized void finishTopActivity() {
        Activity activity = getTopActivity();
        if (activity != null) {
            // Removing before finish means the later removal from onDestroy finds nothing; the
            // nested synchronized calls work because the lock is reentrant.
            removeActivity(new SoftReference<>(activity));
            activity.finish();
        }
    }

    /**
     * 结束栈中所有 cls 类的 Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        Iterator<SoftReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null) {
                it.remove();
            } else if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中所有 Activity
     */
    public synchronized void finishAllActivity() {
        // The stack is copied and cleared before finishing, so removals made as these activities
        // are destroyed find an empty stack.
        List<SoftReference<Activity>> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (SoftReference<Activity> reference : all) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
