/*
 * Shows a pull-to-refresh, load-more list of favorite translators whose rows come from the
 * presenter's dataList. Opening the view starts autoRefresh, and the refresh and load-more
 * gestures only forward to the presenter. getDataSuc, getDataFail and cancleSuc then close the
 * loading states, redraw the list or reload it. A long press on a row asks for confirmation and
 * hands that row's bean to the presenter's cancel call. The nested adapter fills each row with
 * avatar, name, remark and a language pair looked up by id.
 */
package com.dorraria.onemini.account.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kongzue.dialog.v2.SelectDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.FavoriteTranslatorListBean
import com.dorraria.onemini.account.presenter.TranslatorListPresenter
import com.dorraria.onemini.common.bean.LangBean
import com.dorraria.onemini.common.dialog.CommonOneDialog
import com.dorraria.onemini.common.expand.loadHeadUrl
import com.dorraria.onemini.common.widget.VDividerItemDecoration
import com.dorraria.onemini.core.BaseFragment
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.SystemUtil

class TranslatorListFragment : BaseFragment<TranslatorListFragment, TranslatorListPresenter>() {


    /**
     * setContentView must come before initView, since initView looks up refresh_layout and
     * recyclerview in this layout.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_translator_list)
        removePreviewLayout()
        initView()
    }

    var refreshLayout: SmartRefreshLayout? = null
    private fun initView() {
        refreshLayout = findViewById(R.id.refresh_layout) as SmartRefreshLayout
        // Neither callback touches the list itself; both leave the data work to the presenter.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.OnLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.OnRefreshData()
            }
        })
        val recyclerView = findViewById(R.id.recyclerview) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // First access creates the lazy adapter, which reads mPresenter.dataList, so mPresenter
        // must already be assigned here.
        recyclerView.adapter = translatorListAdapter
        context?.let {
            // Adds a divider 10 dp high, converted to pixels, and skips it when there is no
            // context.
            recyclerView.addItemDecoration(VDividerItemDecoration(ContextCompat.getColor(it, R.color.gray_ffff9), SystemUtil.dip2px(context, 10f)))
        }
        //自动请求数据
        refreshLayout?.autoRefresh()
        //取消收藏
        translatorListAdapter.setOnItemLongClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: android.view.View, position: Int ->
            LogUtils.i("长按item 弹框取消收藏")
            // Confirming passes the bean at the pressed position to deleRefreshMessage; the cancel
            // button does nothing.
            SelectDialog.show(
                activity, getString(R.string.cancel_collection), getString(
                    R
                        .string.cancel_collection_content
                ), getString(R.string.common_sure),
                DialogInterface.OnClickListener { _, _ ->
                    deleRefreshMessage(translatorListAdapter.data[position])
                }, getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ ->
                })
            // Returning false reports the long click as not consumed.
            return@setOnItemLongClickListener false
        }
    }


    internal fun deleRefreshMessage(translatorListBean: FavoriteTranslatorListBean) {
        mPresenter.cancleTranslator(translatorListBean)
    }


    /**
     * The adapter is built on the presenter's dataList, so getDataSuc only needs
     * notifyDataSetChanged to show new rows.
     */
    private val translatorListAdapter: TranslatorListAdapter by lazy {
        TranslatorListAdapter(R.layout.item_translatorlist, mPresenter.dataList)
    }
    private val commonOneDialog by lazy { CommonOneDialog(activity) }
    private val empty_view by lazy {
        View.inflate(
            activity,
            R.layout.layout_no_data, null
        )
    }
    override fun createPresenter() {
        mPresenter = TranslatorListPresenter()
    }

    class TranslatorListAdapter(var layoutResId: Int, data: List<FavoriteTranslatorListBean>) : BaseQuickAdapter<FavoriteTranslatorListBean, BaseViewHolder>(
        layoutResId,
        data
    ) {
        /**
         * A null holder or item leaves the row untouched; a missing name or remark shows as empty
         * text.
         */
        override fun convert(helper: BaseViewHolder?, item: FavoriteTranslatorListBean?) {
            if (null == helper || null == item) {
                return;
            }
            // The avatar is only loaded when the translator has an image.
            item.translatorInfo?.image?.let {
                val ivHead: ImageView = helper.getView(R.id.iv_head)
                ivHead.loadHeadUrl(it)
            }
            helper.getView<TextView>(R.id.tv_name).text = item.translatorInfo?.nickName ?: ""
            helper.getView<TextView>(R.id.tv_introduction).text = item.translatorInfo?.remark ?: ""
            // Both language ids are turned into strings for the lookup. If the lookups return
            // English and French, tv_lan shows "English/French".
            var srcLangBean: LangBean = LanguageManager.getInstance().queryLangInfoById(item.srcLang.toString())
            var tarLangBean: LangBean = LanguageManager.getInstance().queryLangInfoById(item.tarLang.toString())
            helper.getView<TextView>(R.id.tv_lan).text = "${srcLangBean.langName}/${tarLangBean.langName}"
        }
    }


    /**
     * The empty view is checked first. Then the no-more-data flag is set from isAll, or cleared so
     * a later load-more works again. Both loading animations are closed before the list redraws.
     */
    fun getDataSuc() {
        showEmpty()
        if (mPresenter.isAll) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout?.resetNoMoreData()
        }
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        translatorListAdapter.notifyDataSetChanged()
    }

    private fun showEmpty() {
        // A null or empty list attaches the empty view, at most once, and it is never removed
        // here.
        if (mPresenter.dataList.isNullOrEmpty()) {
            if (translatorListAdapter.emptyView == null) {
                translatorListAdapter.setEmptyView(empty_view)
            }
        }
    }

    /**
     * After a cancel, the whole list reloads through autoRefresh instead of the row being removed
     * locally.
     */
    fun cancleSuc() {
        refreshLayout?.autoRefresh()
    }

    /**
     * Only closes both loading animations, leaving the data and the no-more-data flag as they
     * were.
     */
    fun getDataFail() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun isShowLangTitle(): Boolean {
        return false
    }


}
