/*
 * Runs a full-screen screen that finds a Bluetooth device, connects to it and shows each
 * connection state. On create it binds the views, picks a display mode from the "mode" extra or
 * from the BleHelper connection state, and decides from classic Bluetooth state whether to start a
 * BLE scan or ask the user to open Bluetooth settings. The scan path checks runtime permissions,
 * then location services, and then calls BleHelper. Status changes arrive from FullPersenter's
 * listener, the IBleConnectAnimView callbacks and two RxBus streams, and all of them end in
 * setDialogMode. After a success it opens the home page and finishes.
 */
package com.dorraria.onemini.search.view

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.clj.fastble.BleManager
import com.dorraria.onemini.common.constant.PermissionConstants
import com.kongzue.dialog.v2.SelectDialog
import com.dorraria.onemini.HomeActivity
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.bleservice.BleConnectionCallback
import com.dorraria.onemini.bleservice.BleHelper
import com.dorraria.onemini.bleservice.BleReceiver
import com.dorraria.onemini.bleservice.IBleConnectAnimView
import com.dorraria.onemini.common.dialog.BthSettingDialog
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.mtim.widget.spreadView
import com.dorraria.onemini.rxbus.RxBus
import com.dorraria.onemini.rxbus.RxEventDecoConsumer
import com.dorraria.onemini.rxbus.RxEventId
import com.dorraria.onemini.search.persenter.FullPersenter
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.SystemUtil
import com.dorraria.onemini.utils.ToastUtil
import com.dorraria.onemini.utils.qmuiutils.QMUIStatusBarHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements IBleConnectAnimView so the BLE layer can push scanning, connecting and result states
 * here, and PermissionCallbacks so EasyPermissions can report permission results.
 */
class FullActivity : BaseActivity<FullActivity, FullPersenter>(), IBleConnectAnimView, EasyPermissions.PermissionCallbacks {

    var lottie_view: ImageView? = null
    var tv_jump: TextView? = null
    var tv_one: TextView? = null
    /**
     * Subscription to Int RxBus events that use code 4391; it is disposed in onDestroy.
     */
    private var subClassicStatus: Disposable? = null
    /**
     * Subscription to String RxBus events that use code 4390; it is disposed in onDestroy.
     */
    private var subClassicsPare: Disposable? = null
    private var search_iv: TextView? = null
    private var tips_tv_two: TextView? = null
    private var spreadview: spreadView? = null
    private var tv_bottom_one: TextView? = null
    private var tv_bottom_two: TextView? = null
    private var tv_cannot_connect: TextView? = null
    /**
     * The settings prompt currently shown. Keeping it lets showGoToBluthSetting avoid opening a
     * second one, and lets onResume and the RxBus handler dismiss it.
     */
    private var bthSettingDialog: BthSettingDialog? = null

    /**
     * Pending delayed scan request. requestScanBleDelay replaces it, so at most one request waits
     * at a time.
     */
    private var subscribe: Disposable? = null

    /**
     * Polling that waits for a classic connection in initScan; it is disposed in onDestroy.
     */
    private var pollDis: Disposable? = null

    /**
     * Left empty because the presenter is always reached through FullPersenter.instance.
     */
    override fun createPresenter() {

    }

