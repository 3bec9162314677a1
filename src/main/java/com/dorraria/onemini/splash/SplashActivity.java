/*
 * Routes each launch with three boolean flags in the sp_app_config preferences: the agreement
 * flag, the guide flag and the first-enter flag, checked in that order. The screen itself only
 * shows the agreement dialog, then finishes after starting the next screen.
 */
package com.dorraria.onemini.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.common.dialog.AgreementDialog;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.guide.FirstGuideActivity;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.AppLanguageHelper;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.PreferenceHelper;

import java.util.HashMap;

/**
 * 启动页：同意协议 → 首次进入显示引导页 → 搜索耳机（连接成功或跳过后进入首页）。
 * 已完成的步骤下次启动时跳过。
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceHelper.readBoolean(this, "sp_app_config", "cn_stealth_agreement")) {
            goNext();
            return;
        }
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setClicklisten(new AgreementDialog.ViewOnClick() {
            @Override
            public void onClick() {
                //不同意则退出
                finish();
            }

            @Override
            public void onAgree() {
                // The flag is written before goNext, so the dialog is not shown again even if the
                // next screen is left early.
                PreferenceHelper.write(SplashActivity.this, "sp_app_config", "cn_stealth_agreement", true);
                goNext();
            }

            @Override
            public void incognitoPolicy() {
                // The policy page opens without touching the flags, so the agreement is still
                // pending.
                CommonWebActivity.goWebActivity(MiniUtil.formatUrl(SplashActivity.this, "#/agreement", new HashMap<>(), true), SplashActivity.this);
            }
        });
        agreementDialog.show();
    }

    private void goNext() {
        if (!PreferenceHelper.readBoolean(this, "sp_app_config", "guide_first")) {
            //首次进入app进入引导页，引导页最后一页进入搜索页
            PreferenceHelper.write(this, "sp_app_config", "guide_first", true);
            startActivity(new Intent(this, FirstGuideActivity.class));
        } else if (!PreferenceHelper.readBoolean(this, "sp_app_config", "key_is_first_enter_app")) {
            //还未进入过首页
            FullActivity.goSearchBth(this);
        } else {
            HomeActivity.enterMainPage(this);
        }
        // Finishing after every route keeps the splash screen off the back stack.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here gives this screen and its agreement dialog the language chosen in the app.
        super.attachBaseContext(AppLanguageHelper.wrapContext(newBase));
    }
}
