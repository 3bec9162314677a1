/*
 * Base activity that hosts a WebView under a title bar and feeds picked images back to a page's
 * file chooser callback. onCreate calls initData and then initView, which finds the views and ends
 * in the initWebView hook. Picture results arrive through the selectPictureFilePath and cancel
 * overrides and are passed to mUploadMessage. Back presses walk the WebView history unless going
 * back has been turned off, and onDestroy tears the WebView down.
 */
package com.dorraria.onemini.common.view;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorraria.onemini.R;
import com.dorraria.onemini.core.RootSelectPictureActivity;
import com.dorraria.onemini.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

/**
 * WebView 操作
 **/
@SuppressLint({"Registered", "JavascriptInterface"})
public class RootWebViewActivity extends RootSelectPictureActivity {
    protected boolean mClearPreviousRecords;
    public WebView mBasewebWv;
    public LinearLayout mBasewebLlLoading;
    public ProgressBar mBasewebPbLoadingProgress;
    public String mUrl = "";
    public boolean mAutoShowH5Title = true;
    public boolean mCanBackPrevious = true;
    public boolean mShowCloseButton;
    RelativeLayout mActivityBaseContainer;
    FrameLayout mContentContainer;
    private RelativeLayout mBasewebRl;
    private String mLoadingErrorData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_webview);
        // initData runs before any view is found, so overrides must not touch mBasewebWv there.
        initData();
        initView();

    }

    public void initView() {
        createTitleBar();
        // The left title button reads "close" but routes through onBackPressed, so it steps back
        // through page history before closing.
        titleViews.left_container_title_text.setText(R.string.close);
        titleViews.left_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBasewebPbLoadingProgress = (ProgressBar) findViewById(R.id.baseweb_pb_loading_progress);
        mBasewebRl = (RelativeLayout) findViewById(R.id.baseweb_rl);
        mBasewebWv = (WebView) findViewById(R.id.baseweb_wv);
        mBasewebLlLoading = (LinearLayout) findViewById(R.id.baseweb_ll_loading);
        mActivityBaseContainer = (RelativeLayout) findViewById(R.id.activity_base_container);
        mContentContainer = (FrameLayout) findViewById(R.id.content_container);
        mActivityBaseContainer.setBackgroundResource(R.color.transparent);
        mContentContainer.setBackgroundResource(R.color.transparent);
        initWebView();
    }

    public void initData() {
    }

    /**
     * 加载链接地址
     *
     * @param url
     */
    public void loadUrl(String url) {
        mUrl = url;
        mBasewebWv.loadUrl(mUrl);
    }

    /**
     * 重新加载本地url
     */
    public void reLoadUrl() {
        mBasewebWv.loadUrl(mUrl);
    }

    /**
     * 设置是否支持缩放
     *
     * @param isZoom
     */
    public void setCanSupportZoom(boolean isZoom) {
        WebSettings mWebSettings = mBasewebWv.getSettings();
        mWebSettings.setSupportZoom(isZoom);
        // Built-in zoom controls are enabled even when isZoom is false; only zoom support follows
        // the argument.
        mWebSettings.setBuiltInZoomControls(true);
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {


    }

    /**
     * 清理记录
     */
    public void clearPreviousRecords() {
        mClearPreviousRecords = true;
    }

    /**
     * 显示加载错误页面
     * 加载本地导入错误页面
     */
    private void loadingError(String errorMessage) {
        // The formatted page is cached after the first success, so later calls show the first
        // errorMessage again. On IOException nothing is loaded and the cache stays empty, so the
        // next call reads the asset again.
        if (TextUtils.isEmpty(mLoadingErrorData)) {
            try {
                mLoadingErrorData = FileUtil.readInStream(getAssets().open("pageerror.html"));
                mLoadingErrorData = String.format(mLoadingErrorData, errorMessage);
                mBasewebWv.loadDataWithBaseURL(null, mLoadingErrorData, "text/html", "UTF-8", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mBasewebWv.loadDataWithBaseURL(null, mLoadingErrorData, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void selectPictureFilePath(String compressPath, String originalPath) {
        // An empty compressed path is reported to the page as a null result, which the WebView
        // treats as a cancelled pick.
        if (TextUtils.isEmpty(compressPath)) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
        } else {
            Uri uri = Uri.fromFile(new File(compressPath));
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(new Uri[]{uri});
            }
        }
    }

    @Override
    public void selectPictureFilePath(List<String> photos, String originalPath) {
        if (photos != null && photos.size() > 0) {
            // A HashSet drops duplicate paths, and the resulting array order need not match the
            // order of photos.
            HashSet<Uri> fileList = new HashSet<>();
            for (String photo : photos) {
                Uri uri = Uri.fromFile(new File(photo));
                fileList.add(uri);
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(fileList.toArray(new Uri[0]));
            }
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
        }
    }

    @Override
    public void cancleSelectPicture(String originalPath) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }

    }

    @Override
    public void onBackPressed() {
        String currUrl = mBasewebWv.getUrl();
        // Once this route is seen, mCanBackPrevious stays false for the rest of the activity's
        // life, so later back presses close the activity instead of going back.
        if (currUrl != null && currUrl.contains("#/comment/result")) {
            mCanBackPrevious = false;
        }
        if (mCanBackPrevious) {
            if (mBasewebWv.canGoBack()) {
                mBasewebWv.goBack();
            } else {
                // -1 equals Activity.RESULT_OK, so the caller sees a successful result whether the
                // activity closes at the end of history or from the disabled-back path.
                super.setResult(-1);
                super.onBackPressed();
            }
        } else {
            super.setResult(-1);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBasewebWv.setVisibility(View.GONE);
        // The WebView is hidden, reloaded, pointed at null and then destroyed; after this any use
        // of mBasewebWv is invalid.
        mBasewebWv.reload();
        mBasewebWv.loadUrl(null);
        mBasewebWv.destroy();
    }


    // Every selection and cancel path above passes this callback either an array of file URIs or
    // null, and each one skips the call while it is null.
    protected ValueCallback<Uri[]> mUploadMessage;

}
