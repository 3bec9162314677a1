/*
 * Shows saved translation records in a RecyclerView whose adapter is built over the presenter's
 * dataList. Each row can play or stop speech, expand or collapse its text, or be deleted after a
 * confirm dialog. Clicks go to TranslationRecordPresenter, and its callbacks (getDataSuc,
 * onPlayVoice, onStopVoice, deleRefreshMessage) change the row's MtMessageBean, refresh the row on
 * the UI thread and save the bean through GreenDaoManager. Playback is stopped when the fragment
 * pauses or is hidden, and isDestroy tells the presenter whether the fragment is alive.
 */
package com.dorraria.onemini.account.view

import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorraria.onemini.R
import com.dorraria.onemini.account.presenter.TranslationRecordPresenter
import com.dorraria.onemini.common.dao.GreenDaoManager
import com.dorraria.onemini.common.dao.entity.MtMessageBean
import com.dorraria.onemini.common.dialog.CommonOneDialog
import com.dorraria.onemini.common.widget.VDividerItemDecoration
import com.dorraria.onemini.core.BaseFragment
import com.dorraria.onemini.mtim.utils.MtUtil
import com.dorraria.onemini.utils.SystemUtil

class TranslationRecordFragment : BaseFragment<TranslationRecordFragment, TranslationRecordPresenter>(){

    override fun isShowLangTitle(): Boolean {
        return false
    }

    var mRecyclerView: RecyclerView? = null

    /**
     * Built on first use in initView, over the presenter's dataList, so a refill of that list
     * shows up after getDataSuc calls notifyDataSetChanged.
     */
    private val translationRecordAdapter: TranslationRecordAdapter by lazy {
        TranslationRecordAdapter(R.layout.item_translation_record, mPresenter.dataList)
    }

    /**
     * The adapter shows this view while the list is empty; the shared no-data layout gets this
     * screen's own message.
     */
    private val empty_view: View by lazy {
        val empty_view: View = View.inflate(activity,R.layout.layout_no_data,null)
        val textView = empty_view.findViewById<TextView>(R.id.tv_nodata)
        textView.text = getString(R.string.text_translation_record)
        empty_view
    }

    internal val commonOneDialog: CommonOneDialog by lazy {
        CommonOneDialog(activity)
    }

