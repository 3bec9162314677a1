/*
 * Shows the signed-in user's nickname, phone, email and avatar, and lets the user edit them.
 * Leaving by the back arrow or the back key goes through clickBack. clickBack compares the fields
 * with the application-wide user record and, if any differ, asks whether to save; confirming calls
 * saveUser, which closes the screen only when the update succeeds. Picking a new picture uploads
 * it, then sends an update carrying the returned head icon, and the screen stays open. Both
 * successful updates replace the shared user record and post the same RxBus event.
 */
package com.dorraria.onemini.setting.view

import android.content.DialogInterface
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import com.kongzue.dialog.v2.DialogSettings
import com.kongzue.dialog.v2.SelectDialog
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.UserInfoBean
import com.dorraria.onemini.account.utils.UpFileToQiNiu
import com.dorraria.onemini.bean.BaseResponse
import com.dorraria.onemini.common.dialog.CommonOneDialog
import com.dorraria.onemini.common.dialog.DelDialog
import com.dorraria.onemini.common.expand.loadHeadUrl
import com.dorraria.onemini.core.RootSelectPictureActivity
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.rxbus.RxBus
import com.dorraria.onemini.rxbus.RxEvent
import com.dorraria.onemini.setting.presenter.AccountControllerPresenter
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.qmuiutils.QMUIKeyboardHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.collections.last

class AccountControllerActivity : RootSelectPictureActivity() {


    /**
     * Read once, on first access, and kept. When saveUser or an avatar update later replaces the
     * application record, this property still points to the object first read, so clickBack keeps
     * comparing against that object.
     */
    private val userInfoBean: UserInfoBean? by lazy { OneApplication.mApplication.userInfoBean }

    private val edit_head_iv: ImageView by lazy { findViewById<View>(R.id.edit_head_iv) as ImageView }

    private val iv_mine_back: ImageView by lazy { findViewById<View>(R.id.iv_mine_back) as ImageView }

    private val edit_nick_name: EditText by lazy { findViewById<View>(R.id.edit_nick_name) as EditText }

    private val edit_phone: EditText by lazy { findViewById<View>(R.id.edit_phone) as EditText }

    private val editText: EditText by lazy { findViewById<View>(R.id.tv_email) as EditText }

    /**
     * Filled from the edit fields by clickBack just before the comparison. saveUser reads these
     * values only after that, so it depends on clickBack running first.
     */
    var nick_name = ""
    var phone = ""
    private var email = ""

    private val relativeLayout: RelativeLayout by lazy { findViewById<View>(R.id.re_top) as RelativeLayout }

    private val commonOneDialog: CommonOneDialog by lazy { CommonOneDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the view properties call findViewById
        // lazily on their first use.
        setContentView(R.layout.activity_account_controlle)
        setStatusBarFontColor(true)
        setPaddingSmart(this, relativeLayout)
        initView()
        initData()
    }

    private fun initData() {
        // Sets process-wide options of the dialog library, which then apply to the save prompt
        // that clickBack shows.
        DialogSettings.style = 2;//设置主题风格
        DialogSettings.use_blur = false
    }

    override fun createPresenter() {
        super.createPresenter()
        mPresenter = AccountControllerPresenter()
    }

    private fun initView() {
        userInfoBean?.nickName?.let { edit_nick_name.setText(it) }
        // Puts the cursor after the nickname; for "Anna" the length 4 puts the selection at index
        // 4, the end of the text.
        userInfoBean?.nickName?.length?.apply { edit_nick_name.setSelection(this) }
        QMUIKeyboardHelper.showKeyboard(edit_nick_name, true)
        edit_phone.setText(userInfoBean?.phone)
        editText.setText(userInfoBean?.email)
        userInfoBean?.headIcon?.apply { edit_head_iv.loadHeadUrl(this) }
        // The dialog's callback starts picture selection, and the chosen file arrives in
        // selectPictureFilePath.
        edit_head_iv.setOnClickListener {
            var dialog = DelDialog(this, object : DelDialog.OnDelCallback {
                override fun onDel() {
                    selectPictureFromMatisseHasCamera(1)
                }
            })
            dialog.setTopText(getString(R.string.change_avatar))
            dialog.show()
        }
        iv_mine_back.setOnClickListener {
            clickBack()
        }
    }

