/*
 * Runs a chat screen that also carries a voice call with a translator. onCreate reads the call
 * parameters from the intent's "bundle" extra and builds an ImPresenter. It then wires the input
 * bar, the emoji and picture panels and the message list, and for every order type except Machine
 * it starts a call at once. The presenter reports back through the IMView methods here: changeToIM
 * when the call connects, addMessageItem for each new message, and gotoServiceEndUi or the hang-up
 * dialogs when the call ends. mIMMessages backs the adapter and is also handed to the presenter.
 * mImBuildTime, the connect time, feeds the chronometer, the hang-up texts and the phone dialog.
 * Every dialog and subscription handle kept in a field is released in onDestroy.
 */
package com.dorraria.onemini.im.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.iol8.framework.emoji.EmojiconPage;
import com.iol8.framework.emoji.EmojiconsView;
import com.iol8.framework.emoji.emoji.Emojicon;
import com.iol8.framework.emoji.util.EmojiUtil;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallType;
import com.te.iol8.telibrary.data.bean.HangUpType;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.GoH5ShoopingBean;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.common.dialog.CommonOneDialog;
import com.dorraria.onemini.common.dialog.TipsDialog;
import com.dorraria.onemini.common.view.CommonWebActivity;
import com.dorraria.onemini.im.adapter.ImAdapter;
import com.dorraria.onemini.im.bean.ArticalBean;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.bean.PicturePathBean;
import com.dorraria.onemini.im.bean.ShareBean;
import com.dorraria.onemini.im.bean.StopCallBean;
import com.dorraria.onemini.im.bean.TranslatorInfoBean;
import com.dorraria.onemini.im.inter.TelephoneClickListener;
import com.dorraria.onemini.im.presenter.IMView;
import com.dorraria.onemini.im.presenter.ImPresenter;
import com.dorraria.onemini.im.utils.MediaChangeUtils;
import com.dorraria.onemini.im.utils.MediaUtils;
import com.dorraria.onemini.im.widgt.CommonRecyclerListView;
import com.dorraria.onemini.common.widget.VDividerItemDecoration;
import com.dorraria.onemini.im.widgt.DragLayout;
import com.dorraria.onemini.im.widgt.ImPopupwindow;
import com.dorraria.onemini.im.widgt.TelephoneDialog;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.utils.AppManager;
import com.dorraria.onemini.utils.BitmapUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;
import com.dorraria.onemini.utils.inter.ImageCompressCallBack;
import com.dorraria.onemini.utils.qmuiutils.QMUIKeyboardHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊天页面  文字、图片混合界面.(IM 和 1v1)
 */
public class IMActivity extends BaseIMActivity implements IMView, QMUIKeyboardHelper.KeyboardVisibilityEventListener {
    @BindView(R.id.im_tv_top_nick_name)
    TextView mImTvTopNickName;
    /**
     * Shows the running call time: changeToIM sets its base to mImBuildTime and starts it, and
     * finshCall stops it.
     */
    @BindView(R.id.im_ch_call_telephone)
    Chronometer mImChCallTelephone;
    @BindView(R.id.im_rl_top)
    RelativeLayout mImRlTop;

    /**
     * Message list; its linearLayoutManager field is used directly by addMessageItem and
     * onVisibilityChanged to jump to the newest item.
     */
    @BindView(R.id.im_crv_im_content)
    CommonRecyclerListView mImCrvImContent;
    @BindView(R.id.im_et_bottom_seng_text)
    EditText mImEtBottomSengText;
    @BindView(R.id.im_iv_bottom_emoji)
    ImageView mImIvBottomEmoji;
    /**
     * Opens the picture picker panel; the text watcher shows it only while the input is empty, and
     * never for Machine orders.
     */
    @BindView(R.id.im_iv_bottom_select_mul)
    ImageView mImIvBottomSelectMul;
    @BindView(R.id.im_bt_bottom_send)
    Button mImBtBottomSend;
    /**
     * Emoji grid that shares mImRlBottomSelectMore with mImLlBottomSelectMore; the click handlers
     * keep exactly one of the two visible while the container is open.
     */
    @BindView(R.id.im_ev_bottom_emoji)
    EmojiconsView mImEvBottomEmoji;
    @BindView(R.id.im_tv_bottom_photo_album)
    TextView mImTvBottomPhotoAlbum;
    @BindView(R.id.im_tv_bottom_camare)
    TextView mImTvBottomCamare;
    @BindView(R.id.im_ll_bottom_select_more)
    LinearLayout mImLlBottomSelectMore;
    /**
     * Container of the emoji grid and the picture picker; tapping the list or focusing the input
     * collapses it.
     */
    @BindView(R.id.im_rl_bottom_select_more)
    RelativeLayout mImRlBottomSelectMore;
    @BindView(R.id.im_rl)
    DragLayout mImRl;
    /**
     * Holds the call-wait fragment; changeToIM hides it once the call connects.
     */
    @BindView(R.id.im_fl)
    FrameLayout mImFl;
    @BindView(R.id.im_iv_top_stop_telephone)
    ImageView mImIvTopStopTelephone;

    @BindView(R.id.im_iv_top_collect_translator)
    ImageView mImIvTopCollectTranslator;
    /**
     * Call bar; a click opens or re-shows TelephoneDialog, and changeToIM makes it visible and
     * clicks it programmatically.
     */
    @BindView(R.id.im_rl_call_telephone)
    RelativeLayout mImRlCallTelephone;
    /**
     * Created only by changeToCallWaitFragment, which runs for Voice orders, so every use of it
     * checks for null first.
     */
    private CallWaitFragment mCallWaitFragment;
    private FragmentManager mFragmentManager;

    /**
     * Low-balance banner toggled by showGoBuyPackage; a tap on it opens the purchase page through
     * goH5Shoping.
     */
    @BindView(R.id.re_no_money)
    RelativeLayout reNoMoney;

    /**
     * mCallType through mCallSource are read from the intent bundle in initData and then handed to
     * the presenter through the getters below.
     */
    private CallType mCallType;
    private OrderType mOrderType;
    private String mSrcLanId;//语言
    private String mTarLanId;//语言
    private String mTranslatorId;
    private String mCallLocal;
    private String mCallSource;
    /**
     * Backs the adapter; every position that an adapter callback passes in indexes this list.
     */
    private ArrayList<IMMessage> mIMMessages = new ArrayList<>();

    private ImAdapter mImAdapter;
    private ImPresenter mImPresenter;

    private OneApplication mTeApplication;


