/*
 * Hosts the home screen: three tab fragments switched by a RadioGroup, plus a start-side drawer
 * whose entries open other screens. Tabs can also be switched and screens opened by RxBus events,
 * which are observed on the main thread and held in one CompositeDisposable until onDestroy. When
 * a connect event carries a Bluetooth id that differs from the remembered one, or a Boolean true
 * arrives, named functions registered with FunctionsManager are invoked to refresh the tabs. In
 * the other direction, each onResume registers a "slide_menu" function that opens this activity's
 * drawer, and permission results are passed on to the fragments.
 */
package com.dorraria.onemini;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.dorraria.onemini.account.view.InputPasswordActivity;
import com.dorraria.onemini.account.view.MineCenterActivity;
import com.dorraria.onemini.account.view.MyOneMiniActivity;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.manager.fragmentframe.FunctionNoParNoResult;
import com.dorraria.onemini.manager.fragmentframe.FunctionsManager;
import com.dorraria.onemini.mtim.MtImFragment;
import com.dorraria.onemini.record.RecordFragment;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.setting.view.BleDeviceListActivity;
import com.dorraria.onemini.setting.view.SettingActivity;
import com.dorraria.onemini.splash.CheckUpdatePresenter;
import com.dorraria.onemini.utils.FragmentUtils;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.PreferenceHelper;

