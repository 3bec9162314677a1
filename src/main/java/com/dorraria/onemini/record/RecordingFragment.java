/*
 * Runs one recording session on screen and saves it when the session ends. In mode 2
 * (RECOED_TRANSLATION) it drives MtManager speech recognition with translation and shows the live
 * source and translated text; in any other mode it records plain audio through AudioUtils. Two
 * seconds after the view is created it checks permissions and calls startRecord, which starts the
 * per-second duration ticker, the 100 ms timeline auto-scroll and the storage-size monitor. Back
 * buttons, a BLE record-end or BLE error event, a denied microphone permission and the size
 * monitor all go through endRecord. The isBalance, isRecording, isAnTime and isAniming flags keep
 * each start and stop step from running twice. The timeline adapter shares the presenter's
 * timeBeanList, so every change to that list is followed by notifyDataSetChanged.
 */
package com.dorraria.onemini.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.common.dialog.RecordSaveSucDialog;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.bean.RecordTimeBean;
import com.dorraria.onemini.mtim.manager.MicrophoneStream;
import com.dorraria.onemini.mtim.manager.MtManager;
import com.dorraria.onemini.mtim.utils.MtUtil;
import com.dorraria.onemini.mtim.view.RecordingPresenter;
import com.dorraria.onemini.mtim.widget.QMUIPopup;
import com.dorraria.onemini.protocol.BleDataReceiver;
import com.dorraria.onemini.record.widget.VoiceLineView;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.AudioUtils;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordingFragment extends BaseFragment<RecordingFragment, RecordingPresenter>
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Compared with the value from LanguageManager.getRecordModel(); mode 2 picks the
     * recognition-and-translation path and every other value picks plain audio recording.
     */
    private static final int RECOED_TRANSLATION = 2;

    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.tv_old_text)
    TextView tvOldText;
    @BindView(R.id.tv_new_text)
    TextView tvNewText;
    @BindView(R.id.tv_new_trans_text)
    TextView tvNewTransText;
    @BindView(R.id.tv_old_trans_text)
    TextView tvOldTransText;
    @BindView(R.id.tv_retry)
    TextView tv_retry;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.view_switch)
    ViewSwitcher view_switch;


    @BindView(R.id.recording_topbg)
    View recording_topbg;
    Unbinder unbinder;
    private boolean isVisibiltyToUser = false;
    private String TAG = "RecordingFragment";


    private VoiceLineView voiceLineView;


    /**
     * MtManager singleton: it starts and stops recognition, delivers results through mtListener
     * and exposes the microphoneStream whose files deleErrorFile removes.
     */
    private MtManager instance;

    /**
     * Each handle is disposed in disposeAll or onDestroyViewLazy. Only timeDisposable and
     * timeLineDisposable are set back to null, because startTime builds a new ticker only when
     * they are null.
     */
    private Disposable timeDisposable;
    private Disposable timeLineDisposable;
    private Disposable resSubscribe;
    private Disposable transSubscribe;
    private Disposable monitorSubscribe;

    private Disposable endDubscribe;
    private Disposable dialogDisposable;
    /**
     * Created once on the first translation start and reused on retries; onStopMT, onError and
     * onDestroyViewLazy detach it from MtManager.
     */
    private MtManager.MtListener mtListener;


    /**
     * Emitters captured when updateText subscribes to its two streams; mtListener pushes
     * recognized and translated text into them, and pushes are dropped while they are still null.
     */
    private ObservableEmitter<String> resText;
    private ObservableEmitter<String> transText;
    private RecordTimeAdapter recordTimeAdapter;
    private int mode;


    private RecyclerView recyclerView;

    private QMUIPopup mNormalPopup;
    private RecordSaveSucDialog recordSaveSucDialog;
    private BLeModel bLeModel;
    private Disposable errorSubscribe;
    private Disposable bLeModelDisposable;
    private Disposable requestStartRecordSubscribe;

    /**
     * Text and elapsed seconds saved by showRetryPopup when recognition fails, so that after a
     * retry new results are appended to the old text and the timer counts on from the saved
     * duration.
     */
    private String storageTvOldText = "";
    private String storageTvOldTransText = "";
    private long storageDuration = 0;
    /**
     * Pixels tvOldText and tvOldTransText can scroll past their visible height, set in
     * measureScrollHeight; the touch listeners use their ratio to keep the two views in step.
     */
    private int recordCanScrollHight;

    /**
     * TimeRecyclerview控件的滚动状态，0为非滚动状态，1为手动滚动状态
     */
    private int scrollState = 0;
    /**
     * 录音状态
     */
    private boolean isRecording = false;

    /**
     * 录音已开始且尚未结束，为true时才可结束录音
     */
    private boolean isBalance = false;

    /**
     * Pixels the timeline is auto-scrolled per 100 ms tick, one eighth of dp_58.
     */
    private int dimension;
    /**
     * Set to true by measureScrollHeight once the source text overflows its view; nothing here
     * sets it back to false. Until it is true, the text touch listeners do nothing.
     */
    private boolean canScroll = false;
    private int targetCanScrollHight;
    /**
     * True between ACTION_DOWN and ACTION_UP on either text view; while set, the text streams drop
     * updates and scrollText leaves the scroll position alone.
     */
    private boolean isTouch = false;


    /**
     * Elapsed recording seconds, including any duration carried over from a session that failed
     * before a retry.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Updated each second by the ticker as storageDuration + tick + 1; it is also the timeline
     * position that the auto-scroll and touch handling follow.
     */
    private long duration;

    /**
     * Guards that make startAnim and startTime no-ops while already active; endAnim and endTime
     * clear them, and isAnTime also controls whether the ticker appends timeline entries.
     */
    private boolean isAniming = false;
    private boolean isAnTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once in onCreate; a mode change only takes effect in a new fragment.
        mode = LanguageManager.getInstance().getRecordModel();

        instance = MtManager.getInstance();
        bLeModel = BLeModel.getInstance();
        initDialog();
        // Plays the record-now voice prompt as soon as the fragment is created, before permissions
        // are checked.
        doPlay();
        initListen();
    }

    private void initDialog() {
        bLeModel.setMACHINE_STATUS(2);
        recordSaveSucDialog = new RecordSaveSucDialog(getActivity());
    }

    private void doPlay() {

        MiniUtil.playVoicePrompt(PlayVoiceUtil.getRecordNowResourcesId());
    }

    private void initListen() {

        // A BLE_ERROR event from the bus is handled on the main thread and ends the session as the
        // close button does.
        errorSubscribe = RxBus.getDefault().getDecoFlowable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Integer>(RxEventId.BLE_ERROR) {
                    @Override
                    public void onReceiveEvent(Integer translateBackForWhileRedoBean) {
                        super.onReceiveEvent(translateBackForWhileRedoBean);
                        endRecord();
                    }
                });
        // The device's record-end signal goes through the same endRecord path; its record-start
        // signal is ignored.
        bLeModelDisposable = bLeModel.rigisterBleReceiver(new BleDataReceiver.BleRecordReceiver() {
            @Override
            public void recordStart() {
            }

            @Override
            public void recordEnd() {
                LogUtils.i("getActivity" + getActivity() + RecordingFragment.this.toString());
                endRecord();
            }
        });
    }

    /**
     * Ends or abandons the session. If isBalance is false, nothing has started, so the activity
     * simply closes unless the save dialog is already up. Otherwise isBalance is cleared first, so
     * a second trigger (button, BLE, size monitor) takes the early branch, and the save prompt and
     * dialog are shown.
     */
    private void endRecord() {
        if (!isBalance) {
            // 录音还没开始（未授权或开始前的2秒内）时直接关闭；已在保存时不处理
            if (!recordSaveSucDialog.isShowing()) {
                Objects.requireNonNull(getActivity()).finish();
            }
            return;
        }
        isBalance = false;
        saveRecordVoice();
        recordSaveSucDialog.show();
        // This state arises after a recognition error left the retry view showing. The session is
        // dropped: the microphone files are deleted, timers stop and the activity closes without
        // saving.
        if (view_switch.getVisibility() == View.VISIBLE && tv_retry.getVisibility() == View.VISIBLE) {
            deleErrorFile();
            disposeAll();
            Objects.requireNonNull(getActivity()).finish();
            return;
        }
        if (mode == RECOED_TRANSLATION) {
            // Polls once per second on RxJava's computation scheduler until MtManager reports
            // getRecognitionTranslation() true, then calls endDistinguish once. The save itself
            // then happens in mtListener.onStopMT.
            endDubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .filter(aLong -> instance.getRecognitionTranslation())
                    .take(1).subscribe(aLong -> {
                        instance.endDistinguish();
                    });
        } else {
            isRecording = false;
            // Plain mode saves at once: the file path returned by stopRecord and the current
            // duration go to the presenter, and the timeline is trimmed.
            String path = AudioUtils.getInstance().stopRecord();
            endAnim();
            disposeAll();
            mPresenter.setLocalPath(path);
            mPresenter.saveRecord(duration);
            endTime();
        }
    }


    /**
     * Removes the wav and pcm files of the current microphone stream, if one exists.
     */
    private void deleErrorFile() {
        if (MtManager.getInstance().microphoneStream != null) {
            String wavFile = MtManager.getInstance().microphoneStream.getWavFile();
            String pcmFile = MtManager.getInstance().microphoneStream.getPcmFile();
            FileUtil.deleteFile(wavFile);
            FileUtil.deleteFile(pcmFile);
        }
    }

    /**
     * Keeps everything shown so far (old part plus the last 20 characters) and the elapsed time,
     * so a retry continues from this point, then shows the first child of the switcher.
     */
    private void showRetryPopup() {
        storageTvOldText = tvOldText.getText().toString() + tvNewText.getText().toString();
        storageTvOldTransText = tvOldTransText.getText().toString() + tvNewTransText.getText().toString();
        storageDuration = duration;
        view_switch.setVisibility(View.VISIBLE);
        switchRetryPopup(0);
    }

    private void hideRetryPopup() {
        view_switch.setVisibility(View.GONE);
    }

    private void switchRetryPopup(int child) {
        view_switch.setDisplayedChild(child);
    }

    /**
     * Trims the timeline to the recorded length by removing the entries from index duration to the
     * end. Example: duration 5 with 16 entries leaves indices 0 to 4. A zero duration or an empty
     * list clears it instead. Any exception from subList or removeAll is ignored.
     */
    private void endTime() {
        isAnTime = false;
        if (duration != 0 && mPresenter.timeBeanList.size() != 0) {
            try {

                mPresenter.timeBeanList.removeAll(mPresenter.timeBeanList.subList((int) duration, mPresenter.timeBeanList.size()));
            } catch (Exception e) {

            }
        } else {
            mPresenter.timeBeanList.clear();

        }
        if (recordTimeAdapter != null) {
            recordTimeAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void createPresenter() {
        mPresenter = new RecordingPresenter();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_recording);
        isVisibiltyToUser = true;

        unbinder = ButterKnife.bind(this, contentView);

        initView();
        // ACTION_DOWN pauses auto-scroll (scrollState 1). On ACTION_UP, auto-scroll resumes at
        // once if the current position is fully visible. Otherwise, while recording, the list
        // scrolls back to it after 200 ms and auto-scroll resumes after 500 ms. Returning false
        // lets the RecyclerView still handle the drag.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scrollState = 1;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (duration >= firstItemPosition && duration <= lastItemPosition) {
                        scrollState = 0;
                    } else {
                        // When not recording and the current position is off screen, scrollState
                        // stays 1 and auto-scroll stays paused.
                        if (isRecording) {
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.smoothScrollToPosition((int) duration);
                                }
                            }, 200);

                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollState = 0;
                                }
                            }, 500);

                        }
                    }
                }
                return false;
            }
        });
        // At 100 ms per timeline tick, one dimension per tick moves the list 10 × dp_58/8 pixels
        // each second.
        dimension = (int) (getResources().getDimension(R.dimen.dp_58) / 8);

        if (mode == RECOED_TRANSLATION) {
            voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
            recording_topbg.setVisibility(View.GONE);
        } else {
            voiceLineView = (VoiceLineView) findViewById(R.id.voicLine_mode);
            recording_topbg.setVisibility(View.VISIBLE);
        }
        voiceLineView.setVisibility(View.VISIBLE);
        app_bar_layout.setExpanded(false);
        removePreviewLayout();

        iv_frag_back_b.setOnClickListener(v -> {
            LogUtils.i(TAG + RecordingFragment.this.toString());
            endRecord();
        });

        iv_frag_back.setOnClickListener(v -> {
            LogUtils.i(TAG + RecordingFragment.this.toString());
            endRecord();
        });

        // Recording is requested two seconds after the view is built; until then isBalance is
        // false and closing simply finishes the activity.
        requestStartRecordSubscribe = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    requestStartRecord();
                });
        initTextScroll();
    }

    /**
     * Sets up the title bar, the horizontal timeline bound to the presenter's timeBeanList, and
     * the retry button.
     */
    private void initView() {
        tvOldTransText.setMovementMethod(ScrollingMovementMethod.getInstance());
        setLeftIconRes(R.drawable.white_close);
        setResLangEnable(false);
        setTarLangEnable(false);
        hideRightIcon();
        setTitle(getString(R.string.recording));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recordTimeAdapter = new RecordTimeAdapter(R.layout.itme_record_time, mPresenter.timeBeanList);
        recyclerView.setAdapter(recordTimeAdapter);
        // Retry shows the switcher's second child and goes through the permission check again;
        // onStartMT hides the switcher once recognition actually restarts.
        tv_retry.setOnClickListener(v -> {
            switchRetryPopup(1);
            requestStartRecord();
        });

    }


    @SuppressLint("ClickableViewAccessibility")
    private void initTextScroll() {
        tvOldText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canScroll) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouch = false;
                }

                try {
                    LogUtils.i("onTouch " + event.getAction() + " scroll:" + tvOldText.getScrollY());
                    int scrollText = tvOldText.getScrollY();
                    tvOldTransText.scrollTo(0, targetCanScrollHight * scrollText / recordCanScrollHight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        tvOldTransText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canScroll) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouch = false;
                }
                try {
                    LogUtils.i("onTouch " + event.getAction() + " scroll:" + tvOldTransText.getScrollY());
                    int scrollText = tvOldTransText.getScrollY();
                    // targetCanScrollHight can be 0 here, so the division throws
                    // ArithmeticException, which the catch only logs.
                    tvOldText.scrollTo(0, recordCanScrollHight * scrollText / targetCanScrollHight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    /**
     * Only runs when the source text has more than two lines. Content height is lines × line
     * height plus the extra line spacing, and the scroll range is that minus the view height,
     * floored at 0. Example: 6 lines × 40 px + 0 in a 160 px view gives 80.
     */
    private void measureScrollHeight() {
        if (tvOldText.getLineCount() > 2) {
            int scrollHight = (tvOldText.getLineCount() * tvOldText.getLineHeight() + (int) tvOldText.getLineSpacingExtra());
            recordCanScrollHight = scrollHight - tvOldText.getHeight() < 0 ? 0 : scrollHight - tvOldText.getHeight();
            int transScrollHight = (tvOldTransText.getLineCount() * tvOldTransText.getLineHeight() + (int) tvOldTransText.getLineSpacingExtra());
            targetCanScrollHight = transScrollHight - tvOldTransText.getHeight() >= 0 ? transScrollHight - tvOldTransText.getHeight() : 0;
            if (recordCanScrollHight > 0) {
                canScroll = true;
            }
        }
    }

    /**
     * All four permissions must already be granted to start directly; otherwise EasyPermissions
     * asks, and onPermissionsGranted or onPermissionsDenied continues the flow.
     */
    private void requestStartRecord() {
        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.application_authority), 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            startRecord();
        }
    }

    /**
     * isRecording stops a second start, but in translation mode it only becomes true in onStartMT,
     * so isBalance is set here before the engine confirms. startSizeMonitor runs for both modes.
     */
    private void startRecord() {
        if (isRecording) {
            return;
        }
        isBalance = true;
        if (mode == RECOED_TRANSLATION) {
            if (mtListener == null) {
                mtListener = new MtManager.MtListener() {
                    @Override
                    public void onMt(String text) {
                        if (resText != null) {
                            resText.onNext(text);
                        }

                    }

                    @Override
                    public void onTranslation(String text) {
                        if (transText != null) {
                            transText.onNext(text);
                        }
                    }

                    @Override
                    public void onStartMT() {
                        // onStartMT switches to the UI thread before it starts the ticker,
                        // rebuilds the text streams and hides the retry view.
                        getActivity().runOnUiThread(() -> {
                            isRecording = true;
                            startTime();
                            updateText();
                            hideRetryPopup();

                        });
                    }

                    // Final recognition result: detaches the listener and stops every timer. The
                    // presenter's collected text then replaces the two-part display, and saving
                    // and timeline trimming run on the main thread through an empty Observable
                    // whose completion is delivered there.
                    @Override
                    public void onStopMT(String path) {
                        isRecording = false;

                        instance.removeMtListener(mtListener);
                        disposeAll();
                        mPresenter.setLocalPath(path);
                        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(() -> {
                                    tvOldText.setText(mPresenter.getAudioToTxtContent());
                                    tvNewText.setText("");
                                    tvOldTransText.setText(mPresenter.getTranslateContent());
                                    tvNewTransText.setText("");
                                    contentView.requestLayout();
                                    mPresenter.saveRecord(duration);
                                    endAnim();
                                    endTime();
                                }).subscribe();

                    }

                    // Recognition failed: the listener is detached and the session is parked in
                    // retry state on the main thread, keeping text and duration for a later retry.
                    @Override
                    public void onError(CancellationErrorCode code) {
                        LogUtils.i("RecordingFragment****onError" + code);
                        isRecording = false;
                        instance.removeMtListener(mtListener);


                        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(() -> {
                                    showRetryPopup();
                                    if (code != null) {
                                        MiniUtil.handlingExceptions(code, RecordingFragment.this.getActivity());
                                    }
                                    endTime();
                                    endAnim();
                                    disposeAll();
                                }).subscribe();

                        // If the user had already asked to end (save dialog showing), there is
                        // nothing to resume, so the partial files are deleted and the activity
                        // closes.
                        if (recordSaveSucDialog.isShowing()) {
                            deleErrorFile();
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onVolume(int currentVolume) {
                        voiceLineView.setVolume(currentVolume);
                    }
                };
            }
            instance.setMtListener(mtListener);
            // The current source and target language ids are mapped to the speech service's
            // language codes each time recording starts.
            instance.startListeningAndTranslation(MtUtil.getMicrosoftLan(LanguageManager.getInstance().getResource().langId),
                    MtUtil.getMicrosoftLan(LanguageManager.getInstance().getTarget().langId)
            );
        } else {
            // Plain mode counts as recording at once, unlike translation mode, which waits for
            // onStartMT.
            AudioUtils.getInstance().startRecord();
            isRecording = true;
            startAnim();
            startTime();
        }


        startSizeMonitor();
    }

    private void endAnim() {
        isAniming = false;
    }

    private void startAnim() {
        if (isAniming) {
            return;
        }
        isAniming = true;
    }

    /**
     * Resets duration and the shared timeline list. The ticker and the auto-scroll stream are only
     * built when their handles are null, which disposeAll guarantees after a stop.
     */
    private void startTime() {
        if (isAnTime) {
            return;
        }
        isAnTime = true;
        duration = 0;
        mPresenter.timeBeanList.clear();

        recordTimeAdapter.notifyDataSetChanged();
        if (timeDisposable == null) {
            timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The first tick (aLong 0) shows storageDuration + 1. After a failed
                            // session of 12 s, the retried session shows 13 s.
                            long dontinueTime = (long) (storageDuration + aLong + 1);
                            if (tvRecordDuration != null) {
                                tvRecordDuration.setText(Utils.formatDuration(dontinueTime));
                            }
                            duration = dontinueTime;
                            int timeBeanListSze = mPresenter.timeBeanList.size() - 1;
                            // Appends timeline entries once duration is within 11 of the last
                            // index, so the list stays ahead of the clock. An empty list gives a
                            // threshold of -11, so the first tick always inserts.
                            if (duration >= timeBeanListSze - 10) {
                                if (isAnTime) {
                                    mPresenter.insertTime();
                                }
                                recordTimeAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
        if (timeLineDisposable == null) {

            // Starts after 3 s and fires every 100 ms while the user is not touching the list. It
            // scrolls twice as far when the current second is past the last fully visible item,
            // and does nothing when duration is before the first fully visible item.
            timeLineDisposable = Observable.interval(3 * 1000, 100, TimeUnit.MILLISECONDS)
                    .filter(new Predicate<Long>() {
                        @Override
                        public boolean test(Long aLong) throws Exception {
                            return scrollState == 0;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstItemPosition = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
                            int lastItemPosition = layoutManager != null ? layoutManager.findLastCompletelyVisibleItemPosition() : 0;
                            if (duration >= firstItemPosition) {
                                if (duration > lastItemPosition) {
                                    recyclerView.smoothScrollBy(dimension * 2, 0);
                                } else {

                                    recyclerView.smoothScrollBy(dimension, 0);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Stops the timers, both text streams, the size monitor and the end-of-translation poll.
     */
    private void disposeAll() {
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
            timeDisposable = null;
        }
        if (timeLineDisposable != null && !timeLineDisposable.isDisposed()) {
            timeLineDisposable.dispose();
            timeLineDisposable = null;
        }
        if (resSubscribe != null && !resSubscribe.isDisposed()) {
            resSubscribe.dispose();
        }
        if (transSubscribe != null && !transSubscribe.isDisposed()) {
            transSubscribe.dispose();
        }
        if (monitorSubscribe != null && !monitorSubscribe.isDisposed()) {
            monitorSubscribe.dispose();
        }
        if (endDubscribe != null && !endDubscribe.isDisposed()) {
            endDubscribe.dispose();
        }
    }

    /**
     * Clears the four text views, then rebuilds the two text streams. Subscribing to each stream
     * stores its emitter in resText or transText, which mtListener uses.
     */
    private void updateText() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvOldTransText.setText("");
                tvOldText.setText("");
                tvNewText.setText("");
                tvNewTransText.setText("");
                startAnim();
            }
        });


        resSubscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                resText = emitter;
                LogUtils.i("RecordingFragment****resText");
            }
        })
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !isTouch;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        //文本保存库

                        String showtext = storageTvOldText + text;
                        // The presenter gets the full text, including text carried over from
                        // before a retry, before it is split for display.
                        mPresenter.recordResText(showtext);

                        // The last 20 characters go to the new-text view and the rest to the
                        // scrolling old-text view. Example: 25 characters put the first 5 in
                        // tvOldText and the last 20 in tvNewText.
                        if (showtext.length() > 20) {
                            tvNewText.setText(showtext.substring(showtext.length() - 20));
                            tvOldText.setText(showtext.substring(0, showtext.length() - 20));
                            scrollText(tvOldText);
                        } else {
                            tvNewText.setText(showtext);
                            tvOldText.setText("");
                        }


                    }
                });
        transSubscribe = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                transText = emitter;

                LogUtils.i("RecordingFragment****transText");
            }
        }).debounce(300, TimeUnit.MILLISECONDS).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return !isTouch;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        //文本保存库

                        String showtext = storageTvOldTransText + text;
                        mPresenter.recordTranslateText(showtext);

                        if (showtext.length() > 20) {
                            tvNewTransText.setText(showtext.substring(showtext.length() - 20));
                            tvOldTransText.setText(showtext.substring(0, showtext.length() - 20));
                            scrollText(tvOldTransText);
                        } else {
                            tvNewTransText.setText(showtext);
                            tvOldTransText.setText("");
                        }
                    }
                });


    }

    /**
     * Refreshes the scroll ranges, then, unless the user is touching, scrolls to the bottom.
     * Example: 6 lines × 40 px in a 160 px view scrolls to 80.
     */
    private void scrollText(TextView tv) {
        measureScrollHeight();
        if (isTouch) {
            return;
        }
        int allHight = tv.getLineCount() * tv.getLineHeight();
        if (allHight > tv.getHeight()) {
            tv.scrollTo(0, allHight - tv.getHeight());
        }
    }

    /**
     * Unbinds views, disposes every stream and detaches the listener. A recording still running is
     * stopped through the path that matches the mode. The device is then told recording ended and
     * reset, and an RxEvent with id 4387 is posted on the bus.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        unbinder.unbind();
        disposeAll();
        if (dialogDisposable != null && !dialogDisposable.isDisposed()) {
            dialogDisposable.dispose();
        }
        if (errorSubscribe != null && !errorSubscribe.isDisposed()) {
            errorSubscribe.dispose();
        }
        if (requestStartRecordSubscribe != null && !requestStartRecordSubscribe.isDisposed()) {
            requestStartRecordSubscribe.dispose();
        }


        instance.removeMtListener(mtListener);
        if (isRecording) {
            isRecording = false;
            if (mode == RECOED_TRANSLATION) {
                instance.endDistinguish();
            } else {
                AudioUtils.getInstance().stopRecord();
            }
        }

        isVisibiltyToUser = false;

        bLeModel.sendRecordEnd();
        bLeModel.resetMachine();
        if (recordSaveSucDialog.isShowing()) {
            recordSaveSucDialog.dismiss();
        }
        if (bLeModelDisposable != null && !bLeModelDisposable.isDisposed()) {
            bLeModelDisposable.dispose();
        }
        RxBus.getDefault().post(new RxEvent(true, 4387));

    }

    /**
     * When called, waits 3 s on the main thread, then dismisses the save dialog and closes the
     * activity.
     */
    public void showSaveRecordSuc() {

        dialogDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (recordSaveSucDialog.isShowing()) {
                            recordSaveSucDialog.dismiss();
                        }
                        getActivity().finish();
                    }
                }
        );
    }

    private void saveRecordVoice() {
        int saveRecordVoiceResourcesId = PlayVoiceUtil.getSaveRecordVoiceResourcesId();
        MiniUtil.playVoicePrompt(saveRecordVoiceResourcesId);
    }

    /**
     * Measures the wav folder size once at the start as a baseline, then checks every 5 s,
     * starting at once. take(1) ends the session only once.
     */
    private void startSizeMonitor() {
        File file = new File(MicrophoneStream.basePath);
        long typeDirSize = FileUtil.getTypeDirSize(file, "wav");
        long remain = OneApplication.getAppContext().getUserInfoBean().getRemain();
        if (MiniUtil.checkCloudState()) {
            monitorSubscribe = Observable.interval(0, 5, TimeUnit.SECONDS).filter(aLong1 -> {
                File file1 = new File(MicrophoneStream.basePath);
                long typeDirSize1 = FileUtil.getTypeDirSize(file1, "wav");
                // Growth since start in KB, compared with the user's remaining allowance. Example:
                // baseline 10,240,000 bytes and current 10,752,000 bytes give 500 KB, which ends
                // recording if remain is 400.
                long v = (typeDirSize1 - typeDirSize) / 1024;
                return v > remain;
            }).take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        endRecord();
                    });
        } else {
            monitorSubscribe = Observable.interval(0, 5, TimeUnit.SECONDS).filter(aLong -> {
                        File file1 = new File(MicrophoneStream.basePath);
                        long typeDirSize1 = FileUtil.getTypeDirSize(file1, "wav");
                        // Without the cloud state, the whole folder size is passed to
                        // FileUtil.judgeFileSize with 500, and a true result ends the session.
                        return FileUtil.judgeFileSize(typeDirSize1, 500);
                    }).take(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        endRecord();
                    });
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Recording starts only if the microphone permission in particular is granted.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permanent denial opens the app-settings dialog. A denied microphone goes to endRecord,
        // which closes the activity because isBalance is still false.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog.Builder(getActivity()).build().show();
        }
        if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
            endRecord();
        }
    }

    /**
     * Renders each timeline entry's time, formatted by formatDurationToM, in tv_time. Its data
     * list is the presenter's timeBeanList itself, so the fragment changes that list and then
     * calls notifyDataSetChanged.
     */
    class RecordTimeAdapter extends BaseQuickAdapter<RecordTimeBean, BaseViewHolder> {


        public RecordTimeAdapter(int layoutResId, @Nullable List<RecordTimeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordTimeBean item) {
            helper.setText(R.id.tv_time, Utils.formatDurationToM(item.time));
        }
    }

    @Override
    protected boolean isShowLangTitle() {
        return true;
    }

}