    /**
     * Kept in step by onVisibilityChanged; when true, the panel buttons first hide the keyboard
     * and open their panel 200 ms later.
     */
    private boolean mKeyboardIsOpen;

    /**
     * Created on the main thread, so the typing-status reset and the delayed panel openings run
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * True during a 5 s window after a typing event, so only one input-status packet goes out per
     * window.
     */
    private boolean mIsTextInputing;
    private boolean mVoiceMicModle;
    /**
     * RxBus subscription made in initDateToView; onDestroy disposes it.
     */
    private Disposable dorrariaSubscribe;
    private Disposable paySucSubscribe;
    private Gson mGson;
    private boolean isMainCall;
    /**
     * When 1, opening the emoji panel makes the text field visible again and resets this back to
     * 0.
     */
    private int mInputType = 0;

    /**
     * One-way latch: showPassiveHangupDialog and finshCall both set it, so the passive hang-up
     * dialog shows at most once and never after the user has hung up. Nothing resets it.
     */
    private boolean isshowPassiveHangupDialog = false;
    private Disposable telephoneSubscribe;
    /**
     * Both of these dialogs are dismissed in changeToIM if they are showing when the call
     * connects.
     */
    private CommonOneDialog mCancle5sCommonDialog;
    private CommonOneDialog mMax5SCommonDialog;
    /**
     * Built on the first click of the call bar and reused after that; showNewMessage and
     * changeCurrentPalyMode forward to it only once it exists.
     */
    private TelephoneDialog mTelephoneDialog;
    private TipsDialog bleDialog;
    private long mStartCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the length of the call, and uses resize mode so the message
        // list shrinks above the soft keyboard instead of being covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //键盘 弹出状态
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_im);
        ButterKnife.bind(this);

        //状态栏暗色
        setStatusBarFontColor(true);
        // initData must run first: initView's changeCallWaitUi switches on mOrderType, and a
        // switch on a null enum throws NullPointerException.
        initData();

        initView();
        initDateToView();

        // Matches the condition in initData that sets up the presenter's messaging, so Machine
        // orders get neither the messaging setup nor a call.
        if (OrderType.Machine != mOrderType) {
            LogUtils.i("OrderType***呼叫");
            callTraslator();
        }
    }

    private void initData() {
        mStartCountDown = System.currentTimeMillis();
        mTeApplication = OneApplication.mApplication;
        mFragmentManager = getSupportFragmentManager();
        mGson = new Gson();
        // Uses the application context, so the presenter does not keep a reference to this
        // activity's context; its own initData runs before any intent values are read.
        mImPresenter = new ImPresenter(getApplicationContext(), this);

        mImPresenter.initData();


        //获取跳转过来的voice
        Intent intent = getIntent();
        // The caller must supply this bundle; if it is absent, getBundleExtra returns null and the
        // next getString throws NullPointerException.
        Bundle bundle = intent.getBundleExtra("bundle");
        mSrcLanId = bundle.getString("src_lan_id");
        mTarLanId = bundle.getString("tar_lan_id");
        mTranslatorId = bundle.getString("translator_id");
        mCallLocal = bundle.getString("call_local");
        mCallSource = bundle.getString("call_source");
        // Both enums arrive as Serializable values and are cast back; a missing key gives null,
        // which changeCallWaitUi cannot switch on.
        mOrderType = (OrderType) bundle.getSerializable("order_type");
        mCallType = (CallType) bundle.getSerializable("call_type");
        isMainCall = bundle.getBoolean("main_call");

        // Set up before the translator info below is copied into the presenter, and only for
        // orders that call a person.
        if (mOrderType != OrderType.Machine) {
            mImPresenter.initIOLIM();
        }


        // Optional: only a bean with a non-empty user id sets the presenter's send target and
        // translator info, and that info is later passed to TelephoneDialog.setTranslator.
        TranslatorInfoBean mTranslatorInfoBean = (TranslatorInfoBean) bundle.getSerializable("translator_info");
        //获取传递过来的译员信息
        if (null != mTranslatorInfoBean && !TextUtils.isEmpty(mTranslatorInfoBean.getUserid())) {
            //有接入译员 或者 和此译员聊过天 直接发消息
            mImPresenter.mSendToAccount = mTranslatorInfoBean.getUserid();
            //获取当前正在通话的译员信息
            mImPresenter.mTranslatorInfoBean = mTranslatorInfoBean;
        }
    }


    private void initView() {
        //监听点击空白键盘事件
        QMUIKeyboardHelper.setVisibilityEventListener(this, this);

        //表情
        List<EmojiconPage> emojiconSquareList = new ArrayList<EmojiconPage>();
        // One emoji page only; the grid has nothing to page between.
        emojiconSquareList.add(new EmojiconPage(1, null, false, 0));
        mImEvBottomEmoji.setPages(emojiconSquareList);
        mImEvBottomEmoji.setOnEmojiconViewClickedListener(new EmojiconsView.OnEmojiconViewClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Inserts the chosen emoji into the message input rather than sending it, so it
                // goes out with the next text message.
                EmojiUtil.input(mImEtBottomSengText, emojicon);
            }
        });

        registerViewListener();
        //初始化接受文字 荔枝图片
        initRecycleView();
        // Runs after initRecycleView, so the adapter exists before any call-wait UI appears.
        changeCallWaitUi();
    }

    /**
     * 根据不同呼叫类型。替换呼叫等待界面
     */
    private void changeCallWaitUi() {
        // Only Voice orders get the wait fragment; for every other type im_fl stays empty until
        // changeToIM hides it.
        switch (mOrderType) {
            case Voice:
                //弹出呼叫界面
                changeToCallWaitFragment();
                break;
            default:
                break;
        }
    }

    private void registerViewListener() {
        //1.聊天列表触摸 事件
        mImCrvImContent.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                //1.键盘
                if (mKeyboardIsOpen) {
                    QMUIKeyboardHelper.hideKeyboard(mImEtBottomSengText);
                }
                //2.选择更多栏
                if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                    mImRlBottomSelectMore.setVisibility(View.GONE);
                }
            }
            return false;
        });

        //2.底部输入框
        mImEtBottomSengText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 1 文字改变是否现实 发送和功能按钮
                if (s.length() > 0) {
                    // The send button and the picker button are exclusive: any text shows send,
                    // and empty text brings the picker back for every order type except Machine.
                    mImBtBottomSend.setVisibility(View.VISIBLE);
                    mImIvBottomSelectMul.setVisibility(View.GONE);
                } else {
                    mImBtBottomSend.setVisibility(View.GONE);
                    //扫一扫不显示功能按钮
                    if (mOrderType != OrderType.Machine)
                        mImIvBottomSelectMul.setVisibility(View.VISIBLE);
                }
                //2 发送正在输入消息  5秒内 没有 变动完输入
                if (mOrderType != null && OrderType.FirstContent != mOrderType) {
                    // Throttles typing notices. The first change sends an input status and
                    // schedules a pause status 5 s later, and changes inside that window send
                    // nothing. Example: keys at 0 s, 2 s and 4 s send one input at 0 s and one
                    // pause at 5 s; a key at 6 s starts a new cycle. Skipped while the order type
                    // is null or FirstContent.
                    if (!mIsTextInputing) {
                        mIsTextInputing = true;
                        mImPresenter.sendInputStatus();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsTextInputing = false;
                                mImPresenter.sendPauseInputStatus();
                            }
                        }, 1000 * 5);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //3.底部输入框 获取焦点。关闭其他功能键盘
        mImEtBottomSengText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus collapses the panel, so the keyboard and the panel never share the
                // bottom area.
                if (hasFocus) {
                    if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE)
                        mImRlBottomSelectMore.setVisibility(View.GONE);
                }
            }
        });


    }

    private void initRecycleView() {
        mImAdapter = new ImAdapter(this, mIMMessages);
        mImCrvImContent.setAdapter(mImAdapter);

        // 13 dp gap between message rows, converted to pixels for this device.
        mImCrvImContent.addItemDecoration(new VDividerItemDecoration(SystemUtil.dip2px(getApplicationContext(), 13)));
        mImCrvImContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling settles or changes state, the adapter gets the first visible
                // position; the cast assumes the list uses a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                mImAdapter.setFirstVisiablePosition(firstVisibleItemPosition);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Sets the starting order type; changeToIM later replaces it with mCurrentShowType.
        mImAdapter.setOrderType(mOrderType);
        setOnItemClick();
    }

    private void setOnItemClick() {
        mImAdapter.setImClickItemListener(new ImAdapter.ImClickItemListener() {
            private IMMessage mIMMessage;

            @Override
            public void onClickPicture(int position) {
                // Collects every picture in the chat in list order and finds where the tapped
                // message sits among the pictures only. It matches by reference (==), not equals.
                // Example: messages [text, picA, text, picB] with position 3 tapped give pictures
                // [picA, picB] and index 1.
                mIMMessage = mIMMessages.get(position);
                //跳转查看图片界面
                ArrayList<PicturePathBean> pictrues = new ArrayList<>();

                int index = 0;
                int temIndex = 0;

                // Types 2 and 11 carry an image with local and server URLs; types 6 and 7 store
                // theirs in the src-message fields. Each adds one entry and advances temIndex by
                // one.
                for (IMMessage imMessage : mIMMessages) {
                    //1.聊天图片
                    if (imMessage.getMessageType() == 2 || imMessage.getMessageType() == 11) {
                        //找到当前点击按钮
                        if (mIMMessage == imMessage) {
                            index = temIndex;
                        }
                        temIndex += 1;
                        //toView 和toUrl 加入集合
                        pictrues.add(new PicturePathBean(imMessage.getImageLocalUrl(), imMessage.getImageSercviceUrl()));
                    }
                    //2.荔枝解析图片
                    if (imMessage.getMessageType() == 6 || imMessage.getMessageType() == 7) {
                        //找到当前点击按钮
                        if (mIMMessage == imMessage) {
                            index = temIndex;
                        }
                        temIndex += 1;
                        //toView 和toUrl 加入集合
                        pictrues.add(new PicturePathBean(imMessage.getSrcMeesageLocalContent(), imMessage.getSrcMeesageContent()));
                    }
                }

                // While the tapped picture's transfer percent is below 100, a toast is shown and
                // the viewer does not open.
                if (mIMMessage.getImageSendPercent() < 100) {
                    ToastUtil.showMessage(getString(R.string.picture_loading));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("im_picture_data", pictrues);
                    bundle.putInt("current_picture_index", index);
                    Intent intent = new Intent(IMActivity.this, PictureWatchActivity.class);
                    intent.putExtra("bundle", bundle);
                    IMActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onDoubleClick(int position) {
                // Only records the message; a double tap has no other effect here.
                mIMMessage = mIMMessages.get(position);
            }

            @Override
            public void onClickMessage(int position) {
            }

            @Override
            public void onCollectMessage(int position) {
            }

            @Override
            public void onShareMessage(int position) {
            }

            @Override
            public void onSendErrorResend(int position) {
                showResendDialog(position);
            }

            @Override
            public void onCollectTranslator(int position) {
                mImPresenter.colleteTransaltor();
            }

            @Override
            public void onMultViewClick(int position, int clickView) {
            }
        });
    }

    /**
     * Listens on the main thread for Boolean RxBus events through a consumer built with a fixed
     * event code, and treats each event as a hang-up request.
     */
    private void initDateToView() {
        //Rxbus
        dorrariaSubscribe = RxBus.getDefault().getDecoFlowable(Boolean.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Boolean>(4371) {
                    @Override
                public void onReceiveEvent(Boolean b) {
                    // Once the call is connected (mIsTelephone), this runs the normal hang-up;
                    // before that, the wait fragment, if any, cancels the pending call itself.
                    super.onReceiveEvent(b);
                    //挂断电话
                    if(mIsTelephone)
                    {
                        finshCall();
                    }else {
                        if (mCallWaitFragment != null) {
                            mCallWaitFragment.finshCall();
                        }
                    }
                }
            });
    }

    /**
     * 自动点击呼叫按钮.
     */
    private void callTraslator() {
        // The last argument is always false from this screen; the other values come from the
        // intent bundle.
        mImPresenter.callTranslator(mCallType, mOrderType, mSrcLanId, mTarLanId, mTranslatorId, false);
    }


    /**
     * 传感器判断当前是否贴近脸部
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Proximity values arrive in values[0]; a reading of exactly 0.0 counts as near (state 1)
        // and any other value as far (state 0), and each reading refreshes the play mode.
        float[] its = event.values;
        if (its == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            System.out.println("its[0]:" + its[0]);
            if (its[0] == 0.0) {
                mDistanceState = 1;
                changeCurrentPalyMode();
                // Voice orders only: the inherited wake lock is taken while near and released when
                // far. Turning off reference counting before release means a single release frees
                // it however many times it was acquired.
                if (mOrderType == OrderType.Voice) {
                    if (!mLocalWakeLock.isHeld()) {
                        mLocalWakeLock.acquire();
                    }
                }
            } else {
                mDistanceState = 0;
                changeCurrentPalyMode();
                if (mOrderType == OrderType.Voice) {
                    if (mLocalWakeLock.isHeld()) {
                        mLocalWakeLock.setReferenceCounted(false);
                        mLocalWakeLock.release();
                    }
                }
            }
        }
    }

    /**
     * Both flags are 0 or 1 and are combined in changeCurrentPalyMode.
     */
    private int mDistanceState;//传感器状态 0 没有 1
    private int mErjiState;//二级状态 0 没有 1


    /**
     * 选择本地图片路径
     */
    @Override
    public void selectPictureFilePath(String filePath, String pictureFromType) {
        //图片压缩
        String compressDisk = RootConfig.COMPRESS_PHOTO_PATH;
        // Compresses into RootConfig.COMPRESS_PHOTO_PATH and sends the compressed copy. "Camera"
        // and "Alum" are both sent with the flag true, any other source is dropped, and a
        // compression failure only shows the network-busy toast.
        BitmapUtil.compressToAssignSize(getApplicationContext(), filePath, compressDisk, new ImageCompressCallBack() {
            @Override
            public void success(String savePath) {

                switch (pictureFromType) {
                    case "Camera":
                        mImPresenter.sendPictureMessage(savePath, true);
                        break;
                    case "Alum":
                        mImPresenter.sendPictureMessage(savePath, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void fail(String e) {
                ToastUtil.showMessage(R.string.common_net_busy);
            }

        });
    }


    /**
     * 进入呼叫等待界面
     */

    @Override
    public void changeToCallWaitFragment() {
        // Each call builds a new fragment and replaces whatever is in im_fl. commit() throws
        // IllegalStateException if it runs after the activity state has been saved.
        mCallWaitFragment = new CallWaitFragment();

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.im_fl, mCallWaitFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void sartCountDown() {
        // Plays the connecting prompt even when no wait fragment exists; the countdown itself runs
        // only inside the fragment.
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getAvchatConnectingResourcesId());

        if (mCallWaitFragment != null) {
            mCallWaitFragment.startCountTime(mOrderType);
        }
    }

    /**
     * 选中留言与译员聊天
     */
    private long mImBuildTime;
    private OrderType mCurrentShowType;

    @Override
    public void changeToIM(OrderType type) {
        LogUtils.i("changeToIM");
        // Stops any voice clip that is still playing before switching the screen into call mode.
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }

        // Only the first time (mCurrentShowType still null) is the wait fragment stopped and
        // removed. commitAllowingStateLoss lets this run even after onSaveInstanceState.
        if (mCurrentShowType == null) {
            if (mCallWaitFragment != null) {
                mCallWaitFragment.stopCountTime();
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                fragmentTransaction.remove(mCallWaitFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            LogUtils.i("取消mCallWaitFragment");
        }
        LogUtils.i("隐藏mImFl");
        mImFl.setVisibility(View.GONE);
        mImRlCallTelephone.setVisibility(View.VISIBLE);


        // Only Voice changes state further; other types just swap im_fl for the call bar.
        switch (type) {
            case Voice:

                //取消按照地5s弹出取消dialog
                if (null != mCancle5sCommonDialog) {
                    if (mCancle5sCommonDialog.isShowing()) {
                        mCancle5sCommonDialog.dismiss();
                    }
                }

                //弹框停止按照地5s弹出取消dialog
                if (null != mMax5SCommonDialog) {
                    if (mMax5SCommonDialog.isShowing()) {
                        mMax5SCommonDialog.dismiss();
                    }
                }


                // Setting mCurrentShowType here also stops later calls from trying to remove the
                // wait fragment again.
                mCurrentShowType = type;
                mImAdapter.setOrderType(mCurrentShowType);
                mIsTelephone = true;
                // elapsedRealtime is the base both the chronometer and the hang-up duration texts
                // expect, and the presenter gets the same value for its hang-up handling.
                mImBuildTime = SystemClock.elapsedRealtime();
                //同时将开始的事件传递。用来通知通话挂断。
                mImPresenter.mImBuildTime = mImBuildTime;
                mImChCallTelephone.setBase(mImBuildTime);
                mImChCallTelephone.start();

                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImTvTopNickName.setTextColor(Color.parseColor("#333333"));
                mImTvTopNickName.setVisibility(View.VISIBLE);
                mImIvTopStopTelephone.setVisibility(View.VISIBLE);
                // After the bar is shown, the programmatic click runs onViewClicked's call-bar
                // case, which builds TelephoneDialog with setStartTime(mImBuildTime). That is why
                // mImBuildTime is set above before the click.
                mImRlCallTelephone.setVisibility(View.VISIBLE);

                //调用模拟点击效果
                mImRlCallTelephone.performClick();

                //停止底部播放
                mImAdapter.stopCurrentPaly();
                break;
            default:
                break;
        }
    }


    @Override
    public void showCallTranslatorError() {


        LogUtils.i("showCallTranslatorError");
    }

    /**
     * 设置译员信息
     */
    @Override
    public void setTranslaotInfo(TranslatorInfoBean translatorInfoBean) {
        //设置翻译官信息
        mImTvTopNickName.setText(translatorInfoBean.getUserName() + "");
        // The name is concatenated with "" so that a null name is shown as the text "null" rather
        // than failing.
        mImAdapter.setTranslatorImage(translatorInfoBean.getImage());
        LogUtils.i("setTranslaotInfosetTranslaotInfo==" + translatorInfoBean.getUserName());
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getManStartResourcesId());
    }

    /**
     * 添加item到列表
     */
    @Override
    public int addMessageItem(IMMessage imMessage) {
        // The adapter returns the new item's position at once. The refresh and scroll are posted
        // to the UI thread, and the scroll is skipped while a smooth scroll is running. The
        // position is returned so the presenter can later pass it to notifyItemChange.
        final int position = mImAdapter.addMessage(imMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImAdapter.notifyDataSetChanged();
                //滚动 position
                if (!mImCrvImContent.linearLayoutManager.isSmoothScrolling() && mImCrvImContent.linearLayoutManager.canScrollVertically()) {
                    mImCrvImContent.linearLayoutManager.scrollToPosition(position);
                }
            }
        });
        return position;
    }


    @Override
    public void notifyItemChange(int index) {
        runOnUiThread(new Runnable() {
            // Redraws only the row at index, on the UI thread.
            @Override
            public void run() {
                //仅更新UI
                mImAdapter.notifyItemChanged(index);
            }
        });
    }


    @Override
    public CallType getCallType() {
        return mCallType;
    }

    @Override
    public OrderType getOrderType() {
        return mOrderType;
    }

    @Override
    public String getSrcLanId() {
        return mSrcLanId;
    }

    @Override
    public String getTarLanId() {
        return mTarLanId;
    }

    @Override
    public String getTranslatorId() {
        return mTranslatorId;
    }

    @Override
    public String getCallLocal() {
        return mCallLocal;
    }

    @Override
    public String getCallSource() {
        return mCallSource;
    }

    @Override
    public void creadLoading() {
        showLoadingView();
    }

    @Override
    public void dismissLoading() {
        hideLoadingView();
    }

    @Override
    public boolean getAPPisBackgroup() {
        // Reports the inherited home-click flag as the background state.
        return mIsClickHome;
    }

    @Override
    public void showGoBuyPackage(boolean isNoMoney) {
        // Toggles both the banner and the phone dialog's low-balance view together.
        if (isNoMoney) {
            reNoMoney.setVisibility(View.VISIBLE);
            mTelephoneDialog.setNoMoney(View.VISIBLE);

        } else {
            reNoMoney.setVisibility(View.GONE);
            mTelephoneDialog.setNoMoney(View.GONE);

        }
        Log.i("reNoMoney", "-------------------------------------------");
    }

    @Override
    public void showAndHideCollectTranslator(boolean isCollected) {
        // Chooses which icon the top collect button shows from the collected flag.
        if (isCollected) {
            mImIvTopCollectTranslator.setImageResource(R.drawable.no_collection_icon);
        } else {
            mImIvTopCollectTranslator.setImageResource(R.drawable.be_collection_icon);
        }
    }

    @Override
    public void setSendExceptionHangupMessage(boolean isSendExceptionHangupMessage) {
        this.mIsSendExceptionHangupMessage = isSendExceptionHangupMessage;
    }

    private boolean mIsSendExceptionHangupMessage;

    /**
     * 完成解析
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * 弹出服务结束  点击确定 跳转h5服务评价
     */
    @Override
    public void gotoServiceEndUi(final StopCallBean hangupBean) {
        LogUtils.i("gotoServiceEndUi");


        // With no hang-up data or no flow id there is nothing to rate, so the screen just closes.
        if (null == hangupBean) {
            finish();
            return;
        }
        String flowId = hangupBean.getFlowId();
        if (TextUtils.isEmpty(flowId)) {
            finish();
        } else {
            Activity activity = AppManager.getInstance().getTopActivity();
            if (null != activity) {
                if (IMActivity.class.getName().equals(activity.getClass().getName())) {
                }
            }

            // The duration is the elapsed milliseconds since connection, or 0 if the call never
            // connected. Example: connected at elapsedRealtime 100000 and ended at 165000 gives
            // 65000.
            String mDuration = getString(R.string.im_hangup_tips);
            if (mImBuildTime == 0) {
                mDuration = MiniUtil.switchHangupString(mDuration, 0);
            } else {
                //通话时间 秒
                mDuration = MiniUtil.switchHangupString(mDuration, SystemClock.elapsedRealtime() - mImBuildTime);
            }
            // Cancel closes the screen. OK stops the 3 s auto-close first and then opens the
            // rating page, which finishes this screen itself.
            bleDialog = new TipsDialog.Builder(IMActivity.this).setTopIcon(R.drawable.call_finsh_icon).setTitle(getString(R.string.call_finsh)).setContent(mDuration).setOkBtnText(getString(R.string.go_evaluate)).create();

            bleDialog.setBtnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bleDialog.dismiss();
                    finish();
                }
            });
            bleDialog.setBtnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bleDialog.dismiss();
                    if (!mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }

                    //跳转h5
                    goEvaluate();
                }
            });
            if (!bleDialog.isShowing())
                bleDialog.show();

            // Started after the dialog is shown, so the end notice closes itself after 3 s if the
            // user does nothing.
            open3STask();


        }

    }

    private Disposable mDisposable;

    private void open3STask() {
        // The timer emits once after 3 s on the main thread, then dismisses the dialog and
        // finishes; an error also finishes. The Disposable is stored in onSubscribe so the OK
        // button and onDestroy can cancel it. Example: OK tapped at 1.5 s disposes it, so only the
        // rating page opens.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (null != bleDialog && bleDialog.isShowing()) {
                    bleDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void goEvaluate() {
        // Gets a web token, then opens "#/comment" with the presenter's flow id and that token,
        // and finishes. If the token cannot be had, it only finishes.
        MiniUtil.getH5Token(new MiniUtil.H5TokenCallBack() {
            @Override
            public void getTokenSuc(GoH5ShoopingBean goH5ShoopingBean) {
                //针对评价界面

                HashMap<String, String> map = new HashMap<>(16);
                map.put("flowId", mImPresenter.mReturnData.flowId);
                map.put("token", goH5ShoopingBean.getToken());
                CommonWebActivity.goWebActivity(MiniUtil.formatUrl(IMActivity.this, "#/comment", map, true), IMActivity.this);
                finish();
            }

            @Override
            public void getTokenFail() {
                finish();
            }
        });
    }

    /**
     * 弹出呼叫中  被动呼叫
     */
    @Override
    public void showPassiveHangupDialog(String content, boolean isNormal) {

        // Returns at once if the latch is already set, so repeated hang-up reports or a hang-up
        // the user started do not stack dialogs.
        if (isshowPassiveHangupDialog) {
            return;
        }
        isshowPassiveHangupDialog = true;

        // Stops any clip the adapter is playing, but only once the list has messages.
        if (null != mImAdapter && mIMMessages.size() > 0) {
            mImAdapter.stopCurrentPaly();
        }

        CommonOneDialog commonOneDialog = new CommonOneDialog(this);
        commonOneDialog.setContent("", content, "", getString(R.string.common_sure));
        commonOneDialog.setDialogClickListener(new CommonOneDialog.DialogClickListener() {
            @Override
            public void clickRight(Dialog dialog) {
                // A normal remote hang-up is reported as PASSIVE. Any other case is reported as
                // ABNORMAL and also sends the presenter's exception hang-up translator info.
                if (isNormal) {
                    //正常挂断
                    mImPresenter.analysisHangupTelephoneType(HangUpType.PASSIVE_HANGUPTYPE);

                } else {
                    //异常被动挂断
                    mImPresenter.analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                    //发送一条异常挂断包 包含信息
                    mImPresenter.setExceptionHangupTranslatorInfo();
                }
            }

            @Override
            public void clickLeft(Dialog dialog) {

            }
        });
        commonOneDialog.show();
    }


    @Override
    public void onMessagePauseInput(final TranslatorInfoBean translatorInfoBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the title to the name plus the in-service suffix once typing pauses; a
                // null bean leaves the title as it was.
                if (null != translatorInfoBean) {
                    mImTvTopNickName.setText(translatorInfoBean.getUserName() + getString(R.string.im_top_translator_for_service));
                }
            }
        });


    }


    /**
     * 分享
     */
    @Override
    public void shareImMessage(ShareBean shareBean) {

    }


    private void showResendDialog(final int position) {

        CommonOneDialog commonOneDialog = new CommonOneDialog(this);
        commonOneDialog.setContent("", getString(R.string.im_resend_message), getString(R.string.common_no), getString(R.string.common_yes));
        commonOneDialog.setDialogClickListener(new CommonOneDialog.DialogClickListener() {
            @Override
            public void clickRight(Dialog dialog) {
                // Resets the message to send state 0 and redraws it before resending, so the row
                // leaves its error look. Types other than 10, 11 and 12 only get that reset.
                IMMessage mIMMessage = mIMMessages.get(position);
                //1.设置为草稿状态
                mIMMessage.setSendState(0);
                //2。刷新当前item
                mImAdapter.notifyItemChanged(position);

                switch (mIMMessage.getMessageType()) {
                    //发送文字
                    case 10:
                        mImPresenter.sendTextMessage(position, mIMMessages.get(position));
                        break;
                    //发送图片
                    case 11:
                        // For a FirstContent screen the state is set to 1 and the picture is sent
                        // as new; otherwise the presenter's resend path is used.
                        if (OrderType.FirstContent == mCurrentShowType) {
                            mIMMessage.setSendState(1);
                            mImPresenter.sendPictureMessage(position, mIMMessages.get(position));

                        } else {
                            mImPresenter.reSendPictureMessage(position, mIMMessages.get(position));
                        }

                        break;
                    //发送语音
                    case 12:
                        // Voice messages go through senVoiceMessage in both branches; only the
                        // FirstContent branch sets state 1 first.
                        if (OrderType.FirstContent == mCurrentShowType) {
                            mIMMessage.setSendState(1);
                            mImPresenter.senVoiceMessage(position, mIMMessages.get(position));
                        } else {
                            mImPresenter.senVoiceMessage(position, mIMMessages.get(position));
                        }
                        break;
                }
            }

            @Override
            public void clickLeft(Dialog dialog) {

            }
        });
        commonOneDialog.show();
    }


    @Override
    public void goLogin() {

    }


    @Override
    public ArrayList<IMMessage> getIMMessages() {

        // Returns the field itself, not a copy, so the presenter and this screen work on the same
        // list.
        return mIMMessages;
    }

    @Override
    public void showTranslaorGetOrder() {

    }

    @Override
    public void goArticalWebView(ArticalBean articalBean) {

    }

    @Override
    public void changNetQuality(int netQualiyLevel) {

    }

    @Override
    public void showImCallPopuwindow() {

    }

    @Override
    public void cancleSelectPicture(String localPath) {
    }

    @Override
    public void changeMessageItem(int postion, IMMessage imMessage) {
    }

    @Override
    public void erjiStateStatusChange(int erjiState) {
        // Stores the new state and recomputes the play mode with the current proximity flag.
        mErjiState = erjiState;
        changeCurrentPalyMode();
    }


    @Override
    public void showNoPackageDialog(OrderType mCurrentShowType) {
    }

    @Override
    public boolean isFristContentClickVoiceCall() {
        return false;
    }

    @Override
    public void addSystemMessage(IMMessage imMessage) {
        // System messages use the same add, refresh and scroll path as chat messages.
        addMessageItem(imMessage);
    }

    @Override
    public void changToVoice() {

    }


    @Override
    public void hangupImBecauseTelephone() {

    }

    @Override
    public void initCallData(OrderType orderType) {

    }

    @Override
    public void onMessageInput() {

    }

    @Override
    public void showGoBuyPackageAndHangup(String title, String content) {

    }

    @Override
    public void showNewMessage(ImEnum.MessageType messageType, String datas) {
        // Forwarded on the UI thread, and dropped if the phone dialog has not been opened yet.
        runOnUiThread(() -> {
            if (mTelephoneDialog != null) {
                mTelephoneDialog.showNewMessage(messageType, datas);
            }
        });
    }

    @Override
    public void showTextAndVoiceChangeUi() {
    }

    @Override
    public void selectPictureFilePath(List<String> localPics, String pictureFromType) {

    }

    /**
     * Becomes true in changeToIM; the RxBus hang-up handler uses it to choose between finshCall
     * and the wait fragment.
     */
    private boolean mIsTelephone = false;


    @Override
    public void showImMessageNotifycation(String content) {

    }

    private void goH5Shoping() {
        // Fetches a purchase token and opens the purchase page; a failed fetch does nothing.
        MiniUtil.goH5Shooping("Mins", new MiniUtil.H5TokenCallBack() {
            @Override
            public void getTokenSuc(GoH5ShoopingBean shoopingBean) {
                goH5Shooping(shoopingBean);
            }

            @Override
            public void getTokenFail() {

            }
        });
    }

    private void goH5Shooping(GoH5ShoopingBean shoopingBean) {
        LogUtils.i("goH5Shooping");
        // Builds the "#/purchase" URL from the token and goods id, and passes isCalling=true in
        // the bundle for the web screen.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("token", shoopingBean.getToken());
        map.put("goodsId", shoopingBean.getGoodsid());

        //分钟
        //正常去购买
        String url = MiniUtil.formatUrl(this, "#/purchase", map, true);
        //逻辑去购买
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCalling", true);

        CommonWebActivity.goWebActivity(url, bundle, this);

    }


    /**
     * 修改当前的 播放模块
     */
    private void changeCurrentPalyMode() {

        // For non-Voice orders the adapter's mode is true if either the flag from
        // erjiStateStatusChange or the proximity flag is 1, and false only when both are 0.
        // Example: flags (0,1) give true and (0,0) give false. Voice orders only forward that
        // first flag to the phone dialog and ignore proximity.
        if (mOrderType != OrderType.Voice) {
            //1.处理 底部播放
            if (mErjiState == 1) {
                //处于二级状态 去除  距离传感器与靠近脸部 事件
                mImAdapter.setCurrentPalyModeErji(true);
            } else if (mDistanceState == 1) {
                //处于二级状态 去除  距离传感器与靠近脸部 事件
                mImAdapter.setCurrentPalyModeErji(true);
            } else {
                mImAdapter.setCurrentPalyModeErji(false);
            }
        } else {
            //处理电话播放状态
            if (mTelephoneDialog != null) {
                mTelephoneDialog.setErjiState(mErjiState);
            }
        }
    }

    public void finishOrder(HangUpType hangUpType) {
        // Lets other code end the order with an explicit hang-up type through the presenter.
        mImPresenter.analysisHangupTelephoneType(hangUpType);
    }

    @Override
    public OrderType getCurrentShowType() {
        return null;
    }

    @Override
    public boolean getIsMainCall() {
        return false;
    }

    @Override
    public boolean getIsTelePhone() {
        return false;
    }

    @OnClick({R.id.im_bt_bottom_send, R.id.im_iv_bottom_emoji, R.id.im_iv_bottom_select_mul, R.id.im_iv_top_collect_translator, R.id.im_tv_bottom_photo_album, R.id.im_tv_bottom_camare, R.id.im_iv_top_stop_telephone, R.id.im_rl_call_telephone, R.id.re_no_money})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            //发送文字消息
            case R.id.im_bt_bottom_send:
                // Trims the text first, so input made only of spaces triggers the empty-message
                // toast and is not cleared.
                String text = mImEtBottomSengText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showMessage(R.string.im_send_message_unable_empty);
                    return;
                }
                mImEtBottomSengText.setText("");
                // The flag is false only when the current show type is FirstContent.
                if (OrderType.FirstContent == mCurrentShowType) {
                    mImPresenter.sendTextMessage(text, false);
                } else {
                    mImPresenter.sendTextMessage(text, true);
                }
                break;

            //显示关闭emoji表情
            case R.id.im_iv_bottom_emoji:
                if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                    // The emoji button has three outcomes: if the panel is open on emoji, it
                    // closes; if it is open on the picker, it switches to emoji; if it is closed,
                    // it opens on emoji.
                    if (mImEvBottomEmoji.getVisibility() == View.VISIBLE) {
                        //1.关闭mImRlBottomSelectMore
                        mImRlBottomSelectMore.setVisibility(View.GONE);

                    } else {
                        //2.显示emoji
                        mImEvBottomEmoji.setVisibility(View.VISIBLE);

                        if (mInputType == 1) {
                            //4.显示底部
                            mImEtBottomSengText.setVisibility(View.VISIBLE);
                            mInputType = 0;
                        }
                        //3.隐藏 底部三取一 图片/音频 /语音
                        mImLlBottomSelectMore.setVisibility(View.GONE);
                    }

                } else {
                    //先关闭键盘。然后显示 ImLlBottomSelectMore
                    if (mKeyboardIsOpen) {
                        // With the keyboard up, the keyboard is hidden and the panel opens 200 ms
                        // later; otherwise the panel opens at once.
                        QMUIKeyboardHelper.hideKeyboard(mImEtBottomSengText);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //2.显示emoji
                                mImEvBottomEmoji.setVisibility(View.VISIBLE);
                                //3.隐藏 底部三取一 图片/音频 /语音
                                mImLlBottomSelectMore.setVisibility(View.GONE);
                                //1.显示  mImRlBottomSelectMore。
                                mImRlBottomSelectMore.setVisibility(View.VISIBLE);

                                if (mInputType == 1) {
                                    //4.显示底部
                                    mImEtBottomSengText.setVisibility(View.VISIBLE);
                                    mInputType = 0;
                                }
                            }
                        }, 200);
                    } else {

                        //2.显示emoji
                        mImEvBottomEmoji.setVisibility(View.VISIBLE);
                        //3.隐藏 底部三取一 图片/音频 /语音
                        mImLlBottomSelectMore.setVisibility(View.GONE);
                        //1.显示  mImRlBottomSelectMore。
                        mImRlBottomSelectMore.setVisibility(View.VISIBLE);

                        if (mInputType == 1) {
                            //4.显示底部
                            mImEtBottomSengText.setVisibility(View.VISIBLE);
                            mInputType = 0;
                        }
                    }
                }

                break;
            //弹出音频 选中地方底部
            case R.id.im_iv_bottom_select_mul:
                // Same three outcomes as the emoji button, with the picture picker in place of the
                // emoji grid.
                if (mImRlBottomSelectMore.getVisibility() == View.VISIBLE) {
                    if (mImLlBottomSelectMore.getVisibility() == View.VISIBLE) {
                        //关闭选择器
                        mImRlBottomSelectMore.setVisibility(View.GONE);

                    } else {
                        mImEvBottomEmoji.setVisibility(View.GONE);
                        mImLlBottomSelectMore.setVisibility(View.VISIBLE);

                    }
                } else {
                    //先关闭键盘。然后显示 ImLlBottomSelectMore
                    if (mKeyboardIsOpen) {
                        QMUIKeyboardHelper.hideKeyboard(mImEtBottomSengText);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mImEvBottomEmoji.setVisibility(View.GONE);
                                mImLlBottomSelectMore.setVisibility(View.VISIBLE);
                                mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    } else {
                        mImEvBottomEmoji.setVisibility(View.GONE);
                        mImLlBottomSelectMore.setVisibility(View.VISIBLE);
                        mImRlBottomSelectMore.setVisibility(View.VISIBLE);
                    }
                }

                break;
            //收藏译员
            case R.id.im_iv_top_collect_translator:
                mImPresenter.colleteTransaltor();
                break;
            //结束通话
            case R.id.im_iv_top_stop_telephone:
                showHangupDialog();
                break;
            //弹出电话框
            case R.id.im_rl_call_telephone:
                // First click: build the dialog with the translator, languages, start time and the
                // current state value, then show it. Later clicks just show the same instance.
                if (mTelephoneDialog == null) {
                    mTelephoneDialog = new TelephoneDialog(this);
                    mTelephoneDialog.setTranslator(mImPresenter.mTranslatorInfoBean);
                    mTelephoneDialog.setLanSrcAndTarid(mSrcLanId, mTarLanId);
                    mTelephoneDialog.setStartTime(mImBuildTime);
                    mTelephoneDialog.setErjiState(mErjiState);

                    // Starting 3 s after the dialog is built and then every second, the newest
                    // message is pushed to the dialog once the list holds at least 2 items. With a
                    // single message nothing is shown. Created only once, because the dialog is
                    // reused.
                    telephoneSubscribe = Observable.interval(3000, 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (mImAdapter.getDatas().size() >= 2) {
                                IMMessage imMessage = mImAdapter.getDatas().get(mImAdapter.getDatas().size() - 1);
                                mTelephoneDialog.setTipsMsg(imMessage);
                            }
                        }
                    });

                    mTelephoneDialog.setTelephoneClickListener(new TelephoneClickListener() {
                        @Override
                        public void onClickSayHello() {
                        }

                        @Override
                        public void onClickSentText() {
                            // Opens the keyboard on the chat input so text can be typed while the
                            // call continues.
                            QMUIKeyboardHelper.showKeyboard(mImEtBottomSengText, true);
                            mImEtBottomSengText.requestFocus();

                        }

                        @Override
                        public void onClickSendImage(View mImIvTopPhoneTelphone) {
                            // Both choices hide the phone dialog before picking. The popup sits a
                            // quarter of the anchor's width to the right and the anchor's height
                            // plus 100 dp above it. Example: a 80×60 px anchor at density 2 gives
                            // x=20 and y=-260.
                            ImPopupwindow.showTelephoneCallSelectPicture(IMActivity.this.getApplicationContext(), new ImPopupwindow.TelephoneCallSelectPictureListener() {
                                @Override
                                public void onClickCamera() {
                                    mTelephoneDialog.hide();
                                    selectPictureFromCamera();
                                }

                                @Override
                                public void onClickAblum() {
                                    mTelephoneDialog.hide();
                                    selectPictureFromAlum();
                                }
                            }).showAsDropDown(mImIvTopPhoneTelphone, mImIvTopPhoneTelphone.getWidth() / 4, -mImIvTopPhoneTelphone.getHeight() - SystemUtil.dip2px(getApplicationContext(), 100));
                        }

                        @Override
                        public void onClickHangup() {
                            showHangupDialog();
                        }

                        // Mute and speaker only pass the flag to IolManager; the speaker choice is
                        // also kept in mVoiceMicModle.
                        @Override
                        public void onClickSilence(boolean isClick) {
                            //静音
                            IolManager.getInstance().setMute(isClick);
                        }

                        @Override
                        public void onClickSpeaker(boolean isClick) {
                            mVoiceMicModle = isClick;
                            IolManager.getInstance().setSpeaker(isClick);
                        }

                        @Override
                        public void goShopping() {
                            goH5Shoping();
                        }
                    });
                    mTelephoneDialog.show();
                } else {
                    mTelephoneDialog.show();
                }

                break;
            //1.选择相机
            case R.id.im_tv_bottom_camare:
                // The panel is collapsed before the inherited camera or album picker starts; the
                // result comes back through selectPictureFilePath.
                mImRlBottomSelectMore.setVisibility(View.GONE);
                selectPictureFromCamera();
                break;
            case R.id.im_tv_bottom_photo_album:
                mImRlBottomSelectMore.setVisibility(View.GONE);
                selectPictureFromAlum();
                break;
            case R.id.re_no_money:
                goH5Shoping();
                break;
        }
    }

    /**
     * 挂断dialog
     */
    private void showHangupDialog() {

        // Same duration text as the end notice: 0 before the call connects, otherwise the elapsed
        // milliseconds since mImBuildTime.
        String mTargetString = getString(R.string.im_hangup_tips);
        if (mImBuildTime == 0) {
            mTargetString = MiniUtil.switchHangupString(mTargetString, 0);
        } else {
            //通话时间 秒
            mTargetString = MiniUtil.switchHangupString(mTargetString, SystemClock.elapsedRealtime() - mImBuildTime);
        }

        //1.防止在首次聊天是否 是关闭界面。
        CommonOneDialog commonOneDialog = new CommonOneDialog(this);
        // Only the right button acts and runs finshCall; the left button just closes the dialog.
        commonOneDialog.setContent(getString(R.string.im_hangup_title_tips), mTargetString, getString(R.string.common_cancle), getString(R.string.common_sure));
        commonOneDialog.setDialogClickListener(new CommonOneDialog.DialogClickListener() {
            @Override
            public void clickRight(Dialog dialog) {
                finshCall();
            }

            @Override
            public void clickLeft(Dialog dialog) {


            }
        });
        commonOneDialog.show();


    }

    private void finshCall() {
        //标示主动挂断 防止重复弹出
        isshowPassiveHangupDialog = true;
        // The latch is set before the hang-up, so a passive hang-up report that arrives meanwhile
        // shows no second dialog. The chronometer then stops, and the presenter handles the NORMAL
        // hang-up.
        mImChCallTelephone.stop();
        mImPresenter.analysisHangupTelephoneType(HangUpType.NORMAL_HANGUPTYPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears presenter timers and listeners, playback, open dialogs and every stored
        // subscription, so no callback touches this screen after it is destroyed.
        MediaChangeUtils.startBluetoot();

        dismissLoading();

        mImPresenter.cancelTimerTask();
        mImPresenter.cancleListener();

        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }
        if (null != mTelephoneDialog) {
            mTelephoneDialog.dismiss();
        }

        if (null != bleDialog && bleDialog.isShowing()) {
            bleDialog.dismiss();
        }

        // Disposing the 3 s timer here stops it from calling finish on an already destroyed
        // activity.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (paySucSubscribe != null && !paySucSubscribe.isDisposed()) {
            paySucSubscribe.dispose();
        }
        if (null != dorrariaSubscribe && !dorrariaSubscribe.isDisposed()) {
            dorrariaSubscribe.dispose();
        }
        if (null != telephoneSubscribe && !telephoneSubscribe.isDisposed()) {
            telephoneSubscribe.dispose();
        }
        // Resets the BLeModel instance last, after all local teardown.
        BLeModel.getInstance().resetMachine();

    }

    @Override
    public boolean onVisibilityChanged(boolean visible, int height) {

        if (visible) {
            //1.显示键盘
            mKeyboardIsOpen = true;
            // When the keyboard opens, the list jumps to the last message, unless it cannot scroll
            // or a smooth scroll is running.
            if (null != mImCrvImContent && null != mImCrvImContent.linearLayoutManager) {
                if (mImCrvImContent.linearLayoutManager.canScrollVertically() && !mImCrvImContent.linearLayoutManager.isSmoothScrolling()) {
                    //滚动 position
                    if (null != mIMMessages && mIMMessages.size() > 0) {
                        mImCrvImContent.linearLayoutManager.scrollToPosition(mIMMessages.size() - 1);
                    }
                }

            }
        } else {
            //2.隐藏键盘
            mKeyboardIsOpen = false;
            // Clearing focus when the keyboard hides means the next focus gain fires the focus
            // listener again and collapses any open panel.
            mImEtBottomSengText.clearFocus();
        }
        return false;
    }

    /**
     * Empty without calling super, so the back key does nothing; the screen closes only through
     * the hang-up and end-of-service paths, which call finish.
     */
    @Override
    public void onBackPressed() {

    }
}
