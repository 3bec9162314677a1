/*
 * Shows machine-translation results as a chat-style message list, with speech sessions started and
 * stopped by events from a BLE device. A left or right start event opens one recognition session
 * through MtManager, which translates source to target or the reverse. startAsr asks the presenter
 * to add a message and attaches the listeners that fill that message, found at mPosition, as text
 * arrives. An end event polls every 500 ms until the manager reports a result, and a stop or error
 * callback runs doStopOrError to persist, upload and prune the message, then plays the
 * translation. isDistinguish lets only one session run at a time, and mPosition of -1 means there
 * is no current message.
 */
package com.dorraria.onemini.mtim;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.manager.fragmentframe.FunctionNoParNoResult;
import com.dorraria.onemini.manager.fragmentframe.FunctionsManager;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.adapter.MtImAdapter;
import com.dorraria.onemini.mtim.manager.MtManager;
import com.dorraria.onemini.mtim.presenter.MtPresenter;
import com.dorraria.onemini.mtim.utils.MtUtil;
import com.dorraria.onemini.mtim.view.EdititemActivity;
import com.dorraria.onemini.common.widget.VDividerItemDecoration;
import com.dorraria.onemini.mtim.widget.WaveView;
import com.dorraria.onemini.protocol.BleDataReceiver;
import com.dorraria.onemini.record.work.WorkerHelper;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 机器翻译(mt即machine translation)
 */
