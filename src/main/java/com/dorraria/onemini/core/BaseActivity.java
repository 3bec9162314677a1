/*
 * Base screen for the app's activities. It wraps each subclass layout in a shared shell that holds
 * a content container, a title bar inflated on first use, an overlay container for empty and
 * network-error pages, and a Bluetooth status banner. onCreate attaches the presenter, sets up the
 * edge-to-edge window and adds this activity to one process-wide GloBleConnectCallback. That
 * callback passes every connection change to all living activities' banners and to the last
 * resumed IBleConnectAnimView. Subclasses must call setContentView after super.onCreate, because
 * the overrides fill content_container inside the shell instead of replacing it.
 */
package com.dorraria.onemini.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.BleConnectionCallback;
import com.dorraria.onemini.bleservice.BleHelper;
import com.dorraria.onemini.bleservice.IBleConnectAnimView;
import com.dorraria.onemini.bleservice.IBleDisconnectFloatView;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.AppLanguageHelper;
import com.dorraria.onemini.utils.AppManager;
import com.dorraria.onemini.utils.DeviceUtils;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;
import com.dorraria.onemini.utils.qmuiutils.QMUIDisplayHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * V is the view type the presenter P is attached to; the activity itself is passed to attachView,
 * so a subclass must also be a V.
 */
public abstract class BaseActivity<V extends ILoadingView, P extends BasePresenter<V>> extends AppCompatActivity implements ILoadingView, IBleDisconnectFloatView {

    private static final String TAG = "BaseActivity";
    /**
     * Assigned by the subclass in createPresenter; it may stay null, and then attach and detach
     * are skipped.
     */
    public P mPresenter;

    protected TitleViews titleViews;
    /**
     * Status banner bound in initBaseView and driven by showBleDisconnectFloatView; it is set to
     * null in onDestroy.
     */
    public TextView tv_status_des;
    private View empty_view;
    private View net_work_error_view;
    private LoadingDialog loadingDialog;
    /**
     * Measured in onCreate before any setContentView, so initTitleView can add it to the title bar
     * height.
     */
    protected int statusHeight;
    protected int titleBarHeight;
    public FrameLayout content_container;
    protected FrameLayout fl_float_view;
    public static final String BUNDLE = "bundle";
    protected RelativeLayout root_view;
    /**
     * Static one-shot flag: the next BaseActivity to resume hides its banner and resets the flag
     * to false.
     */
    public static boolean isShowHomeConnection = false;
    /**
     * Shared by every activity. It is created by the first onCreate and keeps the last banner
     * state so later screens can replay it.
     */
    protected static GloBleConnectCallback sBleConnectionCallback;


    /**
     * The dialog is created lazily and shown only if it is not already showing, so repeated calls
     * never stack dialogs. This runs on the caller's thread, while hideLoadingView posts to the UI
     * thread.
     */
    public void showLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Clears all three transient states in one call. The overlay container is hidden only once
     * nothing is left in it.
     */
    public void hideEmptyView() {
        hideLoadingView();
        hideNetWorkErrorView();
        hideNoDataView();
    }


