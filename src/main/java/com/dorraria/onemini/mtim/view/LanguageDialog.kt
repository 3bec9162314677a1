/*
 * Shows a dialog that lists languages in a RecyclerView, with a side index bar that jumps to the
 * first entry for a chosen letter. onCreateView only finds the views. onStart then sets up the
 * layout manager, adapter and index listener, and asks the presenter for the list. The presenter
 * callback replaces the shared mCountryCodeBeans list and refreshes the adapter, which reads every
 * row from it. Tapping a row just dismisses the dialog.
 */
package com.dorraria.onemini.mtim.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.gjiazhe.wavesidebar.WaveSideBar
import com.dorraria.onemini.R
import com.dorraria.onemini.mtim.bean.LanguageCodeBean
import com.dorraria.onemini.mtim.presenter.LanguageDialogPresenter

/**
 * 选择语言dialog
 */
class LanguageDialog : DialogFragment() {
    private var rvContacts: RecyclerView? = null
    private var sideBar: WaveSideBar? = null
    private var languageCodeAdapter : LanguageCodeAdapter? = null
    private val languageDialogPresenter by lazy { LanguageDialogPresenter()  }
    /**
     * Shared by the index listener and the adapter. Letter headers appear once per letter only if
     * entries with the same firstChar sit next to each other.
     */
    private val mCountryCodeBeans = ArrayList<LanguageCodeBean>()

    companion object {
        fun newInstance(): LanguageDialog {
            return LanguageDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog, container, false)
        rvContacts = view.findViewById(R.id.rv_contacts)
        sideBar = view.findViewById(R.id.side_bar)
        return view
    }

    /**
     * initData runs on every onStart, so each restart builds a fresh adapter and listener. The
     * list is cleared before it is refilled, so entries are not duplicated.
     */
    override fun onStart() {
        super.onStart()
        initData()
    }

    private fun initData() {
        rvContacts?.layoutManager = LinearLayoutManager(context)
        languageCodeAdapter = LanguageCodeAdapter()
        rvContacts?.adapter = languageCodeAdapter

        sideBar?.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                // A linear scan picks the first row whose firstChar equals the tapped index; if
                // none matches, nothing scrolls.
                for (i in 0 until mCountryCodeBeans.size) {
                    if (mCountryCodeBeans[i].firstChar == index) {
                        val manager = rvContacts?.layoutManager as LinearLayoutManager
                        //滚动的到某个位置
                        val offset = 0
                        // An offset of 0 puts that row at the top edge of the list.
                        manager.scrollToPositionWithOffset(i, offset)
                        break
                    }
                }
            }
        })

        languageDialogPresenter.getLanguageList { languageList ->
            mCountryCodeBeans.clear()
            mCountryCodeBeans.addAll(languageList)
            languageCodeAdapter?.notifyDataSetChanged()
        }
    }

    inner class LanguageCodeAdapter : RecyclerView.Adapter<LanguageCodeAdapter.CountryCodeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryCodeViewHolder {
            // Inflating with a null parent means the layout parameters on the item's root in XML
            // are not applied.
            val itemView = View.inflate(context, R.layout.item_language_code, null)
            return CountryCodeViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: CountryCodeViewHolder, position: Int) {
            val contactBean = mCountryCodeBeans[position]


            // The header shows only when a row starts a new letter group: for firstChars A, A, B,
            // rows 0 and 2 show it and row 1 hides it.
            if (position != 0 && mCountryCodeBeans[position - 1].firstChar == contactBean.firstChar) {
                // 隐藏indexBar
                holder.tvIndex.visibility = View.GONE
            } else {
                // 显示indexBar
                holder.tvIndex.visibility = View.VISIBLE
                holder.tvIndex.text = contactBean.firstChar
            }

            holder.tvName.text = contactBean.cName

            // The code is shown with a leading plus sign, so code 1 becomes +1.
            holder.tv_code.text = "+" + contactBean.code

            holder.rl_click_layout.setOnClickListener {
                dismiss()
            }

        }

        override fun getItemCount(): Int {
            return mCountryCodeBeans.size
        }


        inner class CountryCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvIndex: TextView = itemView.findViewById(R.id.tv_index)
            var tv_code: TextView = itemView.findViewById(R.id.tv_code)
            var tvName: TextView = itemView.findViewById(R.id.tv_name)
            var rl_click_layout: RelativeLayout = itemView.findViewById(R.id.rl_click_layout)

        }
    }
}
