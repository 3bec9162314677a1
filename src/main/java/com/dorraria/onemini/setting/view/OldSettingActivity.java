/*
 * Settings screen that only inflates its layout and sets a fixed title, a white title bar and dark
 * status-bar text; createPresenter assigns nothing, so this screen has no presenter.
 */
package com.dorraria.onemini.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;

/**
 * 设置
 *
 */
public class OldSettingActivity extends BaseActivity{
	@Override
	protected void createPresenter() {

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		setTitleBarColor(getResources().getColor(R.color.white));
		setStatusBarFontColor(true);
	}
}