    /**
     * Posted to the UI thread so background callers can dismiss it. The dialog is dropped, so the
     * next show builds a new one.
     */
    public void hideLoadingView() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });

    }

    /**
     * Lazy accessor: the title bar stub is inflated and bound only on the first call; later calls
     * return the same holder.
     */
    protected TitleViews createTitleBar() {
        if (titleViews == null) {
            initTitleView();
        }
        return titleViews;
    }

    protected abstract void createPresenter();

    public void setScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. The presenter is created and attached before the shell layout
        // exists, so attachView must not touch views. The shell is installed next, and the status
        // bar height is measured before any title bar needs it.
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(new SoftReference<>(this));
        createPresenter();
        setScreenOrientation();
        if (mPresenter != null)
            mPresenter.attachView((V) this);
        // Calls the superclass directly to bypass this class's setContentView override, which
        // would try to fill content_container before it exists.
        super.setContentView(R.layout.activity_base);
        statusHeight = DeviceUtils.getStatusHeight(this);
        Window window = getWindow();
        // Drawing the system bar background ourselves, clearing translucency and making the bar
        // transparent lets the app content show through under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //去掉半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //改变系统状态栏的颜色
        window.setStatusBarColor(Color.TRANSPARENT);

        //内容延伸到状态栏下方，状态栏覆盖在应用界面之上
        View decorView = window.getDecorView();
        // Together these flags extend the layout under the status bar. The banner padding from
        // setPaddingSmart and the title bar's status_bar_view make up the lost height.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        // The first child of the content frame is the inflated shell. Turning off
        // fitsSystemWindows keeps it from adding its own status-bar padding on top of the manual
        // padding.
        ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mContentChild = contentView.getChildAt(0);
        if (mContentChild != null) {
            mContentChild.setFitsSystemWindows(false);
            ViewCompat.requestApplyInsets(mContentChild);
        }
        // Only the first activity creates the shared callback. Each activity then adds itself to
        // the banner list and is removed again in onDestroy.
        if (sBleConnectionCallback == null) {
            sBleConnectionCallback = new GloBleConnectCallback();
        }
        BleHelper.getInstance().registerConnectStateCallback(sBleConnectionCallback);
        sBleConnectionCallback.setSoftReferenceDisconnect(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the resumed activity that implements IBleConnectAnimView gets the animation
        // callbacks. The reference is replaced on every resume, so the last resumed screen wins.
        if (sBleConnectionCallback != null && this instanceof IBleConnectAnimView) {
            sBleConnectionCallback.setSoftReference((IBleConnectAnimView) this);
        }
        if (isShowHomeConnection) {
            hideTopView();
            isShowHomeConnection = false;
        }
    }


    /**
     * A single listener shared across activities. It holds one soft reference to the animation
     * view and a strong list of banner views, and it records isShow and currentStateDes so a newly
     * built screen can show the current status at once.
     */
    public static class GloBleConnectCallback implements BleConnectionCallback {

        private SoftReference<IBleConnectAnimView> softReference;
        /**
         * Activities stay here strongly until onDestroy removes them; the contains check keeps
         * each one from being added twice.
         */
        private List<IBleDisconnectFloatView> softReferenceDisconnects = new ArrayList<>();
        /**
         * Whether banners should currently be shown. hideTopView clears it without touching the
         * stored text.
         */
        private boolean isShow;


        private String currentStateDes;


        public String getCurrentStateDes() {
            return currentStateDes;
        }

        public boolean isShow() {
            return isShow;
        }

        @Override
        public void onConnectionStateChange(ConnectionState state) {
            LogUtils.i(TAG, state.toString());
            switch (state) {
                case SCANNING://开始扫描
                    LogUtils.i("扫描设备中");
                    // The soft reference may have been cleared, so get() is checked before each
                    // animation call.
                    if (softReference != null && softReference.get() != null) {
                        softReference.get().showScaning();

                    }
                    exeAllSoftReferenceDisconnect(true, state, OneApplication.getAppContext().getString(R.string.scanning_ble));
                    currentStateDes = OneApplication.getAppContext().getString(R.string.scanning_ble);

                    isShow=true;

                    break;
                case DEVICE_CONNECTING://配对中
                    LogUtils.i("连接中");
                    if (softReference != null && softReference.get() != null) {

                        softReference.get().showConnectingAnim();
                    }

                    exeAllSoftReferenceDisconnect(true, state, OneApplication.getAppContext().getString(R.string.connecting_one));
                    currentStateDes = OneApplication.getAppContext().getString(R.string.connecting_one);

                    isShow=true;

                    break;
                case DEVICE_CONNECTED://连接设备配对中。。。
                    LogUtils.i("服务配对中");
                    break;
                case SERVICE_CONNECTED://连接成功
                    LogUtils.i("连接成功");
                    if (softReference != null && softReference.get() != null) {
                        softReference.get().showConnectSuc();

                    }

                    // The success text is still passed and stored even though banners slide away;
                    // it is set on the banner as it hides.
                    exeAllSoftReferenceDisconnect(false, state, OneApplication.getAppContext().getString(R.string.suc_connection));
                    currentStateDes = OneApplication.getAppContext().getString(R.string.suc_connection);

                    isShow=false;

                    break;
                case NONE://连接已断开
                    LogUtils.i("连接断开了");
                    if (softReference != null && softReference.get() != null) {
                        softReference.get().showConnectMiss();

                    }
                    exeAllSoftReferenceDisconnect(true, state, OneApplication.mApplication.getString(R.string.disconnecte));
                    currentStateDes = OneApplication.mApplication.getString(R.string.disconnecte);

                    // Only the NONE state also broadcasts on RxBus, so subscribers other than the
                    // banners hear about the drop.
                    RxBus.getDefault().post(new RxEvent(false, 4390));

                    isShow=true;

                    break;
                default:
            }
        }

        /**
         * 匹配失败
         */
        @Override
        public void onFail(int code) {
            //失败时执行动画
            LogUtils.i("连接失败了" + code);

            // For the animation view, code 100002 plays the same animation as a dropped
            // connection, and every other code goes to showConnectFail with the code.
            if (softReference != null && softReference.get() != null) {
                if (code == 100002) {
                    softReference.get().showConnectMiss();

                } else
                    softReference.get().showConnectFail(code);
            }

            // Only code 100001 updates the banners and the stored state, reported as NONE with the
            // not-found text. Other codes leave the banner as it was.
            if (code == 100001) {
                exeAllSoftReferenceDisconnect(true, ConnectionState.NONE, OneApplication.getAppContext().getString(R.string.not_found));
                currentStateDes = OneApplication.getAppContext().getString(R.string.not_found);
                isShow=true;

            }


        }


        /**
         * Replaces any earlier view, so only one animation target exists at a time.
         */
        public void setSoftReference(IBleConnectAnimView iBleConnectAnimView) {
            softReference = new SoftReference<>(iBleConnectAnimView);
        }

        /**
         * Equality falls back to identity for activities, so the same instance is never listed
         * twice.
         */
        public void setSoftReferenceDisconnect(IBleDisconnectFloatView iBleConnectAnimView) {
            if (!softReferenceDisconnects.contains(iBleConnectAnimView)) {
                softReferenceDisconnects.add(iBleConnectAnimView);
            }
        }

        public void removeSoftReferenceDisconnect(IBleDisconnectFloatView iBleConnectAnimView) {
            if (softReferenceDisconnects.contains(iBleConnectAnimView)) {
                softReferenceDisconnects.remove(iBleConnectAnimView);
            }
        }

        /**
         * Null entries are skipped. Every registered banner gets the same show flag, state and
         * text.
         */
        private void exeAllSoftReferenceDisconnect(boolean show, ConnectionState state, String desc) {
            for (IBleDisconnectFloatView abstractView : softReferenceDisconnects) {
                if (abstractView != null) {
                    abstractView.showBleDisconnectFloatView(show, state, desc);
                }
            }
        }

    }

    @Override
    public void showBleDisconnectFloatView(boolean show, BleConnectionCallback.ConnectionState state, String stateDes) {
        if (tv_status_des != null) {
            LogUtils.i("tv_status_des", tv_status_des.getId());
        }
        LogUtils.i("showBleDisconnectFloatView", "state==" + state.name());
        if (show) {
            if (tv_status_des.getVisibility() == View.GONE) {
                // Both coordinates are relative to the view itself, so the fromY of -1 to 0 slides
                // the banner down from one of its own heights above its place, over 300 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(300);
                tv_status_des.setAnimation(translateAnimation);

                tv_status_des.setVisibility(View.VISIBLE);

            }
            tv_status_des.setText(stateDes);
            // The listener is set again on every show; tapping the banner opens the Bluetooth
            // search screen from this activity.
            tv_status_des.setOnClickListener(v -> FullActivity.goSearchBth(BaseActivity.this));
        } else {
            if (tv_status_des.getVisibility() == View.VISIBLE) {
                // The reverse slide, from 0 to -1, moves it up out of view before GONE takes
                // effect.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                translateAnimation.setDuration(300);

                tv_status_des.setAnimation(translateAnimation);
                tv_status_des.setText(stateDes);

                tv_status_des.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before onCreate, so every resource lookup in this activity uses
        // the locale chosen by AppLanguageHelper.
        super.attachBaseContext(AppLanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: detach the presenter, unregister from AppManager, dismiss any
        // dialog, then leave the shared banner list.
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
        AppManager.getInstance().removeActivity(new SoftReference<>(this));
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Without this, the static list would keep the finished activity alive and keep calling
        // its banner.
        sBleConnectionCallback.removeSoftReferenceDisconnect(this);
        tv_status_des = null;
    }

    @Override
    public void setContentView(int layoutResID) {
        initBaseView();
        addSubContentView(layoutResID);
    }

    private void addSubContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, content_container, true);
    }

    @Override
    public void setContentView(View view) {
        initBaseView();
        addSubContentView(view);
    }

    private void addSubContentView(View view) {
        content_container.addView(view);
    }

    /**
     * Binding the banner here and replaying the shared isShow and text means a screen opened
     * mid-connection shows the current status at once. This needs sBleConnectionCallback, so it
     * requires onCreate to have run.
     */
    private void initBaseView() {
        content_container = findViewById(R.id.content_container);
        root_view = findViewById(R.id.activity_base_container);
        tv_status_des = findViewById(R.id.tv_status_des);
        showBleDisconnectFloatView(sBleConnectionCallback.isShow, BleHelper.getInstance().getConnectionState(), sBleConnectionCallback.getCurrentStateDes());
        // Pushes the banner text below the transparent status bar that onCreate laid content
        // under.
        setPaddingSmart(BaseActivity.this, tv_status_des);


    }


    /**
     * Inflates the title stub and binds its views. The left container finishes the activity,
     * acting as a back button.
     */
    private void initTitleView() {
        ((ViewStub) findViewById(R.id.view_stub_custom_title)).setVisibility(View.VISIBLE);
        titleViews = new TitleViews();
        titleViews.title_divider = findViewById(R.id.title_divider);
        titleViews.title_bar_container = findViewById(R.id.title_bar_container);
        titleViews.center_container = findViewById(R.id.center_container);
        titleViews.center_container_left_image = findViewById(R.id.center_container_left_image);
        titleViews.center_container_title_text = findViewById(R.id.center_container_title_text);
        titleViews.center_container_right_image = findViewById(R.id.center_container_right_image);
        titleViews.left_container = findViewById(R.id.left_container);
        titleViews.left_container_left_image = findViewById(R.id.left_container_left_image);
        titleViews.left_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleViews.left_container_right_image = findViewById(R.id.left_container_right_image);
        titleViews.left_container_title_text = findViewById(R.id.left_container_title_text);
        titleViews.right_container = findViewById(R.id.right_container);
        titleViews.right_container_left_image = findViewById(R.id.right_container_left_image);
        titleViews.right_container_right_image = findViewById(R.id.right_container_right_image);
        titleViews.right_container_title_text = findViewById(R.id.right_container_title_text);
        titleViews.center_container = findViewById(R.id.center_container);
        titleViews.center_container_left_image = findViewById(R.id.center_container_left_image);
        titleViews.center_container_right_image = findViewById(R.id.center_container_right_image);
        titleViews.center_container_title_text = findViewById(R.id.center_container_title_text);
        // The bar height covers the status bar too. For example, if dp_45 resolves to 135 px and
        // statusHeight is 72 px, the container becomes 207 px and a 72 px strip is added for
        // setStatusBarColor to paint.
        titleBarHeight = (int) getResources().getDimension(R.dimen.dp_45);
        ViewGroup.LayoutParams layoutParams = titleViews.title_bar_container.getLayoutParams();
        layoutParams.height = titleBarHeight + statusHeight;
        titleViews.title_bar_container.setLayoutParams(layoutParams);
        titleViews.status_bar_view = new View(this);
        titleViews.title_bar_container.addView(titleViews.status_bar_view, ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
    }


    /**
     * This does not create the title bar. If it was never inflated, the null pointer is caught and
     * a toast is shown instead of crashing.
     */
    public void hideTitleBar() {
        try {
            titleViews.title_bar_container.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            ToastUtil.showMessage("TitleBar's ViewStub is not inflate");
        }
    }

    /**
     * Unlike hideTitleBar, this inflates the bar on demand.
     */
    public void showTitleBar() {
        createTitleBar();
        titleViews.title_bar_container.setVisibility(View.VISIBLE);
    }


    @Override
    public void setTitle(CharSequence title) {
        createTitleBar();
        titleViews.center_container_title_text.setText(title);
        titleViews.center_container_title_text.setVisibility(View.VISIBLE);
    }

    public void setTitleBarColor(int color) {
        createTitleBar();
        titleViews.title_bar_container.setBackgroundColor(color);
    }

    public void setStatusBarColor(int color) {
        createTitleBar();
        titleViews.status_bar_view.setBackgroundColor(color);
    }


    /*--状态栏字体颜色  true  设置状态栏字体颜色是深色  false  设置 状态栏字体颜色是浅色------*/
    public void setStatusBarFontColor(boolean is) {

        // This applies only from API 23. Older MIUI builds go through the MIUI helper. Otherwise
        // the whole flag set is rewritten, so the stable and fullscreen flags from onCreate must
        // be repeated or content would stop drawing under the status bar; the light flag gives
        // dark text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.isMIUI() && !DeviceUtils.isMIUI_UP_V9()) {
                DeviceUtils.MIUISetStatusBarLightMode(getWindow(), is);
            } else {
                if (is)
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                else
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        createTitleBar();
        titleViews.center_container_title_text.setText(titleId);
    }

    /**
     * These title helpers do not call createTitleBar, so titleViews must already exist through
     * showTitleBar, setTitle or createTitleBar.
     */
    public void setDividerVisibility(int visibility) {
        titleViews.title_divider.setVisibility(visibility);
    }


    public void setRightIconLeft(int iconId) {
        titleViews.right_container_left_image.setVisibility(View.VISIBLE);
        titleViews.right_container_left_image.setImageResource(iconId);
    }

    public void setRightIconRight(int iconId) {
        titleViews.right_container_right_image.setVisibility(View.VISIBLE);
        titleViews.right_container_right_image.setImageResource(iconId);
    }

    public void setRightClick(View.OnClickListener onClickListener) {
        titleViews.right_container.setOnClickListener(onClickListener);
    }

    public void setLeftIcon(int visibility) {
        titleViews.left_container_left_image.setVisibility(visibility);

    }

    /**
     * Hides the whole left container, including its back click area, not only the icon.
     */
    public void hideLeftIcon(int visibility) {
        titleViews.left_container.setVisibility(visibility);

    }


    @Override
    public void showNetWorkErrorView(View.OnClickListener refreshListener) {
        createFloatViewContainer();
        if (net_work_error_view == null) {
            net_work_error_view = View.inflate(this, R.layout.layout_error_view, null);
        }
        if (net_work_error_view.getParent() == fl_float_view) {
            fl_float_view.removeView(net_work_error_view);
        }
        fl_float_view.addView(net_work_error_view);
        TextView tv_no_data_des = net_work_error_view.findViewById(R.id.tv_no_data_des);
        tv_no_data_des.setText(getString(R.string.default_net_error));
        LinearLayout ll_click = net_work_error_view.findViewById(R.id.ll_click);
        hideLoadingView();
        if (refreshListener != null)
            ll_click.setOnClickListener(refreshListener);

        fl_float_view.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay stub is inflated only once; after that fl_float_view is non-null for every
     * overlay helper.
     */
    protected void createFloatViewContainer() {
        if (fl_float_view == null) {
            ((ViewStub) findViewById(R.id.view_stub_float_view)).setVisibility(View.VISIBLE);
            fl_float_view = findViewById(R.id.fl_float_view);
        }
    }

    @Override
    public void hideNetWorkErrorView() {
        if (net_work_error_view != null && net_work_error_view.getParent() == fl_float_view) {
            fl_float_view.removeView(net_work_error_view);
        }
        // The container hides only when it is empty, so other overlays still shown keep it
        // visible.
        if (fl_float_view != null && fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }


    /**
     * Clearing the shared isShow means screens built later by initBaseView also start with the
     * banner hidden. The hide here has no animation.
     */
    public void hideTopView() {
        if (sBleConnectionCallback != null) {
            sBleConnectionCallback.isShow = false;
        }
        if (tv_status_des != null) {
            tv_status_des.setVisibility(View.GONE);
        }
        if (tv_status_des != null) {
            LogUtils.i("tv_status_des", tv_status_des.getId());
        }
    }

    public Bundle getBundle() {
        // Returns null when the starting intent carries no bundle under BUNDLE.
        return getIntent().getBundleExtra(BUNDLE);
    }


    @Override
    public void showNoDataView(String tip, int iconRes, View.OnClickListener clickListener) {
        createFloatViewContainer();
        if (empty_view == null) {
            empty_view = View.inflate(this, R.layout.layout_error_view, null);
        }
        if (empty_view.getParent() == fl_float_view) {
            fl_float_view.removeView(empty_view);
        }
        fl_float_view.addView(empty_view);
        ImageView iv_no_data_icon = empty_view.findViewById(R.id.iv_no_data_icon);
        if (iconRes != -1) {
            iv_no_data_icon.setImageResource(iconRes);
        }
        TextView tv_no_data_des = empty_view.findViewById(R.id.tv_no_data_des);
        tv_no_data_des.setText(tip);
        LinearLayout ll_click = empty_view.findViewById(R.id.ll_click);
        hideLoadingView();
        if (clickListener != null)
            ll_click.setOnClickListener(clickListener);

        fl_float_view.setVisibility(View.VISIBLE);

    }

    /**
     * From API 19, a view with a fixed height grows by the status bar height and gains the same
     * top padding. For example, a 40 px view with a 60 px status bar becomes 100 px with 60 px top
     * padding, keeping its content below the bar. Views with wrap or match sizes only get the
     * padding. Each call adds again.
     */
    public static void setPaddingSmart(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += QMUIDisplayHelper.getStatusBarHeight(context);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + QMUIDisplayHelper.getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Removing before adding moves an already present view to the top and avoids adding it to a
     * parent twice.
     */
    public void showFloatView(View view) {
        createFloatViewContainer();
        fl_float_view.setVisibility(View.VISIBLE);
        LogUtils.i("fl_float_view count" + fl_float_view.getChildCount());
        if (view != null && view.getParent() == fl_float_view) {
            fl_float_view.removeView(view);
        }
        fl_float_view.addView(view);

    }

    public void hideFloatView(View view) {
        if (view != null && view.getParent() == fl_float_view) {
            fl_float_view.removeView(view);
        }
        if (fl_float_view != null && fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }


    @Override
    public void hideNoDataView() {
        if (empty_view != null && empty_view.getParent() == fl_float_view) {
            fl_float_view.removeView(empty_view);
        }
        if (fl_float_view != null && fl_float_view.getChildCount() == 0) {
            fl_float_view.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the inflated title bar views. The container is private, yet BaseActivity reaches
     * it because this class is nested inside it.
     */
    public static class TitleViews {
        public ImageView center_container_left_image;
        public TextView center_container_title_text;
        public ImageView center_container_right_image;
        public LinearLayout left_container;
        public ImageView left_container_left_image;
        public ImageView left_container_right_image;
        public TextView left_container_title_text;
        public LinearLayout right_container;
        public ImageView right_container_left_image;
        public ImageView right_container_right_image;
        public TextView right_container_title_text;
        public LinearLayout center_container;
        private RelativeLayout title_bar_container;
        public View title_divider;
        public View status_bar_view;

    }
}
