/*
 * Keeps the screen on, resizes for the soft keyboard and adds a new RecordingFragment into
 * frame_layout of the activity_pic_trans layout.
 */
package com.dorraria.onemini.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.FragmentUtils;

public class RecordingActivity extends BaseActivity {

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_pic_trans);
        setStatusBarFontColor(true);
        FragmentUtils.add(getSupportFragmentManager(), RecordingFragment.newInstance(RecordingFragment.class), R.id.frame_layout);
    }

    /**
     * Overridden without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