    /**
     * With no user record there is nothing to compare, so the screen closes at once. For example,
     * if the stored nickname is "Anna" and the field holds "Ann", the values differ and the prompt
     * appears. Cancel discards the edits and closes; confirm calls saveUser, and the screen stays
     * open until the response arrives.
     */
    private fun clickBack() {
        nick_name = edit_nick_name.text.toString()
        phone = edit_phone.text.toString()
        email = editText.text.toString()
        if (userInfoBean != null) {
            if (nick_name.equals(userInfoBean!!.nickName ?: "").not()
                    || phone.equals(userInfoBean!!.phone ?: "").not()
                    || email.equals(userInfoBean!!.email ?: "").not()) {
                SelectDialog.show(this, getString(R.string.save), getString(R.string.save_userinfo), getString(R.string.button_sure_default), DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    saveUser()
                }, getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    finish()
                })

            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun saveUser() {
        showLoadingView()
        // All three fields are sent, even when only one of them changed.
        var map = ArrayMap<String, String>()
        map.put("nickName", nick_name)
        map.put("phone", phone)
        map.put("email", email)
        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .updateBaseInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<UserInfoBean>() {
                    // Stores the server's reply as the shared record and posts the event before
                    // closing; the reply may be null, as the signature allows.
                    override fun onSuccess(t: UserInfoBean?) {
                        hideLoadingView()
                        OneApplication.mApplication.userInfoBean = t
                        RxBus.getDefault().post(RxEvent(true, 4369))
                        finish()
                    }

                    // On failure or error only the loading view is hidden, so the user stays on
                    // the screen with the edits still in place.
                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        hideLoadingView()
                    }

                    override fun onError(errorMsg: String?) {
                        super.onError(errorMsg)
                        hideLoadingView()
                    }
                })
    }

    /**
     * Only the last path in the list is uploaded. flatMap passes the upload result on as the head
     * icon of the update request. The text values come from the stored record and not from the
     * edit boxes, so unsaved typed changes are left for clickBack to handle.
     */
    override fun selectPictureFilePath(filePaths: MutableList<String>?, pictureFromType: String?) {
        showLoadingView()
        UpFileToQiNiu().uploadUserPhoto(filePaths?.last())
                .flatMap {
                    var map = ArrayMap<String, String?>()
                    map.put("nickName", userInfoBean?.nickName)
                    map.put("phone", userInfoBean?.phone)
                    map.put("email", userInfoBean?.email)
                    map.put("headIcon", it)
                    ServiceFactory.getInstance()
                            .createService(OMServiceApi::class.java)
                            .updateBaseInfo(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe(object : HttpResponseSubscriber<UserInfoBean>() {
                    override fun onSuccess(t: UserInfoBean?) {
                        hideLoadingView()
                        // Logs the icon of the cached record, which is the object read at first
                        // access and not the new reply.
                        LogUtils.i("onSuccess***", userInfoBean?.headIcon)
                        OneApplication.getAppContext().userInfoBean = t
                        // Reads the icon back from the record just stored, so the image shows the
                        // value the server returned.
                        edit_head_iv.loadHeadUrl(OneApplication.getAppContext().userInfoBean.headIcon)
                        RxBus.getDefault().post(RxEvent(true, 4369))
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        hideLoadingView()
                    }

                    override fun onError(errorMsg: String?) {
                        super.onError(errorMsg)
                        hideLoadingView()
                    }
                })
    }

    override fun onBackPressed() {
        clickBack()
    }

    /**
     * Cancelling leaves the screen as it was; the loading view starts only once a file path
     * arrives.
     */
    override fun cancleSelectPicture(pictureFromType: String?) {
    }

    override fun selectPictureFilePath(filePath: String?, pictureFromType: String?) {
    }
}
