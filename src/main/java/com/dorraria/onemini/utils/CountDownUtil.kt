/*
 * Runs RxJava timers that deliver their ticks on the Android main thread: a one-second countdown,
 * plus counters ticking every second or every tenth of a second. Each timer's Disposable is kept
 * in a field so that a later start or stop call can cancel it, and the countdown is stopped
 * separately from the two counters.
 */
package com.dorraria.onemini.utils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CountDownUtil {

	private var timeSubscribe: Disposable? = null
	private var timeSubscribe2: Disposable? = null

	private var subscribe: Disposable? = null

	/**
	 * 倒计时方法
	 */
	fun startCountDown(countTime: Long, function: (curCountTime: Int, completeState: Boolean) -> Unit) {
		// Cancels any countdown still running, so only one countdown sends callbacks at a time.
		if (subscribe != null && !subscribe!!.isDisposed) {
			subscribe!!.dispose()
		}
		// intervalRange emits 0 to countTime-1 at one-second steps, starting at once; for
		// countTime 3 the callback receives 3, 2, 1 and then (0, true).
		subscribe = Flowable.intervalRange(0, countTime, 0, 1, TimeUnit.SECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext {
				function.invoke((countTime - it).toInt(), false)
			}
			.doOnComplete {
				function.invoke(0, true)
			}.subscribe()
	}

	fun stopCountDowun() {
		if (subscribe != null && !subscribe!!.isDisposed) {
			subscribe!!.dispose()
		}
	}

	/**
	 * 计时器，每1秒回调一次
	 */
	fun startTime(time: (tick: Long) -> Unit) {
		timeSubscribe =
			Observable.interval(0, 1, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { time(it) }
	}

	/**
	 * 计时器，每0.1秒回调一次
	 */
	fun startTime2(time: (tick: Long) -> Unit) {
		timeSubscribe2 =
			Observable.interval(0, 100, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { time(it) }
	}

	/**
	 * Stops both counters but leaves a running countdown untouched.
	 */
	fun stopTime() {
		timeSubscribe?.let {
			if (!it.isDisposed)
				it.dispose()
		}
		timeSubscribe2?.let {
			if (!it.isDisposed)
				it.dispose()
		}
	}

}
