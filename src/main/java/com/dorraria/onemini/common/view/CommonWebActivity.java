/*
 * Shows the page whose URL arrives in the launching intent, using the inherited web view with
 * JavaScript and DOM storage turned on. goWebActivity puts the URL, and optionally a bundle, into
 * the intent, and initData reads the URL back into mUrl. initWebView installs the clients and then
 * loads whatever mUrl holds, so it relies on initData having run first. Load progress drives the
 * progress bar, a finished page hides the loading layout, and a page title can replace the screen
 * title. File-chooser requests from the page go to the inherited album picker.
 */
package com.dorraria.onemini.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 页面（商城、评价、协议、帮助等），地址由 MiniUtil.formatUrl 生成
 */
public class CommonWebActivity extends RootWebViewActivity {

    /**
     * Intent extra key for the URL: goWebActivity writes it and initData reads it.
     */
    private static final String WEB_URL = "web_url";

    public static void goWebActivity(String url, Context context) {
        goWebActivity(url, null, context);
    }

    /**
     * @param bundle 放在 "bundle" 里交给页面（如 isCalling：通话中去购买）
     */
    public static void goWebActivity(String url, Bundle bundle, Context context) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(WEB_URL, url);
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle);
        }
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra(WEB_URL);
        // A missing extra becomes an empty string, so mUrl is never null.
        mUrl = url == null ? "" : url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initWebView() {
        WebSettings settings = mBasewebWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mBasewebWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link click inside this web view instead of handing
                // it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBasewebLlLoading.setVisibility(View.GONE);
            }
        });
        mBasewebWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mBasewebPbLoadingProgress.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again for any lower value, for
                // example when the next page starts loading.
                mBasewebPbLoadingProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is replaced only when the flag is on and the page title is non-empty,
                // so blank titles never overwrite the current one.
                if (mAutoShowH5Title && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // 页面选图：结果经 selectPictureFilePath / cancleSelectPicture 交回页面
                mUploadMessage = filePathCallback;
                // A multiple-select request allows up to 9 images and any other mode allows 1.
                // Returning true claims the request, so the stored callback must later receive a
                // result or a cancel.
                selectPictureFromMatisseHasCamera(fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE ? 9 : 1);
                return true;
            }
        });
        loadUrl(mUrl);
    }
}
