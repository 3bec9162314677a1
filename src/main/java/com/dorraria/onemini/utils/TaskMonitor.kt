/*
 * Polls a condition once per second and reports through a callback whether it turned true before
 * the polls ran out.
 */
package com.dorraria.onemini.utils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object TaskMonitor {
    /**
     * 查询操作是否成功
     * @param count 最多查询次数 单位(秒)
     * @param isOperation 返回true表示操作已执行
     * @param action 操作是否完成  true 是完成 false 是超时
     */
    @JvmStatic
    fun queryOptionIsFinish(count: Long, isOperation: () -> Boolean, action: (Boolean) -> Unit) = Observable.intervalRange(0,
            count, 0, 1000, TimeUnit.MILLISECONDS)
            .filter {
                // The first check runs immediately; with count 3, a condition true at the third
                // tick reports true at about 2 s.
                isOperation.invoke()
            }
            .defaultIfEmpty(-1)
            .take(1)
            .subscribe {
                //filter中没有值时发出-1，表示超时
                if (it != null && it == -1L) {    //超时
                    // defaultIfEmpty emits -1 only when no tick passed the filter, which means
                    // timeout.
                    action.invoke(false)
                } else {   //完成
                    action.invoke(true)
                }

            }

    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed)
            disposable.dispose()
    }
}