import java.lang.ref.WeakReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页：机翻(0)、人工翻译(1)、录音(2)三个标签页，侧滑菜单
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";

    private DrawerLayout drawer_layout;
    private RadioGroup rg_home_tab;
    /**
     * Position i here must match fragments[i] in initView. The checked-change listener turns a
     * button id into the index of the fragment to show, and the Integer event uses an index to
     * pick the button to check.
     */
    private final int[] tabIds = {R.id.rb_home_mt, R.id.rb_home_person, R.id.rb_home_record};
    private Fragment[] fragments;
    /**
     * Holds every RxBus subscription made in initRxBus, so onDestroy can drop them all in one
     * call.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /*标签页已加载的设备（bluetooth_mac）*/
    private String loadedMac;

    public static void enterMainPage(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void createPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setStatusBarFontColor(true);
        //已进入过首页，下次启动直接进入
        PreferenceHelper.write(this, "sp_app_config", "key_is_first_enter_app", true);
        // This is read before initRxBus subscribes, so the first connect event is compared with
        // the device stored in an earlier session. If nothing is stored, any non-null reported id
        // counts as a change.
        loadedMac = PreferenceHelper.readString(this, "sp_app_config", "bluetooth_mac");
        initView();
        initRxBus();
        //检查应用更新（有新版本时提示下载）
        new CheckUpdatePresenter(this).checkUpdate();
    }

    private void initView() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rg_home_tab = (RadioGroup) findViewById(R.id.rg_home_tab);
        fragments = new Fragment[]{MtImFragment.newInstance(), new PersonTransFragment(), new RecordFragment()};
        FragmentUtils.add(getSupportFragmentManager(), fragments, R.id.fragment_container, 0);
        // The button is checked before the listener is set, so this first selection does not call
        // FragmentUtils.showHide.
        rg_home_tab.check(tabIds[0]);
        // A linear scan maps the checked id to its index. An id that is not in tabIds shows
        // nothing.
        rg_home_tab.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < tabIds.length; i++) {
                if (tabIds[i] == checkedId) {
                    FragmentUtils.showHide(i, fragments);
                }
            }
        });

        //侧滑菜单
        findViewById(R.id.tv_menu_mine).setOnClickListener(v -> openFromMenu(MineCenterActivity.class));
        findViewById(R.id.tv_menu_onemini).setOnClickListener(v -> openFromMenu(MyOneMiniActivity.class));
        findViewById(R.id.tv_menu_device).setOnClickListener(v -> openFromMenu(BleDeviceListActivity.class));
        findViewById(R.id.tv_menu_setting).setOnClickListener(v -> openFromMenu(SettingActivity.class));
    }

    /**
     * The drawer is closed before the screen starts, so it is already shut when the user comes
     * back.
     */
    private void openFromMenu(Class<?> cls) {
        drawer_layout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, cls));
    }

    /**
     * Five subscriptions are made here, each observed on the main thread because the handlers
     * touch views or start activities. Two of them listen for String payloads and differ only in
     * the number handed to RxEventDecoConsumer.
     */
    private void initRxBus() {
        //打开页面（耳机录音键）
        compositeDisposable.add(RxBus.getDefault().getDecoFlowable(Class.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Class>(16) {
                    @Override
                    public void onReceiveEvent(Class cls) {
                        super.onReceiveEvent(cls);
                        LogUtils.i(TAG, "打开页面：" + cls.getSimpleName());
                        // The event payload is the Activity class itself, which is started with an
                        // explicit Intent from this activity.
                        startActivity(new Intent(HomeActivity.this, cls));
                    }
                }));
        //切换标签页（耳机机翻键、录音键）
        compositeDisposable.add(RxBus.getDefault().getDecoFlowable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Integer>(17) {
                    @Override
                    public void onReceiveEvent(Integer index) {
                        super.onReceiveEvent(index);
                        // index must be 0, 1 or 2 to fall inside tabIds. Checking the button fires
                        // the listener set in initView, which shows the matching fragment.
                        rg_home_tab.check(tabIds[index]);
                    }
                }));
        //设备已设密码，输入密码
        compositeDisposable.add(RxBus.getDefault().getDecoFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<String>(4374) {
                    @Override
                    public void onReceiveEvent(String psw) {
                        super.onReceiveEvent(psw);
                        // The screen opens with a bundle that holds "isFrist" set to true, stored
                        // under the BUNDLE extra key.
                        Intent intent = new Intent(HomeActivity.this, InputPasswordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFrist", true);
                        intent.putExtra(BUNDLE, bundle);
                        startActivity(intent);
                    }
                }));
        //连上另一台设备，刷新机翻记录
        compositeDisposable.add(RxBus.getDefault().getDecoFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<String>(RxEventId.ONEMINI_CONNECT) {
                    @Override
                    public void onReceiveEvent(String bluetoothId) {
                        super.onReceiveEvent(bluetoothId);
                        // Example: with loadedMac "A", the event "B" sets loadedMac to "B" and
                        // invokes the refresh once, and a repeated "B" does nothing. Updating
                        // loadedMac before invoking keeps duplicate events from refreshing again.
                        if (!TextUtils.equals(bluetoothId, loadedMac)) {
                            loadedMac = bluetoothId;
                            FunctionsManager.getInstance().invokeFunction("home_functions_MtIm");
                        }
                    }
                }));
        //设备用户信息已更新，刷新录音列表
        compositeDisposable.add(RxBus.getDefault().getDecoFlowable(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Boolean>(4390) {
                    @Override
                    public void onReceiveEvent(Boolean userReady) {
                        super.onReceiveEvent(userReady);
                        // The Boolean is unboxed here, so the payload must be non-null. A false
                        // value is ignored.
                        if (userReady) {
                            FunctionsManager.getInstance().invokeFunction("home_functions_record");
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //标签页标题栏的菜单按钮打开侧滑菜单（最前面的首页响应）
        FunctionsManager.getInstance().addFunction(slideMenuFunction(drawer_layout));
    }

    /**
     * The method is static and uses a WeakReference, so the function kept by FunctionsManager
     * holds neither this activity nor a strong link to its drawer. Once the drawer is collected,
     * invoking the function does nothing.
     */
    private static FunctionNoParNoResult slideMenuFunction(DrawerLayout drawer) {
        final WeakReference<DrawerLayout> drawerRef = new WeakReference<>(drawer);
        return new FunctionNoParNoResult("slide_menu") {
            @Override
            public void function() {
                DrawerLayout layout = drawerRef.get();
                if (layout != null) {
                    layout.openDrawer(GravityCompat.START);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. It leaves the activity only when the drawer is already
        // closed.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //标签页以本页申请权限，结果交给它们
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, (Object[]) fragments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes every subscription, so events that arrive after destruction no longer
        // start screens or touch the destroyed views.
        compositeDisposable.clear();
    }
}