public class MtImFragment extends BaseFragment<MtImFragment, MtPresenter>
        implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "MtImFragment";
    @BindView(R.id.siri_wave)
    WaveView mWaveView;
    @BindView(R.id.bt_one)
    Button btOne;
    @BindView(R.id.bt_two)
    Button btTwo;
    @BindView(R.id.im_crv_im_content)
    RecyclerView imCrvImContent;
    @BindView(R.id.bottom_man)
    ImageView bottomMan;
    @BindView(R.id.im_rl)
    LinearLayout imRl;
    @BindView(R.id.bottom_re)
    RelativeLayout bottomRe;
    Unbinder unbinder;
    private Disposable endDisposable;  // 等待识别翻译结束的Disposable
    /**
     * A value of -1 means there is no current message; checkPostion tests for it before any
     * indexed access.
     */
    private int mPosition; // 当前消息位置
    private List<MtMessageBean> allUserMessage;
    /**
     * Stays null until initMt runs, which happens only once the permissions are held; leftStart
     * and rightStart give up while it is null.
     */
    private MtManager instance;
    private BLeModel mBLeModel;
    private Disposable errorSubscribe;
    private Disposable observableSmoothScrolling;
    private Disposable onemini_subscribe;
    private Disposable bleSubscribe;
    private FunctionNoParNoResult homeFunction;
    private GreenDaoManager mGreenDaoManager;
    private ArrayList<MtMessageBean> mtMessageBeans;
    private MtImAdapter mtImAdapter;
    private int permissionRequestId = 5;
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private int onEdit = 11;
    private Gson mGson;
    /**
     * Side that started the latest session; startAsr passes it to the presenter's addMessage.
     */
    private Boolean isLeft = false;
    /**
     * True while a session is active; it blocks further start events until doStopOrError clears it
     * or a start attempt fails.
     */
    private Boolean isDistinguish = false;
    /**
     * Side of the previous start; together with canPlayLeftVoice/canPlayRightVoice it decides
     * between a plain beep and a language tip voice.
     */
    public boolean isLeftPlay = true;


    /**
     * Returns a fragment whose arguments bundle is empty.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        MtImFragment fragment = new MtImFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * 初始化
     */
    private void init() {
        mGson = new Gson();
        mBLeModel = BLeModel.getInstance();
        // The returned Disposable is kept so onDestroyViewLazy can unregister the receiver.
        bleSubscribe = mBLeModel.rigisterBleReceiver(new BleDataReceiver.BleMachineTransReceiver() {

            @Override
            public void machineTransLeftStart() {
                // The side is recorded before the busy check, so it reflects the latest press even
                // when that press starts no session.
                isLeft = true;
                if (isDistinguish) {
                    return;
                }
                // Set before leftStart runs so repeated start events are ignored; leftStart resets
                // it if it cannot start.
                isDistinguish = true;
                LogUtils.i(TAG," isDistinguish = true");
                leftStart();
            }

            @Override
            public void machineTransRightStart() {
                isLeft = false;
                if (isDistinguish) {
                    return;
                }
                isDistinguish = true;
                LogUtils.i(TAG," isDistinguish = true");
                rightStart();
                LogUtils.i("machineTransRightStart");

            }

            @Override
            public void machineTransEnd() {
                endDistinguish();
                LogUtils.i("endDistinguish");
            }
        });

        // 监听不可控性的错误,Error进行处理
        errorSubscribe = RxBus.getDefault().getDecoFlowable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Integer>(RxEventId.BLE_ERROR) {
                    @Override
                    public void onReceiveEvent(Integer integer) {
                        super.onReceiveEvent(integer);
                        // A BLE error ends the session the same way as a device end event.
                        endDistinguish();
                    }
                });
    }

    // 左边开始识别
    private void  leftStart() {
        // 机器翻译依赖的权限
        LogUtils.i("machineTransleftStart");
        // requestPermission returns true when any required permission is missing, and it has
        // already asked for them; the flag is reset so the next press can try again.
        if(requestPermission() || instance == null) { isDistinguish = false; return; }
        if (instance != null) {
            if (mBLeModel != null) {
                // If the source language id is "20", the device always beeps. Otherwise it beeps
                // only when the manager says no left voice can play and the previous start was
                // also left. Example: if the previous start was right (isLeftPlay false), the
                // language tip voice is played.
                if (!"20".equals(LanguageManager.getInstance().getResource().langId)){ //播放提示音
                    if (!LanguageManager.getInstance().canPlayLeftVoice() && isLeftPlay) {
                        mBLeModel.sendDi();
                    } else {
                        mBLeModel.sendPlayTipsVoice(LanguageManager.getInstance().getResource().langId);
                    }
                } else {
                    mBLeModel.sendDi();
                }
                isLeftPlay = true;
            }

            // The message row and listeners are set up before listening starts, so early results
            // have a target item.
            startAsr();
            LogUtils.i("startListeningAndTranslation");

            instance.startListeningAndTranslation(MtUtil.getMicrosoftLan(LanguageManager.getInstance().getResource().langId),
                    MtUtil.getMicrosoftLan(LanguageManager.getInstance().getTarget().langId));
        }
    }
    // 右边开始识别
    private void  rightStart() {
        // 机器翻译依赖的权限
        if(requestPermission() || instance == null) {
            isDistinguish = false;
            return;
        }

        if (instance != null) {
            if (mBLeModel != null) {
                // Mirrors leftStart, but uses the target language and canPlayRightVoice and tests
                // !isLeftPlay.
                if (!"20".equals(LanguageManager.getInstance().getTarget().langId)){ //播放提示音
                    if (!LanguageManager.getInstance().canPlayRightVoice() && !isLeftPlay) {
                        mBLeModel.sendDi();
                    } else {
                        mBLeModel.sendPlayTipsVoice(LanguageManager.getInstance().getTarget().langId);
                    }
                } else {
                    mBLeModel.sendDi();
                }
                isLeftPlay = false;
            }

            startAsr();
            // Arguments are swapped compared with leftStart: the right side speaks the target
            // language, which is translated back into the source language.
            instance.startListeningAndTranslation(MtUtil.getMicrosoftLan(LanguageManager.getInstance().getTarget().langId),
                    MtUtil.getMicrosoftLan(LanguageManager.getInstance().getResource().langId));
        }
    }

    /**
     * Listeners are attached again on every start because doStopOrError removes them. Any playback
     * is stopped, and the once-a-second scroll-to-bottom timer begins.
     */
    private void startAsr() {
        mPresenter.addMessage(isLeft);
        instance.setMtListener(mtListener);
        instance.setSubListener(mSubsectionListener);
        mPresenter.stopPlaying();
        startSmoothScrolling();
    }
    // 机器翻译录音结束
    private void endDistinguish() {
        if (instance != null) {
            instance.cancelNotCompletedAsr();
        }
        stopSmoothScrolling();
        // Polling starts at once and repeats every 500 ms; the first tick on which
        // getRecognitionTranslation is true ends recognition, and take(1) completes the stream.
        // Example: if the flag turns true at 1.2 s, the call happens on the 1.5 s tick. The
        // Disposable is kept so disposeEnd can stop the polling if a stop or error comes first.
        if (isDistinguish && instance != null) {
            Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                    .filter(aLong -> instance.getRecognitionTranslation())
                    .take(1)
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            endDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            instance.endDistinguish();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
    /**
     * Cancels both the end-polling stream and the scroll timer; doStopOrError and
     * onDestroyViewLazy call it.
     */
    private void disposeEnd() {
        if (endDisposable != null && !endDisposable.isDisposed()) {
            endDisposable.dispose();
        }
        stopSmoothScrolling();
    }

    public Boolean getIsDistinguish() {
        return isDistinguish;
    }

    /**
     *语音波形开始
     */
    public void startWave() {
        // Starts the wave at a fixed volume of 10 until onVolume reports real levels.
        if (mWaveView.getVisibility() != View.VISIBLE) {
            mWaveView.setVisibility(View.VISIBLE);
        }
        mWaveView.setVolume(10);
        mWaveView.startAnim();
    }

    /**
     * 语音波形结束
     */
    public void stopWave() {
        mWaveView.setVisibility(View.INVISIBLE);
        mWaveView.stopAnim();
    }

    MtManager.MtListener mtListener = new MtManager.MtListener() {
        @Override
        public void onMt(String str) {
            // Empty partial text is ignored. The text is written straight into the adapter's list,
            // and only the row refresh is posted to the UI thread.
            if (TextUtils.isEmpty(str) || checkPostion()) {
                return;
            } else {
                mtImAdapter.getData().get(mPosition).setOriginalText(str);
                getActivity().runOnUiThread(()->mtImAdapter.notifyItemChanged(mPosition));
                LogUtils.i("onMt==" + str);
            }
        }

        @Override
        public void onTranslation(String str) {
            if (TextUtils.isEmpty(str) || checkPostion()) {
                return;
            } else {
                // Same flow as onMt, but it fills the translation field of the current message.
                mtImAdapter.getData().get(mPosition).setTranslationText(str);
                getActivity().runOnUiThread(()->mtImAdapter.notifyItemChanged(mPosition));
                LogUtils.i("onTranslation==" + str);
            }
        }

        @Override
        public void onStartMT() {
            LogUtils.i(TAG,"onStartMT"+ System.currentTimeMillis());
            showMan();
        }

        @Override
        public void onStopMT(String errorStr) {
            LogUtils.i(TAG,"onStopMT");
            // Cleanup and persistence run first. An error string of "cancelNotCompletedAsr" counts
            // as a cancel and skips playback; any other stop plays the current message.
            doStopOrError();
            boolean isCancel =TextUtils.equals("cancelNotCompletedAsr",errorStr);
            if (!isCancel){
                if (checkPostion()) {
                    return;
                }
                playVoice(mPosition);
            }
        }

        @Override
        public void onError(CancellationErrorCode error) {
            LogUtils.i(TAG,"onError");
            doStopOrError();
            // Observable.empty with observeOn(mainThread) runs doOnComplete on the main thread, so
            // the error handler gets a UI-thread context.
            Observable.empty()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            if (error != null) {
                                MiniUtil.handlingExceptions(error, getActivity());
                            }
                        }).subscribe();
        }

        @Override
        public void onVolume(int voice) {
            setVolume(voice);
        }
    };

    /**
     * Values of zero or below are ignored, so the wave keeps its last amplitude.
     */
    public void setVolume(float voice) {
        if (mWaveView.getVisibility() != View.VISIBLE) {
            mWaveView.setVisibility(View.VISIBLE);
        }
        if (voice > 0) {
            mWaveView.setVolume(voice);
        }
    }

    MtManager.SubsectionListener mSubsectionListener = new  MtManager.SubsectionListener() {
        @Override
        public void subsectionvoicepath(String path) {
            // Stores the recorded audio path on the current message and writes it to the database
            // right away.
            if (checkPostion()){
                return;
            }
            MtMessageBean mtMessageBean = mtImAdapter.getData().get(mPosition);
                mtMessageBean.setVoiceUrl(path);
                mGreenDaoManager.updataUserMessage(mtMessageBean);
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_im_mt);
        // Views are bound before init/initData/initView, because initView uses the RecyclerView
        // and bottomMan.
        unbinder = ButterKnife.bind(this, contentView);
        removePreviewLayout();
        setTitle(getString(R.string.machine_translation));
        // Order matters: init registers BLE events, initData creates the DAO and maybe the
        // manager, and initView builds the adapter that scrollToBottom needs.
        init();
        initData();
        initView();
        setRightclick(null);
        scrollToBottom();

        // Registers a named function that reloads every message for the stored bluetooth_mac and
        // refreshes the list; onDestroyViewLazy removes it.
        FunctionsManager.getInstance().addFunction(homeFunction = new FunctionNoParNoResult("home_functions_MtIm") {

            @Override
            public void function() {
                if (mGreenDaoManager != null) {
                    String mac = PreferenceHelper.readString("bluetooth_mac");
                    allUserMessage = mGreenDaoManager.getAllUserMessage(mac);
                    mtMessageBeans.clear();
                    mtMessageBeans.addAll(allUserMessage);
                    mtImAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initData() {
        mGreenDaoManager = GreenDaoManager.getInstance();
        removePreviewLayout();
        // The manager is created here only if permissions are already held; otherwise
        // onPermissionsGranted creates it.
        if(!requestPermission()) {
            initMt();
        }
    }

    private boolean requestPermission() {
        // Returns true, meaning "permission still missing", when any of the four permissions is
        // absent.
        if (!EasyPermissions.hasPermissions(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                // Uses request code 0. An exception is only logged, and the method still returns
                // true.
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.application_authority), 0,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
            } catch (Exception e) {
                Log.e("SpeechSDK", "could not init sdk, " + e.toString());
            }
            return true;
        }
        return false;
    }

    private void initMt() {
            instance = MtManager.getInstance();
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Playback stops when the fragment pauses or is hidden.
        mPresenter.stopPlaying();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.i("hidden" + hidden);
        if(hidden){
            mPresenter.stopPlaying();
        }
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    private boolean checkPostion() {
        return mPosition == -1;
    }

    /**
     * Runs for both normal stop and error. It cancels polling and scrolling, clears the session
     * flag, stops the wave and tells the device, and detaches listeners so late callbacks do not
     * touch this message.
     */
    private void doStopOrError() {
        disposeEnd();
        isDistinguish =false;
        LogUtils.i(TAG," isDistinguish = false");
        hideMan();
        instance.removeMtListener(mtListener);
        instance.removeSubListener(mSubsectionListener);
        // The current message is uploaded, persisted and possibly pruned only when mPosition is a
        // valid index and not -1.
        if (mPosition < mtImAdapter.getData().size()) {
            if (!checkPostion()) {
                WorkerHelper.Companion.getInstance().doUpMtFile(mtImAdapter.getData().get(mPosition));
                upDataMessage(mPosition);
            }
        }

    }

    private void hideMan() {
        if (mBLeModel != null) {
            mBLeModel.sendMachineTransFail();
        }
        getActivity().runOnUiThread(()->stopWave());
    }

    private void showMan() {
        LogUtils.i(TAG,System.currentTimeMillis()+"showMan********");
        getActivity().runOnUiThread(()->startWave());
    }
    @Override
    protected void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        if (bottomRe == null) return; // 懒加载的内容还没创建
        // Moves the bottom bar with the app bar. Example: verticalOffset -100 px with dp_44 at 132
        // px gives translationY 100 - 132 = -32.
        int botttomDp = (int) getResources().getDimension(R.dimen.dp_44);
        bottomRe.setTranslationY(-verticalOffset - botttomDp);
    }

    /**
     * 添加一条消息
     */
    public void addOneMessage(MtMessageBean mtMessageBean) {
        // The list insert is posted to the UI thread, while the database insert runs on the
        // calling thread.
        LogUtils.i(TAG,System.currentTimeMillis()+"addOneMessage********");
        getActivity().runOnUiThread(() -> {
            // The adapter returns the index of the new row, and that index becomes the current
            // mPosition. The list jumps there only when no smooth scroll is running and it can
            // scroll.
            mPosition = mtImAdapter.addMessage(mtMessageBean);
            if (!imCrvImContent.getLayoutManager().isSmoothScrolling() && imCrvImContent.getLayoutManager().canScrollVertically()) {
                if (checkPostion()){
                    return;
                }
                imCrvImContent.getLayoutManager().scrollToPosition(mPosition);
            }
            setbottomManState();
        });
        // 保存消息
        mGreenDaoManager.addUserMessage(mtMessageBean);
    }
    public void startSmoothScrolling() {
        // The first tick comes after 1 s and then one every second; each tick scrolls to the
        // newest item. Each call overwrites the stored Disposable that stopSmoothScrolling
        // disposes.
        Observable.interval(1 * 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        observableSmoothScrolling = disposable;
                    }

                    @Override
                    public void onNext(Long t) {
                        scrollToBottom();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    private void scrollToBottom() {
        if (imCrvImContent == null) {
            return;
        }
        // Skips the jump during a smooth scroll or when the list cannot scroll vertically.
        if (imCrvImContent.getLayoutManager().isSmoothScrolling() || !imCrvImContent.getLayoutManager().canScrollVertically()) {
            return;
        }
        imCrvImContent.getLayoutManager().scrollToPosition(mtImAdapter.getData().size() - 1);
    }
    public void stopSmoothScrolling() {
        if (observableSmoothScrolling != null && !observableSmoothScrolling.isDisposed()) {
            observableSmoothScrolling.dispose();
        }
    }

    public void upMachineDataMessage(int position, String edit) {
        getActivity().runOnUiThread(()->{
            // The bounds check runs inside the UI-thread task, just before the list is read.
            if (position < 0 || position >= mtImAdapter.getData().size()){
                return;
            }
                MtMessageBean mtMessageBean = mtImAdapter.getData().get(position);
                mtMessageBean.setTranslationText(""+edit);
                // The voice path is cleared because the stored audio no longer matches the edited
                // translation.
                mtMessageBean.setVoiceUrl("");
                mtMessageBean.setMessageState(1);
                mtImAdapter.notifyItemChanged(position);
                upDataMessage(position);
        });
    }
    /**
     * 更新数据
     */
    public void upDataMessage(int position) {
        // No bounds check here, so callers must pass a valid index; after saving, an empty message
        // is deleted.
        MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
        mGreenDaoManager.updataUserMessage(userAlertBubble);
        //删除空字符信息
        checkEmptyMsg(position);
    }
    /**
     * 删除空字符消息
     * @param position
     */
    private void checkEmptyMsg(int position) {
        MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
        // A message is deleted if either text is null or is blank after trim. Example: original "
        // " trims to empty, so the message is deleted.
        if (userAlertBubble.getOriginalText()==null|| userAlertBubble.getTranslationText()==null){
            mPresenter.deleItemMsg(position);
            return;
        }

        if (TextUtils.isEmpty(userAlertBubble.getOriginalText().trim())||TextUtils.isEmpty(userAlertBubble.getTranslationText().trim())){
            mPresenter.deleItemMsg(position);
        }
    }

    /**
     * 删除数据
     */
    public void deleRefreshMessage(int position) {
        // Only the upper bound is checked. The row is removed on the UI thread, but the database
        // delete runs at once on the calling thread.
        if (mtImAdapter.getData().size() - 1 >= position) {
            MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
            getActivity().runOnUiThread(() -> {
                mtImAdapter.remove(position);
                setbottomManState();
            });
            mGreenDaoManager.deleUserMessage(userAlertBubble);
        }
    }
    /**
     * 播放语音
     */
    public void onPlayVoice(int position, String newPlayerVoiceFile) {
        // Play state 1 marks the row as playing; playVoice uses it to toggle playback off.
        if (mtImAdapter.getData().size() - 1 >= position) {
            MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
            userAlertBubble.setVoiceUrl(newPlayerVoiceFile);
            userAlertBubble.setPlayVoiceState(1);
            getActivity().runOnUiThread(() -> mtImAdapter.notifyItemChanged(position));
            upDataMessage(position);
        }
    }
    /**
     * 停止语音
     */
    public void onStopVoice(int stopPlayerVoiceCurrentPosition) {
        // -1 means nothing is playing.
        if (stopPlayerVoiceCurrentPosition == -1) {
            return;
        }
        if (mtImAdapter.getData().size() - 1 >= stopPlayerVoiceCurrentPosition) {
            getActivity().runOnUiThread(()->{
                mtImAdapter.getData().get(stopPlayerVoiceCurrentPosition).setPlayVoiceState(0);
                mtImAdapter.notifyItemChanged(stopPlayerVoiceCurrentPosition);
                upDataMessage(stopPlayerVoiceCurrentPosition);
            });
        }

    }

    private void initView() {
        //从数据库获取数据
        mtMessageBeans = new ArrayList<>();
        // Messages are stored per device MAC; an empty MAC leaves the list empty.
        String mac = PreferenceHelper.readString("bluetooth_mac");
        LogUtils.i(TAG,"sssssmac=="+mac);
        if (!TextUtils.isEmpty(mac)){
            allUserMessage = mGreenDaoManager.getAllUserMessage(mac);
            mtMessageBeans.addAll(allUserMessage);
        }
        LogUtils.i(TAG,"mtMessageBeans=="+mtMessageBeans.size());
        mtImAdapter = new MtImAdapter(mtMessageBeans);
        setbottomManState();
        // Shown when the list has no data.
        mtImAdapter.setEmptyView(View.inflate(getContext(), R.layout.layout_mt_nodata_view, null));
        imCrvImContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a transparent 10 dp divider.
        imCrvImContent.addItemDecoration(new VDividerItemDecoration(ContextCompat.getColor(getContext(), R.color.transparent), SystemUtil.dip2px(getContext(), 10)));
        imCrvImContent.setAdapter(mtImAdapter);
        mtImAdapter.setItemPopclick(new MtImAdapter.onItemPopclick() {
            @Override
            public void onCollection(int position, Boolean isCollection) {
                // Flips the collection flag, and the toast reports the new state.
                mtImAdapter.getData().get(position).setIsCollection(!isCollection);
                ToastUtil.showMessage(!isCollection ? getActivity().getString(R.string.im_pop_collect) :
                        getActivity().getString(R.string.cancel_collection));
                upDataMessage(position);
            }

            @Override
            public void onDele(int position) {
                mPresenter.deleItemMsg(position);
            }

            @Override
            public void onEdit(int position) {
                // Sends the current translation and position; the result comes back to
                // onActivityResult under "EditText" and "Position".
                MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
                Intent intent = new Intent(getActivity(), EdititemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("onEdit" , userAlertBubble.getTranslationText());
                bundle.putInt("onEditPosition" , position);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent,onEdit);

            }

            @Override
            public void onPlay(int position) {
                LogUtils.i("onPlay");
                playVoice(position);
            }
        });

        // When a device connects, the list is reloaded from the database for the MAC saved at that
        // point.
        onemini_subscribe = RxBus.getDefault().getDecoFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<String>(RxEventId.ONEMINI_CONNECT) {
                    @Override
                    public void onReceiveEvent(String bluetoothId) {
                        super.onReceiveEvent(bluetoothId);
                        String mac = PreferenceHelper.readString("bluetooth_mac");
                        LogUtils.i(TAG, "mac==" + mac);
                        List<MtMessageBean> allUserMessage = mGreenDaoManager.getAllUserMessage(mac);
                        mtMessageBeans.clear();
                        mtMessageBeans.addAll(allUserMessage);
                        LogUtils.i(TAG, "allUserMessage==" + allUserMessage.size());
                        mtImAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected boolean isShowLangTitle() {
        return  true;
    }

    private void setbottomManState() {
        if (mtMessageBeans.isEmpty()) {
            bottomMan.setVisibility(View.GONE);
        } else {
            bottomMan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放语音
     * @param position
     */
    private void playVoice(int position) {
        // Toggles playback: a playing row is stopped. Otherwise the translation is spoken, with
        // language codes derived from the message's target id.
        MtMessageBean userAlertBubble = mtImAdapter.getData().get(position);
        if (userAlertBubble.getPlayVoiceState() == 1) {
            mPresenter.stopPlayVoice(position);
            return;
        }
        if(isLeft){
            mPresenter.playVoice(
        position,
                userAlertBubble,
                MtUtil.getMicrosoftLan(userAlertBubble.getTarid()),
                MtUtil.getTtsLan(userAlertBubble.getTarid()),
                        userAlertBubble.getTranslationText());
        }else {
            mPresenter.playVoice(
        position,
                userAlertBubble,
                MtUtil.getMicrosoftLan(userAlertBubble.getTarid()),
                MtUtil.getTtsLan(userAlertBubble.getTarid()),
                        userAlertBubble.getTranslationText());
        }

    }

    @Override
    protected void createPresenter() {
        mPresenter = new MtPresenter();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Unbinds views, disposes every subscription and timer, and removes the home function so
        // it no longer reaches this view.
        unbinder.unbind();
        if (errorSubscribe != null && !errorSubscribe.isDisposed()) {
            errorSubscribe.dispose();
        }
        if (onemini_subscribe != null && !onemini_subscribe.isDisposed()) {
            onemini_subscribe.dispose();
        }
        if (bleSubscribe != null && !bleSubscribe.isDisposed()) {
            bleSubscribe.dispose();
        }
        disposeEnd();
        // values().remove takes out the first map entry whose value is this function instance.
        FunctionsManager.getInstance().noParNoResultMap.values().remove(homeFunction);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the audio permission is checked before the manager is created.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            initMt();
        }
    }

    public MtImAdapter getMtImAdapter() {
        return mtImAdapter;
    }

    public void setMtImAdapter(MtImAdapter mtImAdapter) {
        this.mtImAdapter = mtImAdapter;
    }

    @Override
    public void onPermissionsDenied(int requestCode,@NonNull List<String>  perms) {
        ToastUtil.showMessage(getString(R.string.deny_authority));
        EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the edit screen that came back with RESULT_OK are applied.
        if (requestCode == onEdit && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("EditText");
                int position = bundle.getInt("Position");
                LogUtils.i("result" + result + "Position" + position);
                upMachineDataMessage(position, result);
            }
        }
    }
}
