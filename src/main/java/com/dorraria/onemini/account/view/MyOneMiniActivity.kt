/*
 * Shows the device's stored battery level, a name line with a version code and the saved serial
 * number, and drives a firmware update. On creation it asks the presenter to check for updates,
 * and the results come back through showUpdateInfoSuc, showUpgradeDialog and showError. Confirming
 * the upgrade dialog downloads the firmware files over HTTP and counts the finished downloads.
 * Once all are in, it posts message 3 to MyHttpDLHandler, which broadcasts an "Ota_Start" intent
 * with the local file paths. The chosen firmware record and the download folder live in the
 * companion object, so the handler reads the same record the download used.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr
import com.lorvevel.android.lib.ota.logger.LorvevelOtaLog
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.RootConfig
import com.dorraria.onemini.account.bean.QueryFirmwarebean
import com.dorraria.onemini.account.presenter.MyOneMiniPresenter
import com.dorraria.onemini.bleservice.BLeModel
import com.dorraria.onemini.bleservice.BleConnectionCallback
import com.dorraria.onemini.bleservice.BleHelper
import com.dorraria.onemini.common.bean.AppUpdateBean
import com.dorraria.onemini.common.dialog.TipsDialog
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.http.utils.OKFileCallBack
import com.te.iol8.telibrary.data.http.OkHttpUtils
import com.dorraria.onemini.ota.download.Download_Ota_File
import com.dorraria.onemini.ota.wodget.BatteryView
import com.dorraria.onemini.splash.CheckUpdatePresenter
import com.dorraria.onemini.utils.DeviceInfo
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.PreferenceHelper
import com.dorraria.onemini.utils.SystemUtil
import com.dorraria.onemini.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

class MyOneMiniActivity : BaseActivity<MyOneMiniActivity, MyOneMiniPresenter>() {


    val TAG = "MyOneMiniActivity"


    private val mCheckUpdatePresenter: CheckUpdatePresenter by lazy { CheckUpdatePresenter(this) }

    private val mBatteryView: BatteryView by lazy { findViewById<BatteryView>(R.id.batteryview) }
    private val powerTextView: TextView by lazy { findViewById<TextView>(R.id.power_tv) }
    private val miniNameTextView: TextView by lazy { findViewById<TextView>(R.id.mini_name) }
    private val mIserialNumber: TextView by lazy { findViewById<TextView>(R.id.serial_number) }
    /**
     * Last battery percentage read from preferences; 0 until the timer fires or when nothing is
     * stored.
     */
    private var mPower = 0
    private var powerSubscribe: Disposable? = null
    /**
     * Incremented on each successful download and reset to 0 on any failure or once it reaches
     * firmwareTotal, so a later attempt counts from zero again.
     */
    private var firmwareQuantity = 0//下载固件的数量
    private var firmwareTotal = 0//要下载的固件数量

    /**
     * Nothing assigns these after initialization, so every Ota_Start broadcast carries 0 for
     * EXTRA_OTA_TYPE and EXTRA_OTA_CHANNEL.
     */
    private var mOtaType = 0
    private var mOtaChannel = 0

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity;
     * the message codes it handles are listed on MyHttpDLHandler.
     */
    private val httpDLHandler = MyHttpDLHandler(this)
    private val mOtaUIReceiver = OtaUiReceiver(this)
    /**
     * One dialog serves both the upgrade prompt and the download state; its mode is switched
     * rather than a new dialog being created.
     */
    val mOtaDialog: TipsDialog by lazy { TipsDialog.Builder(this).create() }

    override fun createPresenter() {
        mPresenter = MyOneMiniPresenter()
    }

    /**
     * initView requests the power reading before initRxBus schedules the delayed read, and the
     * receiver is registered before checkUp starts the update check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myonemini)
        setTitle(R.string.my_onemini)
        initView()
        initRxBus()
        registerIntentFilters()
        needClick()
        mPresenter.setIsDestroy(false)
    }

    private fun needClick() {
        val bundle = intent.getBundleExtra("bundle")
        mPresenter.checkUp()
    }

    private fun initRxBus() {
        // Emits once after one second, then reads the stored percentage on the main thread and
        // shows it, so a stored 80 becomes "80%". The subscription is disposed in onDestroy so the
        // callback does not reach the views afterwards.
        powerSubscribe = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(aLong: Long?) {
                        mPower = PreferenceHelper.readInt(OneApplication.mApplication, "sp_app_config", "equipment_power", 0)
                        mPower?.let {
                            mBatteryView.setPower(mPower)
                            powerTextView.text = "$mPower%"
                        }

                    }
                })
    }

    /**
     * OtaUiReceiver handles these OTA progress, alert and disconnect actions; the registration is
     * undone by unregisterReceiver in onDestroy.
     */
    private fun registerIntentFilters() {
        val filter = IntentFilter()
        /* OTA Broadcast intents */
        filter.addAction("Ota_Is_Pass")
        filter.addAction("Ota_Update_Progress_Bar")
        filter.addAction("Ota_Start_Apply_Ui")
        filter.addAction("OTA_START_ALERT_UI")
        filter.addAction("OTA_ALERT_INVALID_OEM")
        filter.addAction("OTA_CURRENT_STAGE")
        filter.addAction("OTA_NOTIFY_MSG")
        filter.addAction("ACTION_SPP_DISCONNECTED")
        filter.addAction("ACTION_FOLLOWER_DISCONNECTED")

        registerReceiver(mOtaUIReceiver, filter)// Android 注册广播
    }

    private fun initView() {
        BLeModel.getInstance().sendGetPower()
        mBatteryView.setColor(R.color.white)
        miniNameTextView.text = "ONE Mini V" + DeviceInfo.getVersionCode(this)
        var mac = PreferenceHelper.readString(OneApplication.mApplication, "sp_app_config", "bluetooth_mac", "")
        mIserialNumber.text = getString(R.string.serial_number) + ":" + mac
    }

    private fun getDownloadOtaFile(): Download_Ota_File {
        return Download_Ota_File(httpDLHandler, this@MyOneMiniActivity);
    }


    /**
     * 升级按钮点击事件↓↓↓↓↓
     */
    private fun onOtaClick() {

        // Stops before any download when the OTA service is not running or there is no BLE
        // connection, closing the dialog and asking the user to connect.
        if (!SystemUtil.isServiceWork(this,
                        "com.dorraria.onemini.ota.ConnService") || BleConnectionCallback.ConnectionState.NONE == BleHelper.getInstance().connectionState) {
            mOtaDialog.dismiss()
            val text = getString(R.string.connect_onemini)
            val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // The boot code URL goes in before the internal one, and either may be absent, so the list
        // holds zero, one or two entries and firmwareTotal matches that count. With zero entries
        // nothing downloads and no broadcast follows.
        val listUrl = ArrayList<String>()
        mQueryFirmwarebean?.bootCodeDownloadURL?.let {
            listUrl.add(it)
        }
        mQueryFirmwarebean?.internalDownloadURL?.let {
            listUrl.add(it)
        }

        firmwareTotal = listUrl.size
        listUrl.forEach {
            //设置固件正在下载
            mOtaDialog.setDialogMode(2)
            // This path must equal the one sendLocalBroadcast rebuilds from the same URL, because
            // that broadcast points the OTA flow at these files.
            var filePath = "$basePath/${FileUtil.getFileName(it)}"
            FileUtil.createFile(basePath, FileUtil.getFileName(it))
            // Each success is posted to the UI thread before downloadFirmwareSuc updates the
            // shared counter.
            OkHttpUtils.getOkHttp().fileDownGet(it, null, filePath, object : OKFileCallBack {
                override fun success() {
                    LogUtils.i(TAG, "下载文件成功")
                    //下载成功
                    runOnUiThread { downloadFirmwareSuc() }
                }

                override fun progress(pro: Int) {

                }

                override fun fail() {
                    //下载失败
                    downloadFirmwareFail()
                }
            })
        }
    }

    /**
     * Resets the counter so a retry starts at 0, and closes the dialog.
     */
    private fun downloadFirmwareFail() {
        firmwareQuantity = 0
        mOtaDialog.dismiss()
        ToastUtil.showMessage(resources.getString(R.string.firmwarefail))
    }


    /**
     * Starts the update only when every download is done. With two URLs, the first success sets
     * the count to 1 and returns; the second sets it to 2, which reaches firmwareTotal, resets it
     * to 0 and posts message 3.
     */
    private fun downloadFirmwareSuc() {
        firmwareQuantity++
        if (firmwareQuantity >= firmwareTotal) {
            LogUtils.i(TAG, "执行升级逻辑")
            firmwareQuantity = 0

            val logsDir = File(LorvevelOtaLog.AARIKA_OCCURS)
            if (!logsDir.exists()) {
                logsDir.mkdirs()
            }

            logsDir.delete()

            // Marks the start of a new run in the OTA log before the handler logs the download
            // pass.
            LorvevelOtaLog.LogToFile("*************************************\n")
            LorvevelOtaLog.LogToFile("OTA start\n")
            LorvevelOtaLog.LogToFile("-----DOWNLOAD FW FROM SERVER START-----\n")

            httpDLHandler.obtainMessage(3).sendToTarget()
        }
    }

    private fun updateProgressbar() {
    }

    /**
     * Stores the record in the companion object so the handler can later build file paths from it.
     * Mode 0 is chosen when both boot code versions are at or below the stored firmware_version,
     * otherwise mode 1: with 5 stored, versions 5 and 3 give 0, and versions 6 and 3 give 1.
     */
    fun showUpgradeDialog(upgradeBean: QueryFirmwarebean?) {
        mQueryFirmwarebean = upgradeBean
        var addr = PreferenceHelper.readInt(OneApplication.mApplication, "sp_app_config", "firmware_version", 0)

        if (Integer.parseInt(mQueryFirmwarebean?.bootCodeCurrentVersion) <= addr
                && Integer.parseInt(mQueryFirmwarebean?.bootCodeAdaptertVersion) <= addr) {
            mOtaDialog.setDialogMode(0)
        } else {
            mOtaDialog.setDialogMode(1)
        }
        // The OK button starts the download through onOtaClick.
        mOtaDialog.setBtnOkListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //开始升级
                onOtaClick()
            }
        })
        mOtaDialog.show()
    }

    /**
     * Shows the app update dialog only when this app's version code is below adapterVersion, for
     * example 10 against 12. Otherwise, including 10 against 8, it queries the firmware instead.
     */
    fun showUpdateInfoSuc(bean: AppUpdateBean?) {
        if (DeviceInfo.getVersionCode(this) < Integer.parseInt(bean?.adapterVersion)) {
            if (bean != null) {
                showUpDialog(bean, true)
            }
        } else if (DeviceInfo.getVersionCode(this) < Integer.parseInt(bean?.currentVersion)) {
            //查询固件
            mPresenter.queryFirmware()
        } else {
            //查询固件
            mPresenter.queryFirmware()
        }
    }

    fun showError() {
        ToastUtil.showMessage(getString(R.string.default_net_error))
    }

    /**
     * Runs on the UI thread, so it may be called from a background callback.
     */
    private fun showUpDialog(bean: AppUpdateBean, isAdapter: Boolean) {
        runOnUiThread(ShowUpDialogTask(this@MyOneMiniActivity, bean, isAdapter))
    }

    /**
     * Releases what onCreate set up: the timer subscription, the open dialog and the receiver. It
     * also tells the presenter the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoadingView()
        powerSubscribe?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        if (mOtaDialog.isShowing) {
            mOtaDialog.dismiss()
        }
        mPresenter.setIsDestroy(true)
        unregisterReceiver(mOtaUIReceiver)
    }

    companion object {
        /**
         * Shared by all instances and outlives the activity; it is set in showUpgradeDialog and
         * read by onOtaClick and sendLocalBroadcast.
         */
        private var mQueryFirmwarebean: QueryFirmwarebean? = null
        private val basePath = RootConfig.FIRMWARE_PATH

        /**
         * Message codes: 0 broadcasts a start without local files, 1 logs a download failure, 2
         * calls updateProgressbar, and 3 broadcasts a start with the downloaded local files. Other
         * codes are ignored.
         */
        class MyHttpDLHandler(activity: MyOneMiniActivity) : Handler() {
            private val myOneMiniActivity: MyOneMiniActivity = activity
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    0 -> sendDownLoadBroadcast()
                    1 -> {
                        Log.d("OtaFlow handler", "OTA_DL_FAIL")
                        LorvevelOtaLog.LogToFile("-----DL FW FAIL-----\n")
                    }
                    2 -> myOneMiniActivity.updateProgressbar()
                    3 -> sendLocalBroadcast()
                }
            }

            /**
             * Builds the Ota_Start intent with EXTRA_IS_LOCAL true and the bin and boot paths
             * derived from the stored record's URLs, delivered only within this app's package.
             */
            private fun sendLocalBroadcast() {
                Log.d("OtaFlow handler", "OTA_DL_PASS")
                LorvevelOtaLog.LogToFile("-----DL FW PASS-----\n")
                LorvevelOtaLog.LogToFile("-----OTA INQUIRY START-----\n")
                val intent = Intent("Ota_Start")
                intent.putExtra("EXTRA_BIN", "$basePath/${FileUtil.getFileName(mQueryFirmwarebean?.internalDownloadURL)}")
                intent.putExtra("EXTRA_BOOT", "$basePath/${FileUtil.getFileName(mQueryFirmwarebean?.bootCodeDownloadURL)}")
                intent.putExtra("EXTRA_EXT", "/sdcard/demo.ext")
                intent.putExtra("EXTRA_DSP_PARAM", "/sdcard/dspparam.dsp")
                intent.putExtra("EXTRA_IS_LOCAL", true)

                intent.putExtra("EXTRA_OTA_TYPE", myOneMiniActivity.mOtaType)
                intent.putExtra("EXTRA_OTA_CHANNEL", myOneMiniActivity.mOtaChannel)
                intent.setPackage(myOneMiniActivity.packageName)
                myOneMiniActivity.sendBroadcast(intent)
            }

            /**
             * Unlike sendLocalBroadcast, it passes only the ext file name from LorvevelOtaFlowMgr,
             * with EXTRA_IS_LOCAL false.
             */
            private fun sendDownLoadBroadcast() {
                Log.d("OtaFlow handler", "OTA_DL_PASS")
                LorvevelOtaLog.LogToFile("-----DL FW PASS-----\n")
                LorvevelOtaLog.LogToFile("-----OTA INQUIRY START-----\n")

                val intent = Intent("Ota_Start")
                intent.putExtra("EXTRA_EXT", LorvevelOtaFlowMgr.getExtFileName())
                intent.putExtra("EXTRA_IS_LOCAL", false)

                intent.putExtra("EXTRA_OTA_TYPE", myOneMiniActivity.mOtaType)
                intent.putExtra("EXTRA_OTA_CHANNEL", myOneMiniActivity.mOtaChannel)
                intent.setPackage(myOneMiniActivity.packageName)

                myOneMiniActivity.sendBroadcast(intent)
            }

        }
    }

}
