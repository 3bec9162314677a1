/*
 * Hosts PictureTransFragment in the activity_pic_trans layout and keeps the screen on while its
 * window is shown.
 */
package com.dorraria.onemini.mtim.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.FragmentUtils;

/**
 * 拍照翻译：全屏，把 PictureTransFragment 加进 activity_pic_trans 的 frame_layout
 */
public class PictureTransActivity extends BaseActivity {

    /**
     * Left empty: this activity creates no presenter.
     */
    @Override
    protected void createPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pic_trans);
        setStatusBarFontColor(false);
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy in frame_layout.
        if (savedInstanceState == null) {
            FragmentUtils.add(getSupportFragmentManager(), PictureTransFragment.newInstance(PictureTransFragment.class), R.id.frame_layout);
        }
    }
}
