/*
 * ListView adapter that lists language names and styles the bean whose isSelected flag is set.
 * Rows are reused through a ViewHolder kept in each view's tag, so inflation and findViewById run
 * only for new rows. Selection flags are set outside the adapter, for example by
 * LangSelectPresenter.selectLang, and the adapter shows them the next time getView runs for each
 * row.
 */
package com.dorraria.onemini.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.bean.LangBean;

import java.util.List;

/**
 * 语言选择列表
 */
public class LangListAdapter extends BaseAdapter {

    private List<LangBean> list;
    private Context mContext;
    private int type;//1：源语言  2：目标语言
    private int langType;

    public void setType(int type) {
        this.type = type;
    }

    public void setLangType(int langType) {
        this.langType = langType;
    }

    public LangListAdapter(List<LangBean> list, Context context, int type, int langType) {
        this.list = list;
        this.mContext = context;
        this.type = type;
        this.langType = langType;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing rather than calling
        // getView.
        return list != null ? list.size() : 0;
    }

    @Override
    public LangBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LangListAdapter.ViewHolder holder;
        // A null view means the ListView has nothing to recycle, so a row is inflated and its
        // holder is stored in the tag; otherwise the existing holder is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_layout_lang, null);
            holder = new LangListAdapter.ViewHolder();
            holder.tv_lang_name = (TextView) view.findViewById(R.id.tv_lang_name);
            view.setTag(holder);
        } else {
            holder = (LangListAdapter.ViewHolder) view.getTag();
        }

        holder.tv_lang_name.setText(list.get(i).langName);

            // Both branches set size, color and boldness, because a recycled row keeps the styling
            // of whatever row it showed before. Selected rows are 15 sp and bold, others 13 sp and
            // regular, and both are white.
            if (list.get(i).isSelected) {//被选中了，高亮显示
                holder.tv_lang_name.setTextSize(15);
                holder.tv_lang_name.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_lang_name.getPaint().setFakeBoldText(true);//加粗文本
            } else {//未选中
                holder.tv_lang_name.setTextSize(13);
                holder.tv_lang_name.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_lang_name.getPaint().setFakeBoldText(false);
            }
        return view;
    }

    class ViewHolder {
        TextView tv_lang_name;//语种名字
    }
}
