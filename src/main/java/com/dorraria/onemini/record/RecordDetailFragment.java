/*
 * Drives the record detail view through RecordDetailPresenter: the fragment reads the bean from
 * its arguments and stores it on the presenter, and both then read and update that shared bean.
 * Recognition and translation run in the presenter, which reports back through acrTextSuc,
 * translateSuc and onAudioRecognizing. The isRecognizing flag is set in recognize and cleared only
 * in acrTextSuc, and it blocks the translate button and language changes in the meantime.
 */
package com.dorraria.onemini.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.bean.LangBean;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;

/**
 * 录音详情：打开时按记录状态继续——只有录音（0）就识别录音文件转成文本，已转文本（1）就翻译，
 * 已翻译（2）直接显示原文和译文。有原文还没翻译时右上角是翻译按钮。
 * 换目标语言时重新翻译，换源语言时按新语言重新识别。
 */
public class RecordDetailFragment extends BaseFragment<RecordDetailFragment, RecordDetailPresenter> {
    private static final String RECORD_BEAN = "recordBean";

    /**
     * 原文（识别中由 RecordDetailPresenter 直接更新）
     */
    TextView tvAcrText;
    private TextView tvTransText;
    private ProgressBar pbRecordDetail;
    private boolean isRecognizing = false;

    public static RecordDetailFragment newInstance(RecordBean recordBean) {
        RecordDetailFragment fragment = new RecordDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(RECORD_BEAN, recordBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void createPresenter() {
        mPresenter = new RecordDetailPresenter();
    }

    @Override
    protected boolean isShowLangTitle() {
        return true;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_record_detail);
        removePreviewLayout();
        tvAcrText = (TextView) findViewById(R.id.tv_acr_text);
        tvTransText = (TextView) findViewById(R.id.tv_trans_text);
        pbRecordDetail = (ProgressBar) findViewById(R.id.pb_record_detail);
        setLeftIconRes(R.drawable.ic_word_back);
        iv_frag_back.setOnClickListener(v -> getActivity().finish());
        iv_frag_back_b.setOnClickListener(v -> getActivity().finish());
        setRightclick(v -> {
            if (!isRecognizing) {
                translate();
            }
        });

        RecordBean recordBean = getArguments().getParcelable(RECORD_BEAN);
        // The presenter must hold the bean before showTexts, recognize or translate run, since
        // each of them reads mPresenter.recordBean.
        mPresenter.recordBean = recordBean;
        setTitle(recordBean.getName());
        showTexts();
        // State 2 falls to default: showTexts above already filled both texts, so nothing is
        // started.
        switch (recordBean.getState()) {
            case 0:
                recognize();
                break;
            case 1:
                translate();
                break;
            default:
                break;
        }
    }

    private void recognize() {
        isRecognizing = true;
        // Both texts are cleared so that no result for the old source language stays on screen
        // while the new one is recognized.
        tvAcrText.setText("");
        tvTransText.setText("");
        mPresenter.acrText();
    }

    private void translate() {
        RecordBean recordBean = mPresenter.recordBean;
        // Example: state 1 with recordText set and targetText empty sends recordText for
        // translation; a non-empty targetText takes the no-argument path, and the view is redrawn
        // from the bean right away.
        if (TextUtils.isEmpty(recordBean.getTargetText())) {
            mPresenter.translateText(false, recordBean.getRecordText());
        } else {
            // 识别时已得到目标语言的译文
            mPresenter.translateText();
            showTexts();
        }
    }

    private void showTexts() {
        RecordBean recordBean = mPresenter.recordBean;
        // Only state 2 shows the translation, so a targetText stored with state 1 stays hidden.
        // The translate icon appears only when there is source text but no shown translation, e.g.
        // state 1 with text, never state 0 without text or state 2.
        boolean translated = recordBean.getState() == 2;
        tvAcrText.setText(recordBean.getRecordText());
        tvTransText.setText(translated ? recordBean.getTargetText() : "");
        showTranslateIcon(!translated && !TextUtils.isEmpty(recordBean.getRecordText()));
    }

    private void showTranslateIcon(boolean show) {
        if (show) {
            setRightIconRes(R.drawable.record_trans);
        } else {
            hideRightIcon();
        }
    }

    @Override
    protected void onLangSelected(int langType, LangBean langBean) {
        super.onLangSelected(langType, langBean);
        if (isRecognizing) {
            return;
        }
        RecordBean recordBean = mPresenter.recordBean;
        // langType 1 is the source language: its id is saved on the bean before recognition, so
        // the presenter recognizes in the new language. Any other type re-translates the existing
        // text and does nothing when there is none.
        if (langType == 1) {
            recordBean.setResId(langBean.langId);
            mPresenter.saveRecordBean(recordBean);
            recognize();
        } else if (!TextUtils.isEmpty(recordBean.getRecordText())) {
            mPresenter.translateText(false, recordBean.getRecordText());
        }
    }

    public void showPb(boolean show) {
        if (pbRecordDetail != null) {
            pbRecordDetail.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void translateSuc() {
        // Results can arrive before the lazy view is built, so the view is checked before use.
        if (tvTransText != null) {
            tvTransText.setText(mPresenter.recordBean.getTargetText());
            showTranslateIcon(false);
        }
    }

    public void acrTextSuc() {
        // The flag is cleared even without a view, so a later view still accepts taps and language
        // changes.
        isRecognizing = false;
        if (tvAcrText != null) {
            showTexts();
        }
    }

    public void onAudioRecognizing() {
        showPb(true);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.setDestroy(true);
        }
        // 回到录音列表时刷新（行的状态已变）
        RxBus.getDefault().post(new RxEvent(false, 4387));
        super.onDestroy();
    }
}
