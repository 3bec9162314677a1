/*
 * Runs one audio recording session and saves it through the presenter. On create it sets the BLE
 * machine status, plays a voice prompt and registers a BLE receiver, then after a 2 s delay checks
 * permissions and starts recording. While recording, audio goes through SCO, the volume drives the
 * wave view, a one-second interval counts the duration, and a five-second poll of the wav folder
 * size can stop the session. The session ends from the close button, a BLE end, an RxBus event or
 * the size poll, and all of these go through endRecord. onDestroy notifies the device, cancels
 * every subscription and posts an RxBus event.
 */
package com.dorraria.onemini.record

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.bleservice.BLeModel
import com.dorraria.onemini.common.PlayVoiceUtil
import com.dorraria.onemini.common.dialog.RecordSaveSucDialog
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.mtim.manager.MicrophoneStream
import com.dorraria.onemini.mtim.manager.MtManager
import com.dorraria.onemini.protocol.BleDataReceiver
import com.dorraria.onemini.record.persenter.SoundRecordingPresenter
import com.dorraria.onemini.record.widget.VoiceLineView
import com.dorraria.onemini.rxbus.RxBus
import com.dorraria.onemini.rxbus.RxEvent
import com.dorraria.onemini.rxbus.RxEventDecoConsumer
import com.dorraria.onemini.rxbus.RxEventId
import com.dorraria.onemini.utils.AudioUtils
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SoundRecordingActivity : BaseActivity<SoundRecordingActivity, SoundRecordingPresenter>(), EasyPermissions.PermissionCallbacks {

    private val bLeModel: BLeModel by lazy { BLeModel.getInstance() }
    private var mtListener: MtManager.MtListener? = null
    /**
     * Only toggled by startAnim and endAnim; nothing else in this class reads it.
     */
    private var isAniming: Boolean = false
    private var recordSubscribe: Disposable? = null
    private var endSubscribe: Disposable? = null
    private var rigisterBleReceiver: Disposable? = null
    private var errorSubscribe: Disposable? = null
    private var isVisibiltyToUser: Boolean = false
    private val TAG = "SoundRecordingActivity"
    private var timeDisposable: Disposable? = null
    /**
     * True only between startRecord and endRecord; it lets endRecord run once, however many end
     * triggers fire.
     */
    private var isBalance: Boolean = false
    /**
     * Seconds taken from the interval tick, passed to the presenter when saving.
     */
    private var duration: Int = 0
    private var monitorSubscribe: Disposable? = null
    private var mode = 0
    private var dialogDisposable: Disposable? = null

    private val mTvRecordDuration: TextView by lazy { findViewById<TextView>(R.id.tv_record_duration) }
    private val mVoicLineMode: VoiceLineView by lazy { findViewById<VoiceLineView>(R.id.voicLine_mode) }
    private val recordSaveSucDialog: RecordSaveSucDialog by lazy { RecordSaveSucDialog(this) }
    override fun createPresenter() {
        mPresenter = SoundRecordingPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on so the recording is not interrupted by the display sleeping.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_sound_recording)
        isVisibiltyToUser = true
        initData()
        // Stored so that disposeAll cancels the delayed start if the screen closes within the
        // first 2 s.
        recordSubscribe = Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> { requestStartRecord() })
        initRxbus()
    }

    private fun initRxbus() {
        errorSubscribe = RxBus.getDefault().getDecoFlowable<Int>(Int::class.java)!!.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxEventDecoConsumer<Int>(RxEventId.BLE_ERROR) {
                override fun onReceiveEvent(isUserDate: Int?) {
                    super.onReceiveEvent(isUserDate)
                    endRecord()
                }
            })
    }

    private fun initData() {
        bLeModel.setMACHINE_STATUS(2)
        val languageEntity = LanguageManager.getInstance().recordModel
        mode = languageEntity
        findViewById<ImageView>(R.id.back_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                endRecord()
            }
        })
        setPaddingSmart(this, findViewById<RelativeLayout>(R.id.retitle))
        findViewById<TextView>(R.id.tv_title).text = LanguageManager.getInstance().resource.langName
        doPlay()
        // Only the end signal from the device is handled; a start signal from it does nothing
        // here.
        rigisterBleReceiver = bLeModel.rigisterBleReceiver(object : BleDataReceiver.BleRecordReceiver {
            override fun recordStart() {

            }

            override fun recordEnd() {
                endRecord()
            }
        })
    }

    private fun doPlay() {
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getRecordNowResourcesId())
    }

    private fun endRecord() {
        // Before startRecord (permission denied or the first 2 s) the screen just closes; after a
        // previous endRecord (saved dialog showing) the trigger is ignored.
        if (!isBalance) {
            if (!recordSaveSucDialog.isShowing) finish()
            return
        }
        saveRecordVoice()
        recordSaveSucDialog.show()
        // Cleared before stopping the recorder, so a trigger that arrives during the rest of this
        // method returns at the guard.
        isBalance = false
        val path = AudioUtils.getInstance().stopRecord()
        endAnim()
        // Disposing here also removes the RxBus, BLE and size-poll triggers, so none can fire
        // again.
        disposeAll()
        // The path returned by stopRecord and the last counted duration are handed to the
        // presenter in this order.
        mPresenter.setLocalPath(path)
        mPresenter.saveRecord(duration.toLong())
    }

    private fun startRecord() {
        // Set before SCO connects; the recorder starts only in the success callback, while the
        // timer and size poll start right away either way.
        isBalance = true
        MiniUtil.startSco(object : MiniUtil.ScoCallback {
            override fun satrtSuc() {
                if (isBalance) AudioUtils.getInstance().startRecord()
            }

            override fun sartFail() {

            }
        })
        AudioUtils.getInstance().setCollectVolumeListen(object : AudioUtils.VolumeListener {
            override fun onVolume(volume: Int) {
                mVoicLineMode.setVolume(volume)
            }
        })
        startAnim()
        //此处开始计时
        startTime()
        // 开始检测空间
        startSizeMonitor()
    }

    private fun endAnim() {
        isAniming = false
    }

    private fun startTime() {
        // The interval is created only while the field is null; disposeAll does not reset it to
        // null.
        duration = 0
        if (timeDisposable == null) timeDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        // interval emits 0 after the first second, so t + 1 seconds have passed,
                        // e.g. at 5 s elapsed t is 4.
                        mTvRecordDuration.text = Utils.formatDuration(t + 1)
                        duration = (t + 1).toInt()
                    }
                })
    }

    private fun disposeAll() {
        if (timeDisposable != null && !timeDisposable!!.isDisposed) timeDisposable!!.dispose()
        if (errorSubscribe != null && !errorSubscribe!!.isDisposed) errorSubscribe!!.dispose()
        if (dialogDisposable != null && !dialogDisposable!!.isDisposed) dialogDisposable!!.dispose()
        if (monitorSubscribe != null && !monitorSubscribe!!.isDisposed) monitorSubscribe!!.dispose()
        if (endSubscribe != null && !endSubscribe!!.isDisposed) endSubscribe!!.dispose()
        if (rigisterBleReceiver != null && !rigisterBleReceiver!!.isDisposed) rigisterBleReceiver!!.dispose()
        if (recordSubscribe != null && !recordSubscribe!!.isDisposed) recordSubscribe!!.dispose()
    }

    private fun startAnim() {
        if (isAniming) {
            return
        }
        isAniming = true
    }

    private fun requestStartRecord() {
        //判断录音所需权限
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.application_authority), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            startRecord()
        }
    }

    fun showSaveRecordSuc() {
        // Public so it can be called from outside this class; after 3 s it closes the dialog if it
        // is showing and finishes the screen.
        dialogDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long?) {
                if (recordSaveSucDialog.isShowing) {
                    recordSaveSucDialog.dismiss()
                }
                finish()
            }
        })
    }

    private fun saveRecordVoice() {
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getSaveRecordVoiceResourcesId())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) startRecord()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // startRecord is not called on denial.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) AppSettingsDialog.Builder(this).build().show()
        if (perms.contains(Manifest.permission.RECORD_AUDIO)) finish()
    }

    fun startSizeMonitor() {
        // The folder size is taken as a baseline, so in the logged-in branch only growth during
        // this session is measured.
        val startFileSize = FileUtil.getTypeDirSize(File(MicrophoneStream.basePath), "wav")
        val userInfoBean = (OneApplication.getAppContext() as OneApplication).getUserInfoBean()
        val remain = userInfoBean.remain
        val isLogin = MiniUtil.checkCloudState()
        if (isLogin) {
            // The poll runs at once and then every 5 s; growth is divided by 1024 and compared
            // with remain, e.g. growth 2,048,000 gives 2000, which exceeds a remain of 1500;
            // take(1) ends the recording on the first match only.
            monitorSubscribe = Observable.interval(0, 5, TimeUnit.SECONDS).filter {
                val currentFileDirSize = FileUtil.getTypeDirSize(File(MicrophoneStream.basePath), "wav")
                val memorySize = currentFileDirSize - startFileSize
                val freeMemory = memorySize / 1024
                freeMemory > remain
            }.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    endRecord()
                }
            })
        } else {
            // Without cloud login, the whole folder size, not the growth, is passed to
            // judgeFileSize with 500, and the first true result ends the recording.
            monitorSubscribe = Observable.interval(0, 5, TimeUnit.SECONDS).filter {
                val currentFileDirSize = FileUtil.getTypeDirSize(File(MicrophoneStream.basePath), "wav")
                FileUtil.judgeFileSize(currentFileDirSize, 500)
            }.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    endRecord()
                }
            })
        }
    }

    /**
     * Teardown tells the device that recording ended and resets it, cancels all subscriptions,
     * stops a recording that is still running, marks the presenter as destroyed, and dismisses the
     * dialog so it does not outlive the window.
     */
    override fun onDestroy() {
        super.onDestroy()
        isVisibiltyToUser = false
        bLeModel.sendRecordEnd()
        BLeModel.getInstance().resetMachine()
        disposeAll()
        if (isBalance) {
            isBalance = false
            AudioUtils.getInstance().stopRecord()
        }
        mPresenter.setonDestroy(true)
        if (recordSaveSucDialog.isShowing) {
            recordSaveSucDialog.dismiss()
        }
        // Posts an RxBus event with code 4387 after teardown.
        RxBus.getDefault().post(RxEvent(true, 4387))
    }

    /**
     * Back presses are swallowed, so the screen closes only through the close button or the other
     * end triggers.
     */
    override fun onBackPressed() {

    }
}
