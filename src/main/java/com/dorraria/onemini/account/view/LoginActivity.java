/*
 * Shows the login layout with a white title bar and calls setStatusBarFontColor(true); it needs no
 * presenter, so createPresenter does nothing.
 */
package com.dorraria.onemini.account.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.BaseActivity;

public class LoginActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleBarColor(getResources().getColor(R.color.white));
        setStatusBarFontColor(true);
    }

    @Override
    protected void createPresenter() {

    }
}
