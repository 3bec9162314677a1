/*
 * Shows the IM chat history with one translator, loading it in pages that go back in time.
 * initData reads the translator from the launch bundle and asks the presenter for messages before
 * the current time. The presenter's results come back through updataImMessage, which prepends each
 * batch to mIMMessages. A pull-to-refresh asks for messages older than the first listed one.
 * mIMMessages is the list the adapter renders, so every change is followed by
 * notifyDataSetChanged. Tapping a picture gathers every image-bearing message into a gallery and
 * opens PictureWatchActivity at the tapped one.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.CallHistoryBean
import com.dorraria.onemini.account.presenter.ImRecordPresenter
import com.dorraria.onemini.common.dao.entity.IMMessage
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.im.adapter.ImAdapter
import com.dorraria.onemini.im.bean.OrderType
import com.dorraria.onemini.im.bean.PicturePathBean
import com.dorraria.onemini.im.view.PictureWatchActivity
import com.dorraria.onemini.im.widgt.CommonRecyclerListView
import com.dorraria.onemini.common.widget.VDividerItemDecoration as DividerItemDecoration
import com.dorraria.onemini.utils.SystemUtil
import com.dorraria.onemini.utils.ToastUtil

/**
 * im对话记录
 */

class ImChatRecordsActivity : BaseActivity<ImChatRecordsActivity, ImRecordPresenter>() {
    /**
     * Read once in initData; it feeds the title nickname, the adapter's translator image and
     * translatorId, so initData must run before initView.
     */
    private var mTranslatorInfo: CallHistoryBean? = null
    var mImAdapter: ImAdapter? = null

