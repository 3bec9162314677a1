/*
 * Runs the screen that starts a voice call to a human translator, either from a tap on
 * layout_person_call or from the headset's BLE person-translation start signal. Both paths go
 * through beginnerTranslation, which checks storage, location and audio permissions with
 * EasyPermissions and then calls startCall; a grant that arrives later resumes through
 * onPermissionsGranted. startCall shows a loading view and passes the call parameters to
 * BaseCallTranslatorPersenter through prepareCall. canCall tells the headset the call has started
 * and opens IMActivity with those parameters in a bundle, while callFail hides the loader and
 * tells the headset to end and reset. The two RxJava subscriptions made in onCreate are disposed
 * in onDestroyViewLazy.
 */
package com.dorraria.onemini;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.te.iol8.telibrary.data.bean.CallType;
import com.dorraria.onemini.account.view.CallRecordActivity;
import com.dorraria.onemini.account.view.FavoritesActivity;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.presenter.BaseCallTranslatorPersenter;
import com.dorraria.onemini.im.utils.MediaChangeUtils;
import com.dorraria.onemini.im.view.IMActivity;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.widget.spreadView;
import com.dorraria.onemini.protocol.BleDataReceiver;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonTransFragment extends BaseFragment<PersonTransFragment, BaseCallTranslatorPersenter>
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Used both as the log tag and as the argument key that onCreate reads to decide whether to
     * start a call at once.
     */
    private static final String TAG = "PersonTransFragment";
    @BindView(R.id.spreadview)
    spreadView spreadview;

    private StringBuilder content;


    /**
     * Argument value stored under key TAG that makes onCreate call startCall immediately.
     */
    private static final String STARTCALL = "startCall";

    private static final int SAMPLE_RATE = 16000;   //16khz 采样率
    Unbinder unbinder;
    private TextView tv_txt;
    /**
     * Bus subscription for BLE_ERROR events, created in onCreate and disposed in
     * onDestroyViewLazy.
     */
    private Disposable errorSubscribe;
    /**
     * Headset person-translation key subscription returned by rigisterBleReceiver, with the same
     * lifetime as errorSubscribe.
     */
    private Disposable personTransSubscribe;

    @Override
    protected void createPresenter() {
        // The presenter is built with the host activity, and prepareCall forwards every call
        // request to it.
        mPresenter = new BaseCallTranslatorPersenter(getActivity());
    }

    @Override
    protected boolean isShowLangTitle() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        // Arguments are optional; only a bundle whose TAG entry equals "startCall" starts a call
        // here, before the view exists and without the permission check that beginnerTranslation
        // does.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String extra = bundle.getString(TAG);
            if (STARTCALL.equals(extra)) {
                startCall();
            }
        }

        // 收到错误事件时转发为另一事件
        errorSubscribe = RxBus.getDefault().getDecoFlowable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Integer>(RxEventId.BLE_ERROR) {
                    @Override
                    public void onReceiveEvent(Integer aBoolean) {
                        super.onReceiveEvent(aBoolean);
                        // Each BLE_ERROR event is reposted as the same RxEvent that personTransEnd
                        // posts, so a BLE error and the headset end key lead to the same handling
                        // wherever that event is consumed.
                        RxBus.getDefault().post(new RxEvent(true, 4371));

                    }
                });

        // 耳机人工翻译键：开始呼叫 / 挂断
        personTransSubscribe = BLeModel.getInstance().rigisterBleReceiver(new BleDataReceiver.BlePersonTransReceiver() {
            @Override
            public void personTransStart() {
                // Same steps as tapping layout_person_call in onViewClicked: switch audio to the
                // speaker, then check permissions and start the call.
                MediaChangeUtils.startSpeaker();
                beginnerTranslation();
            }

            @Override
            public void personTransEnd() {
                // Ending from the headset only posts an event; nothing in this class hangs up
                // directly.
                RxBus.getDefault().post(new RxEvent(true, 4371));
            }
        });
    }

    /**
     * A call starts at once only if all four permissions are already held; otherwise they are
     * requested with request code 0, and the answer comes back through onRequestPermissionsResult
     * to onPermissionsGranted or onPermissionsDenied.
     */
    private void beginnerTranslation() {
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(getActivity(),
                    getString(R.string.application_authority), 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            startCall();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_person_trans);
        // Binding has to follow setContentView because ButterKnife finds the views inside
        // contentView; the returned Unbinder is released in onDestroyViewLazy.
        unbinder = ButterKnife.bind(this, contentView);
        setTitle(getString(R.string.peple_fragment));
        removePreviewLayout();
        hideRightIcon();

        tv_txt = (TextView) findViewById(R.id.tv_txt);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Uses the current source and target language ids, a voice order, the
     * All_Translator_Match_P10F call type, an empty translator id and empty local value, and the
     * source "CALLING"; the loading view stays up until canCall or callFail hides it.
     */
    private void startCall() {
        showLoadingView();
        prepareCall(
                LanguageManager.getInstance().getResource().langId
                , LanguageManager.getInstance().getTarget().langId,
                OrderType.Voice, CallType.All_Translator_Match_P10F, "", "", "CALLING");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs the raw result so it can split it into granted and denied lists
        // and call this fragment's PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        unbinder.unbind();
        // Each disposable is disposed only if it exists and is still active, so a repeated pass
        // does not dispose twice.
        if (errorSubscribe != null && !errorSubscribe.isDisposed()) {
            errorSubscribe.dispose();
        }
        if (personTransSubscribe != null && !personTransSubscribe.isDisposed()) {
            personTransSubscribe.dispose();
        }

    }

    @OnClick({R.id.lin_one, R.id.lin_two,
            R.id.layout_person_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_person_call:
                MediaChangeUtils.startSpeaker();
                beginnerTranslation();
                break;
            case R.id.lin_one:
                // FavoritesActivity receives a nested bundle under the extra "bundle", carrying
                // go_FavoritesActivity set to "1".
                Intent intent = new Intent(getActivity(), FavoritesActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("go_FavoritesActivity", "1");
                intent.putExtra("bundle", mBundle);
                startActivity(intent);
                break;
            case R.id.lin_two:
                startActivity(new Intent(getActivity(), CallRecordActivity.class));
                break;

        }
    }

    public void prepareCall(String src, String tar, OrderType orderType, CallType callType,
                            String transid,
                            String local, String call_source) {
        // Only forwards to the presenter; the loading view was already shown by startCall.
        mPresenter.prepareCall(src, tar, orderType, callType, transid, local, call_source);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions can report a partial grant, so only RECORD_AUDIO decides: if audio is
        // granted and storage is denied, the call still starts here and onPermissionsDenied also
        // shows its toast.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            startCall();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.showMessage(getString(R.string.deny_authority));
        // The settings dialog appears only when at least one denied permission was marked never
        // ask again; otherwise the toast is the only feedback.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog.Builder(getActivity()).build().show();
        }
    }

    public void canCall(String src, String tar, OrderType orderType, CallType callType,
                        String transid,
                        String local, String call_source) {
        // The headset is told the call has started before the loader is hidden and IMActivity
        // opens.
        BLeModel.getInstance().sendPersonTransStart();
        hideLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString("src_lan_id", src);
        bundle.putString("tar_lan_id", tar);
        bundle.putString("translator_id", transid);
        // Empty local and call_source values are left out of the bundle, while translator_id is
        // always stored; with startCall's values, call_local is skipped, translator_id is "" and
        // call_source is "CALLING".
        if (!TextUtils.isEmpty(local))
            bundle.putString("call_local", local);
        bundle.putSerializable("order_type", orderType);
        bundle.putSerializable("call_type", callType);
        bundle.putBoolean("main_call", true);
        if (!TextUtils.isEmpty(call_source))
            bundle.putString("call_source", call_source);
        Intent intent = new Intent(getActivity(), IMActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    public void callFail() {
        LogUtils.i(TAG, "errorDo");
        hideLoadingView();
        // The headset first gets the end signal and is then reset, undoing the start state that
        // canCall would otherwise have sent.
        BLeModel.getInstance().sendPersonTransEnd();
        BLeModel.getInstance().resetMachine();
    }
}
