/*
 * Adds fragments to a container and switches which one is visible, each change in a single
 * transaction, with every fragment tagged by its class name. Every commit uses
 * commitAllowingStateLoss, so it does not throw after the activity's state is saved, but that
 * change can be lost if the state is later restored.
 */
package com.dorraria.onemini.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 的添加与显示切换
 */
public class FragmentUtils {

    /**
     * 把 fragment 加入容器 containerId 并显示
     */
    public static void add(FragmentManager fm, Fragment fragment, int containerId) {
        // The tag is the class name, so two instances of one class in the same manager get the
        // same tag.
        fm.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 把一组 fragment 都加入容器 containerId，只显示第 showIndex 个，其余隐藏
     */
    public static <T extends Fragment> void add(FragmentManager fm, T[] fragments, int containerId, int showIndex) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // Null slots are skipped but keep their index, so showIndex still counts them.
            if (fragment == null) {
                continue;
            }
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showIndex) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示第 showIndex 个 fragment，隐藏其余的（它们须已加入同一个 FragmentManager）
     */
    public static void showHide(int showIndex, Fragment... fragments) {
        // The manager comes from the shown fragment. If that fragment is not attached, nothing
        // changes; a showIndex out of range throws.
        Fragment show = fragments[showIndex];
        FragmentManager fm = show.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (fragment == null) {
                continue;
            }
            if (i == showIndex) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