    private val mImRecordsCrcv: CommonRecyclerListView by lazy { findViewById<CommonRecyclerListView>(R.id.im_records_crcv) }
    private val mImRecordsSrv: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.im_records_srv) }
    private val mImRecordsTitleTvNickname by lazy { findViewById<TextView>(R.id.im_records_title_tv_nickname) }
    private val mChatRecordDetaiRl by lazy { findViewById<RelativeLayout>(R.id.chat_record_detai_rl) }
    private val reTop by lazy { findViewById<RelativeLayout>(R.id.re_top) }
    private val backLeft by lazy { findViewById<RelativeLayout>(R.id.im_records_title_rv_left) }

    /**
     * The first element is always the anchor for the next page request, because older batches are
     * inserted at the front.
     */
    private val mIMMessages = ArrayList<IMMessage>()  //聊天的消息记录


    override fun createPresenter() {
        mPresenter = ImRecordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_chat_records)
        setPaddingSmart(this, reTop as View)
        initData()
        initView()
    }

    private fun initData() {
        val bundle = intent.getBundleExtra("bundle")
        mTranslatorInfo = bundle.getSerializable("translator_info") as CallHistoryBean
        mPresenter.getImMessageDatas(System.currentTimeMillis())   //默认从当先的时间进行获取聊天记录
    }

    private fun initView() {
        if (null != mTranslatorInfo) {
            mImRecordsTitleTvNickname.text = mTranslatorInfo!!.translatorName
        }

        backLeft.setOnClickListener {
            finish()
        }

        initRecycleView()

    }

    private fun initRecycleView() {
        mImRecordsSrv.setOnRefreshListener {
            // With nothing loaded there is no anchor time, so no request is made.
            if (mIMMessages.size > 0) {
                val curMessage = mIMMessages[0]
                val time = curMessage.creatTime
                mPresenter.getImMessageDatas(time)       //根据消息的时间获取消息
            }
        }

        // The adapter gets this same list instance, so adding to mIMMessages and notifying is
        // enough to update the view.
        mImAdapter = ImAdapter(this.applicationContext, mIMMessages)
        mImAdapter?.setTranslatorImage(mTranslatorInfo?.translatorIcon)

        mImAdapter?.imClickItemListener = object : ImAdapter.ImClickItemListener {
            // Kept so the loop can find the tapped message by identity rather than by equality.
            var mIMMessage: IMMessage? = null

            override fun onClickPicture(position: Int) {
                mIMMessage = mIMMessages[position]
                val mPicturePathBeans = ArrayList<PicturePathBean>()  //所有的图片坐标
                var picturePosition = 0  //选中的位置
                var index = 0   //循环显示对应的位置
                // Image types are 2 and 11 (image URLs) and 6 and 7 (source content fields). For
                // example, with types [1,2,6,11] and a tap at position 3, the counter gives the
                // type 2 message 0, type 6 gets 1 and type 11 gets 2. picturePosition is therefore
                // 2 in a three-item gallery. If the tapped message is not one of these types,
                // picturePosition stays 0.
                for (imMessage in mIMMessages) {
                    if (imMessage.messageType == 2 || imMessage.messageType == 11) {
                        if (mIMMessage === imMessage) {
                            picturePosition = index
                        }
                        index++
                        mPicturePathBeans.add(PicturePathBean(imMessage.imageLocalUrl, imMessage.imageSercviceUrl))
                    }
                    if (imMessage.messageType == 6 || imMessage.messageType == 7) {
                        if (mIMMessage === imMessage) {
                            picturePosition = index
                        }
                        index++
                        mPicturePathBeans.add(PicturePathBean(imMessage.srcMeesageLocalContent, imMessage.srcMeesageContent))

                    }
                }

                // PictureWatchActivity receives the gallery and the start index under these keys
                // inside a bundle extra named "bundle".
                val intent = Intent(this@ImChatRecordsActivity, PictureWatchActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelableArrayList("im_picture_data", mPicturePathBeans)
                bundle.putInt("current_picture_index", picturePosition)
                intent.putExtra("bundle", bundle)
                startActivity(intent)

            }

            override fun onClickMessage(position: Int) {

            }

            override fun onCollectTranslator(position: Int) {

            }

            override fun onMultViewClick(position: Int, number: Int) {

            }

            override fun onDoubleClick(position: Int) {

            }

            override fun onCollectMessage(position: Int) {

            }

            override fun onSendErrorResend(position: Int) {

            }

            override fun onShareMessage(position: Int) {

            }
        }
        mImRecordsCrcv.addItemDecoration(DividerItemDecoration(SystemUtil.dip2px(applicationContext, 20f)))
        // After each scroll-state change, the adapter is told the first visible item position.
        mImRecordsCrcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisiablePosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                mImAdapter?.setFirstVisiablePosition(firstVisiablePosition)
            }
        })

        mImAdapter?.setOrderType(OrderType.Text)
        mImRecordsCrcv.setAdapter(mImAdapter)
    }


    /**
     * Finishes the refresh indicator first, whatever the result. An empty batch only shows a "no
     * more" toast, and a non-empty one is prepended.
     */
    fun updataImMessage(iMMessages: List<IMMessage>) {
        mImRecordsSrv.finishRefresh()
        if (iMMessages.isEmpty()) {
            ToastUtil.showMessage(R.string.im_records_no_more)
        } else {
            val postion = iMMessages.size
            if (mIMMessages.size > 0) {
                mIMMessages!!.addAll(0, iMMessages)   //加到list的头部
            } else {
                mIMMessages.addAll(iMMessages)
            }
            mImAdapter?.notifyDataSetChanged()

            // postion - 1 is the last item of the new batch. Prepending 20 to 15 scrolls to index
            // 19, just above the message that was first before. On the first load of 20 it scrolls
            // to 19, the end of the list.
            if (mImRecordsCrcv.linearLayoutManager.canScrollVertically()) {   //判断是否具备可滚动性
                //默认滚动到上次最后一条消息的位置
                mImRecordsCrcv.linearLayoutManager.scrollToPosition(postion - 1)
            }
        }

        // The detail layout stands in while no messages exist; the swap back happens only when the
        // refresh layout is currently GONE.
        if (mIMMessages.isEmpty()) {
            mChatRecordDetaiRl.visibility = View.VISIBLE
            mImRecordsSrv.visibility = View.GONE
        } else if (mImRecordsSrv.visibility == View.GONE) {
            mChatRecordDetaiRl.visibility = View.GONE
            mImRecordsSrv.visibility = View.VISIBLE
        }

    }

    /**
     * Null when no translator info was read; otherwise the id from the launch bundle's
     * CallHistoryBean.
     */
    val translatorId: String?
        get() =  if (null != mTranslatorInfo)
            mTranslatorInfo!!.translatorId
        else
            null

}
