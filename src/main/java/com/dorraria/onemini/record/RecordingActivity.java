/*
 * Keeps the screen on, resizes for the soft keyboard and adds a new RecordingFragment into
 * frame_layout of the activity_pic_trans layout.
 */
package com.dorraria.onemini.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.utils.FragmentUtils;

import pub.devrel.easypermissions.EasyPermissions;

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
     * RecordingFragment asks for its permissions through this activity; the result goes on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getSupportFragmentManager().getFragments().toArray());
    }

    /**
     * Overridden without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