    class TranslationRecordAdapter(layoutResId:Int, data: List<MtMessageBean>):BaseQuickAdapter<MtMessageBean,BaseViewHolder>(layoutResId,data){
        /**
         * Running width total used only inside convert; it is a field shared by all rows, so it
         * must be set back to zero after each collapsed row.
         */
        var sumWidth = 0f
        override fun convert(helper: BaseViewHolder?, item: MtMessageBean?) {
            if (helper == null || item == null) return
            helper.getView<TextView>(R.id.tv_one).text = item.originalText ?: ""
            helper.getView<TextView>(R.id.tv_two).text = item.translationText ?: ""
            helper.addOnClickListener(R.id.iv_reading_aloud)
            helper.addOnClickListener(R.id.drop_dwon)
            helper.addOnClickListener(R.id.drop_dwon_two)
            // 0 means idle and shows the horn; any other value shows pause. onPlayVoice sets 1 and
            // onStopVoice sets 0.
            if(item.playVoiceState == 0){
                helper.getView<ImageView>(R.id.iv_reading_aloud).setImageResource(R.drawable.horn_two_icon)
            }else{
                helper.getView<ImageView>(R.id.iv_reading_aloud).setImageResource(R.drawable.record_pause)
            }

            //展开收拢
            if (item.isExpand) {
                // Each if covers only the next line: it animates the row's size change from the
                // new maxLines when the row's parent is a ViewGroup.
                if(helper.getView<ConstraintLayout>(R.id.con_layout).parent is ViewGroup)
                TransitionManager.beginDelayedTransition(helper.getView<ConstraintLayout>(R.id.con_layout).parent as ViewGroup,ChangeBounds())
                helper.getView<TextView>(R.id.tv_one).maxLines = Integer.MAX_VALUE
                helper.getView<TextView>(R.id.tv_two).maxLines = Integer.MAX_VALUE
                helper.getView<ImageView>(R.id.drop_dwon).visibility = View.GONE
                helper.getView<ImageView>(R.id.drop_dwon_two).visibility = View.VISIBLE
            } else {
                if(helper.getView<ConstraintLayout>(R.id.con_layout).parent is ViewGroup)
                TransitionManager.beginDelayedTransition(helper.getView<ConstraintLayout>(R.id.con_layout).parent as ViewGroup,ChangeBounds())
                helper.getView<TextView>(R.id.tv_one).maxLines = 1
                helper.getView<TextView>(R.id.tv_two).maxLines = 1
                helper.getView<ImageView>(R.id.drop_dwon_two).visibility = View.GONE

                //文本超出屏幕，展开键显示
                val maxWidth = mContext.resources.getDimension(R.dimen.dp_230)
                for (c in  helper.getView<TextView>(R.id.tv_two).text){
                    // A new default-styled TextView is measured for each character, so tv_two's
                    // own text size and font play no part.
                    val charWidth = getCharWidth(TextView(mContext),c)
                    sumWidth += charWidth
                }

                if(sumWidth > maxWidth){
                    helper.getView<ImageView>(R.id.drop_dwon).visibility = View.VISIBLE
                }else{
                    helper.getView<ImageView>(R.id.drop_dwon).visibility = View.GONE
                }
                sumWidth = 0f
            }
        }
        /**
         * measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the view's natural width for
         * one character, padding included.
         */
        private fun getCharWidth(textView: TextView, c: Char) : Float{
            textView.text = c.toString()
            textView.measure(0, 0)
            return textView.measuredWidth.toFloat()
        }
    }
    /**
     * The content view must be set before initView looks up the RecyclerView; isDestroy(false)
     * clears the flag that onDestroy sets.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)
        setContentView(R.layout.fragment_translation_record)
        mPresenter.isDestroy(false)
        initView()
        initData()
        removePreviewLayout()
    }

    private fun initData() {
        mPresenter.getTranslationRecor()
        mPresenter.dataList
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recyclerview) as RecyclerView
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = translationRecordAdapter
        //创建分割线
        context?.apply {
            // Divider colour from resources, with a 10dp size turned into pixels for the current
            // screen.
            val dividerItemDecoration = VDividerItemDecoration(ContextCompat.getColor(this, R.color.gray_ffff9),SystemUtil.dip2px(this,10f))

            mRecyclerView?.addItemDecoration(dividerItemDecoration)
        }

        translationRecordAdapter.emptyView = empty_view
        // Handles the three child ids that convert registers with addOnClickListener; position is
        // the row's index in the adapter's data.
        translationRecordAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_reading_aloud -> {//播放或停止语音
                    val bean = adapter.data[position] as MtMessageBean
                    // A state of 1 stops playback; anything else starts it, with both language
                    // codes taken from the record's tarid. translationText must be non-null, as !!
                    // throws otherwise.
                    if(bean.playVoiceState==1){
                        mPresenter.stopPlayVoice(position)
                    }else{
                        val microsoftLan = MtUtil.getMicrosoftLan(bean.tarid)
                        val ttslan = MtUtil.getTtsLan(bean.tarid)
                        val translationText = bean.translationText
                        mPresenter.playVoice(position,bean,microsoftLan,ttslan,translationText!!)
                    }
                }
                // Both arrows just flip isExpand and rebind the row; convert then sets maxLines
                // and which arrow is visible.
                R.id.drop_dwon -> {//收缩&展开
                    (adapter.data[position] as MtMessageBean).apply {
                        isExpand = !isExpand
                        adapter.notifyItemChanged(position)
                    }
                }
                R.id.drop_dwon_two -> {//收缩&展开
                    (adapter.data[position] as MtMessageBean).apply {
                        isExpand = !isExpand
                        adapter.notifyItemChanged(position)
                    }

                }
            }
        }
        // A long press opens a confirm dialog whose right button deletes the pressed position;
        // left just closes. It returns false, so the long press is reported as not consumed.
        translationRecordAdapter.setOnItemLongClickListener { adapter, view, position ->
            commonOneDialog.setContent(getString(R.string.dele),getString(R.string.dele_content),getString(R.string.cancel),getString(R.string.button_sure_default))
            commonOneDialog.setDialogClickListener(object : CommonOneDialog.DialogClickListener{
                override fun clickLeft(dialog: Dialog?) {
                }

                override fun clickRight(dialog: Dialog?) {
                    mPresenter.deleItemMsg(position)
                }
            })
            commonOneDialog.show()
            false
        }

    }

    override fun createPresenter() {
        mPresenter = TranslationRecordPresenter()

    }

    /**获取数据更新UI */
    fun getDataSuc(){
        translationRecordAdapter.notifyDataSetChanged()
    }

    /**
     * Saves the audio path and the playing state on the bean, refreshes the row through
     * runOnUiThread so callers on other threads can use it, then persists the bean.
     */
    fun onPlayVoice(position: Int, filepath: String) {
        val bean = translationRecordAdapter.data[position] as MtMessageBean
        bean.voiceUrl = filepath
        bean.playVoiceState = 1
        activity?.runOnUiThread {
            translationRecordAdapter.notifyItemChanged(position)
        }
        upDataMessage(bean)
    }

    fun onStopVoice(position: Int) {
        // -1 means no row is playing, so nothing is changed or saved.
        if(position == -1) return
        val bean = translationRecordAdapter.data[position] as MtMessageBean
        bean.playVoiceState = 0
        activity?.runOnUiThread {
            translationRecordAdapter.notifyItemChanged(position)
        }
        upDataMessage(bean)
    }

    override fun onPauseLazy() {
        super.onPauseLazy()
        // Playback stops whenever the fragment pauses; onHiddenChanged does the same when it is
        // hidden.
        mPresenter.stopPlaying()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            mPresenter.stopPlaying()

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.isDestroy(true)
    }

    fun upDataMessage(mtMessageBean: MtMessageBean) {
        GreenDaoManager.getInstance().updataUserMessage(mtMessageBean)
    }

    /**
     * Deletion only clears isCollection and saves the bean, so the record stays stored; the row is
     * removed from the adapter on the UI thread. The bean is read before removal so it can still
     * be saved.
     */
    fun deleRefreshMessage(position: Int){
        val bean = translationRecordAdapter.data[position] as MtMessageBean
        bean.isCollection = false
        activity?.runOnUiThread {
            translationRecordAdapter.remove(position)
        }
        GreenDaoManager.getInstance().updataUserMessage(bean)

    }

}