    /**
     * initView must run before initData, because initData calls setDialogMode, which dereferences
     * tv_cannot_connect with !! and would throw if the views were not bound yet.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_full)

        // QMUI
        QMUIStatusBarHelper.translucent(window)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        initView()
        initData()
        initScan()
        intRxBus()
    }

    /**
     * Example: Bluetooth on with exactly one connected classic device sets isPare, records that
     * device and requests a scan at once. Zero devices with isPare false, or two or more devices,
     * lead to the settings prompt instead.
     */
    private fun initScan() {
        if (!BleManager.getInstance().isBlueEnable) {
            showGoToBluthSetting()
            return
        }
        if (BleManager.getInstance().connectedClassicsBth.size == 0) {
            // isPare is already set but no classic connection is listed yet, so the code waits for
            // one.
            if (BleReceiver.isPare) {
                // poll up to five times; -1 is emitted when nothing passed the filter
                pollDis = Observable.intervalRange(1, 5, 0, 1000, TimeUnit.MILLISECONDS)
                        .filter(InitScanSubscribePredicate)
                        .take(1)
                        .defaultIfEmpty(-1L)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // intervalRange emits 1 to 5 at 0, 1, 2, 3 and 4 seconds, so -1 can
                            // only come from defaultIfEmpty, after about four seconds with no
                            // classic connection listed.
                            if (it != -1L) {
                                BleReceiver.currentConnectedBth = BleManager.getInstance().connectedClassicsBth[0]
                                requestScanBleDelay(0)
                            } else {
                                showGoToBluthSetting()
                            }
                        }
            } else {
                showGoToBluthSetting()
            }
        } else if (BleManager.getInstance().connectedClassicsBth.size == 1) {
            // A single connected classic device is taken as the paired one without waiting.
            BleReceiver.isPare = true
            BleReceiver.currentConnectedBth = BleManager.getInstance().connectedClassicsBth[0]
            requestScanBleDelay(0)
        } else {
            showGoToBluthSetting()
        }
    }

    /**
     * time is in seconds. Any earlier timer is disposed first, and the timer disposes itself after
     * it fires.
     */
    private fun requestScanBleDelay(time: Long) {
        subscribe?.let {
            if (!it.isDisposed) it.dispose()
        }
        subscribe = Observable.timer(time, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requestScanBLe()
                    subscribe!!.dispose()
                }
    }

    private fun showGoToBluthSetting() {
        // Both guards return early. Because the prompt is never shown while isPare is true, the
        // calls from initScan in that state show nothing.
        if (bthSettingDialog?.isShowing == true) return
        if (BleReceiver.isPare) return

        bthSettingDialog = BthSettingDialog(this@FullActivity, View.OnClickListener {
            // This action string opens the system Bluetooth settings screen.
            val intent = Intent("android.settings.BLUETOOTH_SETTINGS")
            startActivity(intent)
        })
        bthSettingDialog!!.show()

    }


    /**
     * Does nothing when no dialog has been created yet.
     */
    private fun hideGoToBluthSetting() {
        bthSettingDialog?.dismiss()
    }

    /**
     * All four permissions must be held. If any is missing, they are requested with code 0, and
     * onPermissionsGranted comes back here to check all four again.
     */
    private fun requestScanBLe() {
        if (!(EasyPermissions.hasPermissions(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION))) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.application_authority),
                    0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
        } else {
            scanLeDevice()
        }
    }

    /**
     * The scan starts only when location services are on; otherwise a dialog offers the location
     * settings.
     */
    private fun scanLeDevice() {
        // BLE scanning needs location services switched on
        if (!SystemUtil.isOPen(OneApplication.getAppContext())) {
            // The settings button opens the location settings with request code 100; the cancel
            // button does nothing.
            SelectDialog.show(this, getString(R.string.connect_bluetooth), getString(R.string.open_location), getString(R.string.setting), { _, _ ->
                val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                startActivityForResult(intent, PermissionConstants.RC_GPS)
            }, getString(R.string.cancel), { _, _ -> })
        } else {
            BleHelper.getInstance().startScanDevice(null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After returning from the location settings, the location check runs again. If location
        // is still off, the dialog appears again.
        if (requestCode == PermissionConstants.RC_GPS) scanLeDevice()
    }

    /**
     * Timer that leaves for the home page after a success. reset and the Bluetooth-off handler
     * dispose it so that this navigation is cancelled.
     */
    private var exitDis: Disposable? = null
    private fun reset() {
        if (null != exitDis && !exitDis!!.isDisposed) {
            exitDis!!.dispose()
        }
    }

    /**
     * A mode of -1 means the mode is derived from BleHelper: NONE and SCANNING give 0,
     * DEVICE_CONNECTING gives 1, DEVICE_CONNECTED gives 3 and SERVICE_CONNECTED gives 4. Mode 4
     * matches no branch in setDialogMode, so the inflated layout is left as it is.
     */
    private fun initData() {
        reset()
        // Stays true while this screen exists; onDestroy sets it back to false.
        FullPersenter.instance.setCreate(true)
        var mode = intent.getIntExtra("mode", -1)
        if (mode == -1) {
            mode =
                    when (BleHelper.getInstance().connectionState) {
                        BleConnectionCallback.ConnectionState.NONE,
                        BleConnectionCallback.ConnectionState.SCANNING ->
                            0

                        BleConnectionCallback.ConnectionState.DEVICE_CONNECTING ->
                            1

                        BleConnectionCallback.ConnectionState.DEVICE_CONNECTED ->
                            3
                        BleConnectionCallback.ConnectionState.SERVICE_CONNECTED ->
                            4
                    }
        }
        setDialogMode(
                mode
        )
        // Every status int the presenter reports goes straight into setDialogMode, so presenter
        // status values share that method's mode numbering.
        FullPersenter.instance.setStatusChangeListener(object : FullPersenter.StatusChangeListener {
            override fun statuschange(status: Int) {
                setDialogMode(status)
            }
        })

    }

    /**
     * Returning with isPare set, for example from the Bluetooth settings, closes the prompt.
     */
    override fun onResume() {
        super.onResume()
        if (BleReceiver.isPare) {
            hideGoToBluthSetting()
        }
    }

    private fun initView() {
        // The click handlers below set this flag to true again.
        BaseActivity.isShowHomeConnection = true
        lottie_view = findViewById(R.id.lottie_view)
        spreadview = findViewById(R.id.spreadview)
        search_iv = findViewById(R.id.search_iv)
        tv_jump = findViewById(R.id.tv_jump)
        tv_one = findViewById(R.id.tv_one)
        tips_tv_two = findViewById(R.id.tips_tv_two)
        tv_bottom_one = findViewById(R.id.tv_bottom_one)
        tv_bottom_two = findViewById(R.id.tv_bottom_two)
        tv_cannot_connect = findViewById(R.id.tv_cannot_connect)

        // Builds the agreement page URL from the "#/agreement" fragment and an empty parameter
        // map, then opens it in CommonWebActivity.
        findViewById<TextView>(R.id.privacyAgreement).setOnClickListener {
            val map: MutableMap<String, String> = HashMap()
            val integrative_query = "#/agreement"
            CommonWebActivity.goWebActivity(MiniUtil.formatUrl(this, integrative_query, map, true), this)
        }
        // The skip action goes to the home page and closes this screen.
        tv_jump?.setOnClickListener {
            HomeActivity.enterMainPage(this)
            finish()
            BaseActivity.isShowHomeConnection = true
        }
        // Opens the "#/faq?" web page, built with the same formatUrl call as the agreement link.
        tv_cannot_connect?.setOnClickListener {
            BaseActivity.isShowHomeConnection = true
            val map: MutableMap<String, String> = HashMap(16)
            val integrative_query = "#/faq?"
            val url = MiniUtil.formatUrl(this@FullActivity, integrative_query, map, true)
            LogUtils.i("\u70b9\u51fb\u94fe\u63a5\u4e0d\u4e86****" + url)
            CommonWebActivity.goWebActivity(url, this@FullActivity)
        }
    }

    /**
     * Subscribes to two RxBus streams on the main thread: String events with code 4390 and Int
     * events with code 4391.
     */
    private fun intRxBus() {
        val flowable = RxBus.getDefault().getDecoFlowable(String::class.java)
        this.subClassicsPare = flowable!!.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxEventDecoConsumer<String>(4390) {
                    override fun onReceiveEvent(isUserDate: String?) {
                        super.onReceiveEvent(isUserDate)
                        // An empty string shows the settings prompt. Otherwise the prompt is
                        // hidden, and a scan is requested unless the string equals BleHelper's
                        // currentDeviceAddress exactly; with ignoreCase false, the comparison is
                        // case-sensitive.
                        when (TextUtils.isEmpty(isUserDate)) {
                            true -> showGoToBluthSetting()
                            else -> {
                                hideGoToBluthSetting()
                                if (isUserDate.equals(BleHelper.getInstance().currentDeviceAddress, false)) return
                                requestScanBLe()
                            }
                        }
                    }
                })
        val flowableStatus = RxBus.getDefault().getDecoFlowable(Int::class.java)
        this.subClassicStatus = flowableStatus!!.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxEventDecoConsumer<Int>(RxEventId.BLUETOOTH_OFF_ON) {
                    override fun onReceiveEvent(isUserDate: Int?) {
                        super.onReceiveEvent(isUserDate)
                        // Only BluetoothAdapter.STATE_OFF is handled.
                        // BluetoothProfile.STATE_DISCONNECTED equals 0, so the screen returns to
                        // the searching view, and any pending home-page timer is cancelled.
                        if (isUserDate!! == BluetoothAdapter.STATE_OFF) {
                            showGoToBluthSetting()
                            setDialogMode(BluetoothProfile.STATE_DISCONNECTED)
                            if (exitDis != null && !exitDis!!.isDisposed) {
                                exitDis!!.dispose()
                            }
                        }
                    }
                })
    }

    /*
    * @mode
    * 0: searching
    * 1: connecting
    * 2: connection failed
    * 3: connected
    * */
    fun setDialogMode(mode: Int) {
        // Mode 2 means the connection failed and mode 3 means it succeeded. Any other value, such
        // as 4, changes nothing. Every handled branch dereferences tv_cannot_connect with !!, so
        // the views must be bound first.
        when (mode) {
            0 -> {
                tv_cannot_connect!!.visibility = View.VISIBLE
                tv_bottom_one?.visibility = View.GONE
                tv_bottom_two?.visibility = View.GONE
                search_iv?.visibility = View.VISIBLE
                tv_one?.visibility = View.VISIBLE
                lottie_view?.setBackgroundResource(R.drawable.full_dialog_bg)
                lottie_view?.setImageResource(R.drawable.big_bluetooth_icon)
                spreadview?.visibility = View.VISIBLE
                search_iv?.text =
                        getString(R.string.tv_in_search)
            }
            1 -> {
                tv_cannot_connect!!.visibility = View.VISIBLE
                tv_bottom_one?.visibility = View.GONE
                tv_bottom_two?.visibility = View.GONE
                search_iv?.visibility = View.VISIBLE
                tv_one?.visibility = View.VISIBLE
                lottie_view?.setBackgroundResource(R.drawable.full_dialog_bg)
                lottie_view?.setImageResource(R.drawable.big_bluetooth_icon)
                spreadview?.visibility = View.VISIBLE
                search_iv?.text = getString(R.string.connecting_one)
            }
            // The failure view hides the spreading animation and the search texts, and shows the
            // failure image and message.
            2 -> {
                tv_cannot_connect!!.visibility = View.VISIBLE
                tv_bottom_one?.visibility = View.VISIBLE
                tv_bottom_two?.visibility = View.VISIBLE
                search_iv?.visibility = View.GONE
                tv_one?.visibility = View.GONE
                tips_tv_two?.visibility = View.GONE
                tv_bottom_two?.text = getString(R.string.connectfail_one)
                lottie_view?.setBackgroundResource(R.color.white)
                lottie_view?.setImageResource(R.drawable.connection_failed)

                spreadview?.visibility = View.INVISIBLE
            }
            3 -> {
                tv_cannot_connect!!.visibility = View.GONE
                tv_bottom_one?.visibility = View.VISIBLE
                tv_bottom_two?.visibility = View.VISIBLE
                search_iv?.visibility = View.GONE
                tv_one?.visibility = View.GONE
                tips_tv_two?.visibility = View.GONE

                tv_bottom_two?.text = getString(R.string.connectsuc_one)
                lottie_view?.setBackgroundResource(R.color.white)
                lottie_view?.setImageResource(R.drawable.connection_suc)

                spreadview?.visibility = View.INVISIBLE
                LogUtils.e("BleReceiver", "\u6211\u8fde\u63a5Ble\u6210\u529f")
                // The first check comes after one second and repeats every second. Navigation
                // waits until this window has focus, so it does not happen while another window,
                // such as a dialog, holds focus. It then runs only once, because of take(1).
                exitDis = Observable.interval(1, 1, TimeUnit.SECONDS)
                        .filter { hasWindowFocus() }
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            HomeActivity.enterMainPage(this)
                            finish()
                        }
            }
        }
    }


    /**
     * Connection callbacks map to modes: scanning is 0, connecting is 1, success is 3 and failure
     * is 2.
     */
    override fun showScaning() {
        setDialogMode(0)
    }

    override fun showConnectingAnim() {
        setDialogMode(1)
    }

    override fun showConnectSuc() {
        setDialogMode(3)
    }

    /**
     * A lost connection shows the Bluetooth settings prompt and does not change the mode.
     */
    override fun showConnectMiss() {
        showGoToBluthSetting()
    }

    override fun showConnectFail(error: Int) {
        setDialogMode(2)
    }

    /**
     * Left empty, so this screen shows no disconnect float view.
     */
    override fun showBleDisconnectFloatView(isShow: Boolean, state: BleConnectionCallback.ConnectionState?, des: String?) {

    }


    /**
     * super is not called, so the back key does nothing. The screen is left only through the skip
     * action or after a success.
     */
    override fun onBackPressed() {

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The permission is granted
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checks all four permissions again. A partial grant does nothing more, and a full grant
        // moves on to the location check.
        if (EasyPermissions.hasPermissions(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
            scanLeDevice()
        }
    }


    /**
     * The permission is denied
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A toast appears only when a permission is permanently denied; in every case, no scan
        // starts.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ToastUtil.showMessage(getString(R.string.deny_authority))
        }
    }

    /**
     * Disposes the two RxBus subscriptions, the polling and the home-page timer, and clears the
     * presenter's isCreate flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        FullPersenter.instance.setCreate(false)
        pollDis?.dispose()
        reset()
        if (subClassicsPare != null && !subClassicsPare?.isDisposed!!) {
            subClassicsPare?.dispose()
        }
        if (subClassicStatus != null && !subClassicStatus!!.isDisposed) {
            subClassicStatus!!.dispose()
        }
    }


    companion object {

        /**
         * Passes -1, so initData derives the mode from the current BleHelper connection state.
         */
        @JvmStatic
        fun goSearchBth(context: Context) {
            val intent = Intent(context, FullActivity::class.java)
            intent.putExtra("mode", -1)
            context.startActivity(intent)
        }

        @JvmStatic
        fun goConnectBtn(context: Context) {
            val intent = Intent(context, FullActivity::class.java)
            intent.putExtra("mode", 1)
            context.startActivity(intent)
        }
    }

}
