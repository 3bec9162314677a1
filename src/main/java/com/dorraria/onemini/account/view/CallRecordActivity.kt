/*
 * Shows a paged, pull-to-refresh list of past translator calls and lets the user rate calls, open
 * a call's chat records, or pick several calls for deletion. The adapter is built on the
 * presenter's dataList itself, so the activity changes the presenter's beans (the isshow and
 * isselector flags) and then only notifies the adapter. The SmartRefreshLayout sends refresh and
 * load-more requests to the presenter, and results come back through getDataSuc, showFail and
 * deleSuc. Edit mode is held in isShowBottom and decides whether item clicks change the selection
 * or navigate.
 */
package com.dorraria.onemini.account.view

import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.CallHistoryBean
import com.dorraria.onemini.account.presenter.CallRecordPresenter
import com.dorraria.onemini.account.widgt.StarBar
import com.dorraria.onemini.common.bean.LangBean
import com.dorraria.onemini.common.expand.loadUrl
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.common.widget.VDividerItemDecoration
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.SystemUtil

class CallRecordActivity : BaseActivity<CallRecordActivity, CallRecordPresenter>() {

    /**
     * Binds one call record row: the edit checkbox or the rate link, the star rating, the
     * translator's name, time, language pair and avatar, and click targets for three child views.
     */
    class CallRecordAdapter(var layoutResId: Int, data: MutableList<CallHistoryBean>) :
        BaseQuickAdapter<CallHistoryBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder?, item: CallHistoryBean?) {
            if (item != null && helper != null) {
                // In edit mode the checkbox replaces the rate link; a bean with isshow false shows
                // the rate link instead.
                if (item.isshow) {
                    helper.getView<CheckBox>(R.id.cb).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.go_evaluate).visibility = View.GONE
                } else {
                    helper.getView<CheckBox>(R.id.cb).visibility = View.GONE
                    helper.getView<TextView>(R.id.go_evaluate).visibility = View.VISIBLE
                }
                // An empty level shows the rate link (outside edit mode), any level shows the
                // stars.
                if (TextUtils.isEmpty(item.courtesyLevel)) {
                    helper.getView<TextView>(R.id.go_evaluate).visibility = if (item.isshow) View.GONE else View.VISIBLE
                    helper.getView<LinearLayout>(R.id.lin_rating).visibility = View.GONE
                } else {
                    helper.getView<TextView>(R.id.go_evaluate).visibility = View.GONE
                    helper.getView<LinearLayout>(R.id.lin_rating).visibility = View.VISIBLE
                    helper.getView<StarBar>(R.id.rating_bar).visibility = View.VISIBLE
                    item.courtesyLevel?.let {
                        // courtesyLevel must be a numeric string here, because String.toFloat
                        // throws on anything else.
                        helper.getView<StarBar>(R.id.rating_bar).setStarRating(it.toFloat())
                    }
                }
                helper.getView<CheckBox>(R.id.cb).isChecked = item.isselector
                helper.getView<TextView>(R.id.tv_name).text = item.translatorName
                helper.getView<TextView>(R.id.tv_time).text = item.startTime
                // Source and target language ids are turned into display names; the row shows them
                // as "source/target".
                var bean: LangBean = LanguageManager.getInstance().queryLangInfoById(item.srcLang.toString())
                var bean1: LangBean = LanguageManager.getInstance().queryLangInfoById(item.tarLang.toString())

                helper.getView<TextView>(R.id.tv_lan).text = "${bean.langName}/${bean1.langName}"

                item.translatorIcon?.let {
                    helper.getView<ImageView>(R.id.iv_head).loadUrl(it)
                }
                // These ids are what the activity's OnItemChildClickListener receives, so a click
                // on any other view in the row does nothing.
                helper.addOnClickListener(R.id.call_record_item)
                helper.addOnClickListener(R.id.go_evaluate)
                helper.addOnClickListener(R.id.lin_rating)
            }
        }
    }


    /**
     * Edit-mode flag: true while the bottom delete bar is shown and clicks toggle selection
     * instead of navigating.
     */
    private var isShowBottom = false

    /**
     * Lazy, so the adapter is created on first use in initView, after the presenter exists, and
     * wraps the very list the presenter fills.
     */
    val callRecordAdapter: CallRecordAdapter by lazy {
        CallRecordAdapter(
            R.layout.item_callrecord, mPresenter.dataList
        )
    }

    private val smartRefreshLayout: SmartRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.smart_layout)
    }

    private val callrecord_list: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.my_callrecord_list)
    }

    private val tv_right: TextView by lazy {
        findViewById<TextView>(R.id.tv_right)
    }
    private val lin_bottom: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.lin_bottom)
    }
    private val sele_all: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.sele_all)
    }
    private val lin_dele: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.lin_dele)
    }

    private val sele_all_cb: CheckBox by lazy {
        findViewById<CheckBox>(R.id.sele_all_cb)
    }

    /**
     * Inflated once on first use and labelled with the no-call-list text; showEmpty attaches it to
     * the adapter.
     */
    private val empty_view: View by lazy {
        val root = View.inflate(CallRecordActivity@ this, R.layout.layout_no_data, null)
        root.findViewById<TextView>(com.dorraria.onemini.R.id.tv_nodata).setText(getString(com.dorraria.onemini.R.string.text_no_call_list));
        root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_callrecord)
        setStatusBarFontColor(true)
        initView()
        initData()
    }

    /**
     * Reloads the list every time the screen comes back, for example after rating a call on the
     * web page.
     */
    override fun onResume() {
        super.onResume()
        smartRefreshLayout.autoRefresh()
    }

    private fun initView() {
        setPaddingSmart(CallRecordActivity@ this, findViewById(com.dorraria.onemini.R.id.re_top))
        // A plain rectangle outline, so the bar's outline covers its full width and height.
        lin_bottom.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRect(0, 0, view.width, view.height)
            }
        })
        callrecord_list.layoutManager = LinearLayoutManager(CallRecordActivity@ this)
        callrecord_list.adapter = callRecordAdapter
        // Rows are separated with a gray_ffff9 divider whose size is SystemUtil.dip2px of 10f.
        callrecord_list.addItemDecoration(VDividerItemDecoration(ContextCompat.getColor(CallRecordActivity@ this, R.color.gray_ffff9), SystemUtil.dip2px(CallRecordActivity@ this, 10f)))

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.OnRefreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.OnLoadMore()
            }
        })
        // In edit mode every registered child view toggles that row's selection; outside edit mode
        // the row itself goes to changeItemSelector, which opens chat records.
        callRecordAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (isShowBottom) {
                    changeItemSelector(position)
                } else {
                    // The rate link opens the comment page, a given rating its result page, the
                    // item itself the chat records
                    CallRecordItemClickListener(this@CallRecordActivity).onItemChildClick(callRecordAdapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
                }
            }
        })
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener {
            finish()
        }
        // Switches edit mode on and off: it swaps the label between cancel and edit, shows or
        // hides the bottom bar, and sets isshow on every row.
        tv_right.setOnClickListener {
            if (!isShowBottom) {
                tv_right.text = getString(R.string.cancel)
                lin_bottom.visibility = View.VISIBLE
                changeItem(true)
                isShowBottom = true
            } else {
                tv_right.text = getString(R.string.edit)
                lin_bottom.visibility = View.GONE
                sele_all_cb.isChecked = false
                changeItem(false)
                isShowBottom = false
            }
        }
        // Only selected beans go to the presenter, and nothing is sent when none are selected.
        lin_dele.setOnClickListener {
            var list = mPresenter.dataList.filter { it.isselector ?: false }
            if (list.isNotEmpty()) {
                mPresenter.deleCallRecord(list)
            }
        }
        // Select-all reads the checkbox's current state and then sets every bean and the checkbox
        // to the opposite state, so it acts as a toggle.
        sele_all.setOnClickListener {
            if (!sele_all_cb.isChecked) {
                mPresenter.dataList.forEach {
                    it.isselector = true
                }
                sele_all_cb.isChecked = true
            } else {
                mPresenter.dataList.forEach {
                    it.isselector = false
                }
                sele_all_cb.isChecked = false
            }
            callRecordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens the "#/comment" web page with token and flowId query values; flowId is left out when
     * the bean has no id.
     */
    fun goH5(token: String, position: Int) {
        val map: HashMap<String, String> = HashMap()
        callRecordAdapter.data[position]?.id?.let {
            map.put("flowId", it)
        }
        map.put("token", token)
        CommonWebActivity.goWebActivity(MiniUtil.formatUrl(applicationContext, "#/comment", map, true), CallRecordActivity@ this)

    }

    /**
     * Does two jobs chosen by isShowBottom: outside edit mode it passes the whole bean as a
     * Serializable "translator_info" inside a "bundle" extra; in edit mode it flips that row's
     * selection.
     */
    fun changeItemSelector(position: Int) {
        if (!isShowBottom) {
            var bean = mPresenter.dataList[position]
            var intent = Intent(this@CallRecordActivity, ImChatRecordsActivity::class.java)
            var bundle = Bundle()
            bundle.putSerializable("translator_info", bean)
            intent.putExtra("bundle", bundle)
            startActivity(intent)

        } else {
            mPresenter.dataList[position]?.let {
                it.isselector = !it.isselector
            }
            callRecordAdapter.notifyItemChanged(position)

            // -1 means no unselected row is left, so select-all becomes checked. Example: 3 rows,
            // 2 selected, tapping the third gives -1 and checks the box; tapping a selected one
            // gives its index and unchecks it.
            var i = mPresenter.dataList.indexOfFirst {
                !it?.isselector!!
            }
            sele_all_cb.isChecked = i == -1
        }
    }

    /**
     * Both branches only set the same flag on every bean; a single full notify then redraws all
     * rows.
     */
    private fun changeItem(isShow: Boolean) {
        if (isShow) {
            mPresenter.dataList.forEach {
                it.isshow = true
            }
        } else {
            mPresenter.dataList.forEach {
                it.isshow = false
            }
        }
        callRecordAdapter.notifyDataSetChanged()
    }

    private fun initData() {
        mPresenter?.getcallRecord()
    }

    /**
     * Order matters: the no-more-data state is set before the refresh and load-more animations
     * finish. Beans that arrive while select-all or edit mode is on do not yet have the flags, so
     * they are set here before the rows are redrawn.
     */
    fun getDataSuc() {
        showEmpty()
        // When the presenter reports everything is loaded, load-more is switched off; otherwise it
        // is reset so a later pull can page again.
        if (mPresenter.isAll) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.resetNoMoreData();
        }
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        if (sele_all_cb.isChecked) {
            mPresenter.dataList.forEach {
                it.isselector = true
            }
        }
        if (isShowBottom) {
            // changeItem already calls notifyDataSetChanged, so only the other branch needs it.
            changeItem(true)
        } else {
            callRecordAdapter.notifyDataSetChanged()
        }

    }

    private fun showEmpty() {
        // The emptyView null check makes the empty view attach only once, even across many
        // refreshes.
        if (mPresenter.dataList.isNullOrEmpty() && callRecordAdapter.emptyView == null) {
            callRecordAdapter.emptyView = empty_view
        }
    }

    override fun createPresenter() {
        mPresenter = CallRecordPresenter()
    }

    /**
     * The retry action of the network error view starts a normal refresh.
     */
    fun showFail() {
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
        showNetWorkErrorView(View.OnClickListener {
            smartRefreshLayout.autoRefresh()
        })
    }

    /**
     * After a delete, edit mode is left by simulating the cancel tap, which resets the label, the
     * bar and the row flags, and the list is then reloaded from the start.
     */
    fun deleSuc() {
        if (isShowBottom) {
            tv_right.performClick()
        }
        smartRefreshLayout.autoRefresh()

    }
}
