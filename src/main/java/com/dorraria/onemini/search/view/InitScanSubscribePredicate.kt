/*
 * RxJava filter that ignores its Long value and passes only while BleManager lists a connected
 * classic Bluetooth device.
 */
package com.dorraria.onemini.search.view

import com.clj.fastble.BleManager

import io.reactivex.functions.Predicate

internal object InitScanSubscribePredicate : Predicate<Long> {
        @Throws(Exception::class)
        override fun test(it: Long): Boolean {
            return BleManager.getInstance().connectedClassicsBth.isEmpty().not()
        }
    }
