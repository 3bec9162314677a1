/*
 * Opens the record detail screen for one RecordBean: the bean travels as a Parcelable inside a
 * nested Bundle stored under the inherited BUNDLE key, and the activity hands it to a
 * RecordDetailFragment, finishing at once if none arrived.
 */
package com.dorraria.onemini.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorraria.onemini.R;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.FragmentUtils;

/**
 * 录音详情：转文本和翻译，内容由 RecordDetailFragment 显示
 */
public class RecordDetailActivity extends BaseActivity {
    private static final String RECORD_BEAN = "recordBean";

    /**
     * 可在任意线程调用
     */
    public static void startRecordDetailActivity(Activity activity, RecordBean recordBean) {
        if (activity == null || recordBean == null) {
            return;
        }
        Intent intent = new Intent(activity, RecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(RECORD_BEAN, recordBean);
        intent.putExtra(BUNDLE, bundle);
        // runOnUiThread runs startActivity directly when already on the main thread and queues it
        // otherwise.
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_trans);
        setStatusBarFontColor(true);
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        RecordBean recordBean = bundle == null ? null : bundle.getParcelable(RECORD_BEAN);
        // A missing bundle or bean closes the screen before any fragment is added.
        if (recordBean == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentUtils.add(getSupportFragmentManager(), RecordDetailFragment.newInstance(recordBean), R.id.frame_layout);
        }
    }
}
