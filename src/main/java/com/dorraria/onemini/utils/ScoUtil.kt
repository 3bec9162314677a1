/*
 * Turns on Bluetooth SCO audio routing through the platform AudioManager and reports the outcome
 * once through a callback. startSco switches to communication mode. It reports true at once if SCO
 * is already on, and reports false if an earlier attempt is still pending, as tracked by the
 * shared scoOpreation flag. Otherwise it registers a receiver for SCO state broadcasts and calls
 * startBluetoothSco on a new thread. The receiver either reports success on a connected state or
 * starts a five-second timer that reports failure, and both outcomes clear the flag and unregister
 * the receiver.
 */
package com.dorraria.onemini.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.dorraria.onemini.OneApplication
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ScoUtil {
    companion object {
        const val TAG = "ScoUtil"
        /**
         * Kotlin initializes the holder object on first access, so the single instance is built
         * when instance is first read.
         */
        val instance: ScoUtil = SingletonHolder.holder
    }

    /**
     * Needs OneApplication.mApplication set before the first access, since casting a null service
     * to AudioManager throws.
     */
    var mAudioManager: AudioManager =
            OneApplication.mApplication?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * True only while an attempt waits for broadcasts; cleared on success, on timeout failure, or
     * when SCO is already on.
     */
    var scoOpreation = false   //标志着是否进行开启蓝牙opreation

    private object SingletonHolder {
        val holder = ScoUtil()
    }

    fun startSco(suc: (Boolean) -> Unit = {}) {

        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
        if (mAudioManager.isBluetoothScoOn) { //当前已经开启蓝牙了
            LogUtils.e("开启成功的回调")
            scoOpreation = false
            suc.invoke(true)

            return
        }

        // A call made while another attempt is pending gets false immediately, and its callback is
        // not kept for the later outcome.
        if (scoOpreation) {
            LogUtils.e("我直接return了")
            suc.invoke(false)

            return
        }

        scoOpreation = true

        val filter = IntentFilter()
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        val receiver = object : BroadcastReceiver() {
            // Holds the pending failure timer so a later state broadcast can restart it and
            // success can cancel it.
            var subscribe: Disposable? = null

            override fun onReceive(context: Context, intent: Intent) {
                val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                intent.action?.let { LogUtils.e(it) }
                LogUtils.e("蓝牙状态是：$state")
                when {
                    AudioManager.SCO_AUDIO_STATE_CONNECTED == state -> {

                        mAudioManager.setBluetoothScoOn(true)
                        LogUtils.i(TAG, "开启sco成功")
                        scoOpreation = false
                        suc.invoke(true)

                        unDispose()
                    }
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED == state -> {
                        LogUtils.i(TAG, "开启sco$state")
                        // A disconnected state does not fail at once; it restarts the five-second
                        // window, so a connected broadcast inside it still succeeds.
                        failAfterTimeout()
                    }
                    AudioManager.SCO_AUDIO_STATE_ERROR == state -> {
                        // Retries the start 10 ms later on the main thread and also starts the
                        // failure window.
                        Observable.timer(10, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
                                    mAudioManager.startBluetoothSco()
                                }

                        failAfterTimeout()
                    }
                }
            }

            /** Reports failure if no connected state comes within five seconds. */
            internal fun failAfterTimeout() {
                // Cancelling the previous timer means only the latest broadcast's window counts:
                // an error at 0 s and a disconnect at 3 s give failure at 8 s if no connect
                // arrives.
                if (subscribe != null && !subscribe!!.isDisposed)
                    subscribe!!.dispose()

                subscribe = Observable.timer(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            scoOpreation = false
                            suc.invoke(false)

                            unDispose()
                        }
            }

            // Unregistering after the outcome stops later broadcasts from invoking the callback
            // again.
            internal fun unDispose() {
                OneApplication.mApplication!!.unregisterReceiver(this)
                if (subscribe != null && !subscribe!!.isDisposed)
                    subscribe!!.dispose()
            }
        }

        //注册广播,监听蓝牙sco状态变化
        OneApplication.mApplication?.registerReceiver(receiver, filter)


        //在新线程中调用打开蓝牙sco
        try {
            LogUtils.i(TAG, "startBluetoothSco")
            // startBluetoothSco runs on a new thread; the emitted value only completes the chain
            // and is ignored.
            Observable.create(ObservableOnSubscribe<String> {
                mAudioManager.startBluetoothSco()
                it.onNext("")
                it.onComplete()
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.i(TAG, "catch${e.message}")
        }
    }


    /**
     * The callback gets true whether or not SCO was on.
     */
    fun stopSco(suc: (Boolean) -> Unit = {}) {
        if (mAudioManager.isBluetoothScoOn) {
            mAudioManager.setBluetoothScoOn(false)
            mAudioManager.stopBluetoothSco()
        }
        suc.invoke(true)
    }
}
