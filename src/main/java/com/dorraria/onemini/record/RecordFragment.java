/*
 * Shows the recording list as a swipe-to-refresh, load-more list and lets the user play, rename,
 * transcribe, delete, export or back up each recording. The fragment only draws the screen and
 * collects taps: RecordPresenter owns remoteList, the loading flag and all network work, and calls
 * back into showRemoteRecordList, showRemoteError and getUserCloudInfoSuc. Clicked rows are turned
 * into database RecordBean objects first, so playback and the detail screen always use a stored
 * record. An export mode, switched by doExport, shows checkboxes on every row and swaps the bottom
 * bar and title-bar button. RxBus subscriptions and a registered home function let other screens
 * trigger a refresh, and all of them are released in onDestroyViewLazy.
 */
package com.dorraria.onemini.record;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;
import com.kongzue.dialog.v2.BottomMenu;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.InputDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.CloudInfoBean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.account.view.CloudBackupActivity;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.manager.fragmentframe.FunctionNoParNoResult;
import com.dorraria.onemini.manager.fragmentframe.FunctionsManager;
import com.dorraria.onemini.http.utils.OKFileCallBack;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.record.bean.RecordListBean;
import com.dorraria.onemini.record.widget.LinearLayoutManagerWrap;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.utils.AudioUtils;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.NetWorkUtils;
import com.dorraria.onemini.utils.ToastUtil;
import com.dorraria.onemini.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：录音助手界面
 */

public class RecordFragment extends BaseFragment <RecordFragment, RecordPresenter> {
    private static final String TAG = "RecordFragment";

    private SmartRefreshLayout swipeRefresh;
    RecordListAdapter recordListAdapter;
    private RecyclerView reclerylist;   //recycleview 列表
    private CheckBox seleAllCb;
    private TextView tvRecordModelR;
    private TextView tvRecordModelRt;

    /**
     * Adapter position of the row that is playing now, or -1 when nothing plays; convert compares
     * each row's position with it to pick the stop or play icon.
     */
    private int playingPosition = -1;   // 播放状态（动画）
    /**
     * Menu for the title-bar button when cloudState is "no_buy"; rightClickNoBuy relies on this
     * order, with index 0 for cloud backup and index 1 for export.
     */
    private List<String> itemList;  // 加号
    private ArrayList<String> delItemList;  // 删除
    /**
     * True while rows show checkboxes for export; new pages copy it into each item in
     * showRemoteRecordList.
     */
    private boolean isExport = false;   //加号点击后 是否处于导出状态
    private LinearLayout bottom_lin;    // 底部全选 设置
    private LinearLayout export_bottom; //导出底部
    private RelativeLayout rl_parent;   // 底部全选
    private boolean isFrist = true;
    private RecordBean recordBean;
    /**
     * Both subscriptions are disposed in onDestroyViewLazy so their main-thread callbacks stop
     * once the view is gone.
     */
    private Disposable subscribe;
    private Disposable recordBackSubscribe;
    /**
     * Kept so onDestroyViewLazy can remove this exact object from the FunctionsManager map by
     * value.
     */
    private FunctionNoParNoResult homeFunction;

    /**
     * Inflated once in initPop and reused as the custom view of every delete menu.
     */
    private View customView;

    /**
     * Passed to getUserCloudInfo; when true, a missing or unusable cloud plan opens the purchase
     * screen instead of doing nothing.
     */
    public boolean isClickCloud = false;
    @Override
    protected void createPresenter() {
        mPresenter = new RecordPresenter();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_record);
        setTitle(getString(R.string.recording_assistant));
        // initView must run before setListen, because setListen attaches listeners to
        // recordListAdapter and swipeRefresh, which initView creates.
        initView();
        setListen();
        initPop();
        initData();
        initRxbus();
        // Registers a named callback so other code can ask this screen for a remote refresh
        // through FunctionsManager.
        FunctionsManager.getInstance().addFunction(homeFunction = new FunctionNoParNoResult("home_functions_record") {
            @Override
            public void function() {
                mPresenter.remoteRefresh();
            }
        });
    }

    /**
     * Both flowables carry Boolean events and are told apart only by the number given to each
     * RxEventDecoConsumer; both observe on the main thread because they touch views.
     */
    private void initRxbus() {
        subscribe = RxBus.getDefault()
                .getDecoFlowable(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Boolean>(4370) {

                    @Override
                    public void onReceiveEvent(Boolean o) {
                        super.onReceiveEvent(o);
                        // Only a true event reloads the user; afterwards cloudState is re-read, so
                        // the title-bar icon switches between the more-menu and export icons.
                        if (o) {
                            // 刷新用户数据
                            MiniUtil.getUserAndCloudInfo(hasUser -> {
                                if (hasUser){
                                    cloudState = OneApplication.getAppContext().getUserInfoBean().getCloudState();
                                    setRightIcon();
                                }

                            },false);
                        }
                    }
                });

        // Any event here refreshes the list; a true value also runs the device space check.
        recordBackSubscribe = RxBus.getDefault()
                .getDecoFlowable(Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<Boolean>(4387) {

                    @Override
                    public void onReceiveEvent(Boolean o) {
                        super.onReceiveEvent(o);
                        LogUtils.i(TAG,"从录音界面回");
                        mPresenter.remoteRefresh();
                        if (o){
                            BLeModel.getInstance().judgeSpace();
                        }
                    }
                });
    }

    /**
     * isClickCloud is normally still false here, so a missing or expired plan does not open the
     * purchase screen at startup, though an "InUse" plan can still start doCloud.
     */
    private void initData() {
        // 获取暂未成功上传云端的数据
        mPresenter.loadAllRecordList();
        // 获取数据库中录音信息
        mPresenter.getRecordList();
        // 获取用户云空间信息
        mPresenter.getUserCloudInfo(isClickCloud);
    }

    /**
     * Public entry for callers outside the fragment; it goes through the same remoteRefresh path
     * as pull-to-refresh.
     */
    public void refreshView(){
        mPresenter.remoteRefresh();
    }
    private void setListen() {
        // Child clicks come from the views registered with addOnClickListener in convert: edit,
        // play, text and the row itself.
        recordListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps while the presenter is loading, so a row is not opened while
                // remoteList may be changing.
                if (mPresenter.isLoading){
                    return;
                }
                // Offline, only the play button gets through, because a downloaded local file can
                // still be played; every other action needs the network.
                if (!NetWorkUtils.isConnectedByState(getActivity())) {
                    if (view.getId() != R.id.iv_record_play) {
                        ToastUtil.showMessage(getActivity().getString(R.string.default_net_error));
                        return;
                    }
                }
                // Adapter positions index the presenter's remoteList directly, so the adapter must
                // be backed by that list in the same order.
                RecordListBean recordListBean = mPresenter.remoteList.get(position);
                RecordBean record = GreenDaoManager.getInstance().getRecordById(recordListBean.getRecordId());
                // A row with no database entry is built from the list bean and saved first, so
                // clickView always receives a persisted RecordBean that later downloads can
                // update.
                if (record == null) {
                    recordBean = mPresenter.getRecordBean(recordListBean);
                    GreenDaoManager.getInstance().addRecord(recordBean);
                } else {
                    recordBean = record;
                }

                clickView(view, position, recordBean);
            }
        });

        // The delete menu has a single entry, so any choice deletes the row at the long-pressed
        // position.
        recordListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            BottomMenu.show((AppCompatActivity) getActivity(), delItemList, (text, index) -> {
                mPresenter.deleRemoteRecord(position);   // 调取删除录音接口
            },true,getString(R.string.cancel)).setTitle(getString(R.string.delete_confirmation)).setCustomView(customView);
            return false;
        });
        tvRecordModelR = (TextView) findViewById(R.id.tv_record_model_r);
        tvRecordModelRt = (TextView) findViewById(R.id.tv_record_model_rt);
        // The two mode buttons act as a toggle: the disabled one marks the active mode, stored as
        // 0 or 2 in LanguageManager.
        tvRecordModelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageManager.getInstance().setRecordModel(0);
                tvRecordModelR.setEnabled(false);
                tvRecordModelRt.setEnabled(true);
            }
        });
        tvRecordModelRt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageManager.getInstance().setRecordModel(2);
                tvRecordModelRt.setEnabled(false);
                tvRecordModelR.setEnabled(true);

            }
        });
        // Restores the toggle from the stored mode; any value other than 0 is shown as the second
        // mode.
        if (LanguageManager.getInstance().getRecordModel() == 0){
            tvRecordModelR.setEnabled(false);
            tvRecordModelRt.setEnabled(true);
        }else {
            tvRecordModelRt.setEnabled(false);
            tvRecordModelR.setEnabled(true);
        }
        // Paging and refreshing both go through the presenter, which reports back through
        // showRemoteRecordList or showRemoteError.
        swipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.remoteLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.remoteRefresh();
            }
        });

        // Title-bar button handler; loading and network checks come first so neither the menu nor
        // export mode opens while offline or mid-load.
        setRightclick(view -> {
            if (mPresenter.isLoading){
                return;
            }
            if (!NetWorkUtils.isConnectedByState(getActivity())){
                ToastUtil.showMessage(getActivity().getString(R.string.default_net_error));
                return;
            }
            LogUtils.i(TAG,"点击加号");
            // Without a plan the button opens the backup-or-export menu; with one it goes straight
            // to export.
            if ("no_buy".equals(cloudState)){
                rightClickNoBuy();
            }else {
                // With a plan and an empty list the tap does nothing, unlike the no-plan menu,
                // which shows a toast.
                if (recordListAdapter.getData().isEmpty()){
                    return;
                }
                // Reloads user and cloud info, then runs the password check; export mode is
                // toggled only when the check's callback reports false.
                MiniUtil.getUserAndCloudInfo(hasUser -> {
                    MiniUtil.verifyPassword(isSuc -> {
                        if (!isSuc){
                            doExport();
                        }
                    },false);
                },false);

            }
        });
    }

    /**
     * 没有购买套餐点击加号的逻辑
     */
    private void rightClickNoBuy(){
        // While export mode is on, the same button leaves it instead of showing the menu again.
        if (isExport) {
            doExport();
        } else {
            BottomMenu.show((AppCompatActivity) getActivity(), itemList, (text, index) -> {
                // Index 0 is the first itemList entry, the cloud backup; setting isClickCloud
                // first lets getUserCloudInfoSuc open the purchase screen if the plan cannot be
                // used.
                if(index == 0){
                    // cloud backup
                    isClickCloud = true;
                    mPresenter.getUserCloudInfo(isClickCloud);
                }else {
                    if (recordListAdapter.getData().isEmpty()){
                        ToastUtil.showMessage(getActivity().getString(R.string.empty_list));
                        return;
                    }

                    doExport();
                }
            },true,getString(R.string.cancel)).setTitle(getString(R.string.please_choose));
        }
    }

    private void initPop() {
        // DialogSettings fields are static, so these style and colour choices apply to every later
        // dialog of that library in the app, not just this screen's.
        DialogSettings.style = 2;
        DialogSettings.use_blur = false;
        DialogSettings.dialogButtonTextInfo.setFontColor(getResources().getColor(R.color.gray_6ce384));
        DialogSettings.menuTextInfo.setFontColor(getResources().getColor(R.color.gray_6ce384));
        // Order here fixes the menu indexes read in rightClickNoBuy.
        itemList = new ArrayList<>();
        itemList.add(getString(R.string.cloud_backup));
        itemList.add(getString(R.string.export));

        delItemList = new ArrayList<>();
        delItemList.add(getString(R.string.dele));

        customView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom, null);
    }

    /**
     * Toggles export mode: swaps the normal bottom bar for the export bar, shows or hides row
     * checkboxes and updates the title-bar button. Calling it twice returns to the start state.
     */
    private void doExport() {
        // 复选框导出
        if (isExport){
            isExport = false;
            bottom_lin.setVisibility(View.VISIBLE);
            export_bottom.setVisibility(View.GONE);
            changeItem(false);
        }else {
            isExport = true;
            bottom_lin.setVisibility(View.GONE);
            export_bottom.setVisibility(View.VISIBLE);
            changeItem(true);
        }
        setRightIcon();
    }

    /**
     * In export mode the title bar shows its text view instead of an icon; leaving export mode
     * brings back the icon that fits cloudState.
     */
    private void setRightIcon() {
        // 通过复选框导出数据按钮
        if (isExport){
            hideRightIcon();
            tv_frag_right.setVisibility(View.VISIBLE);
        }else {
            tv_frag_right.setVisibility(View.GONE);
            initRightIcon();
        }
    }

    /**
     * @param isExportState 选择导出条目
     */
    private void changeItem(boolean isExportState) {
        // Only the checkbox visibility flag changes; selection flags are kept, so rows selected
        // before are still selected when export mode is entered again.
        if (isExportState){
            for (RecordListBean rb : recordListAdapter.getData()) {
                rb.setExport(true);
            }
        }else {
            for (RecordListBean rb : recordListAdapter.getData()) {
                rb.setExport(false);
            }
        }
        recordListAdapter.notifyDataSetChanged();
    }

    /**
     * Cloud plan state from the user info; only the value "no_buy" is checked, and null is treated
     * like any bought plan.
     */
    private String cloudState;
    private void initView() {
        // cloudState must be read before setRightIcon, because initRightIcon picks the icon from
        // it.
        UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
        if (userInfoBean != null){
            cloudState = userInfoBean.getCloudState();
        }
        setRightIcon();
        bottom_lin = (LinearLayout) findViewById(R.id.bottom_lin);
        export_bottom = (LinearLayout) findViewById(R.id.export_bottom);
        reclerylist = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefresh = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        LinearLayout layout = (LinearLayout) findViewById(R.id.record_sele_all);
        LinearLayout lin_export = (LinearLayout) findViewById(R.id.lin_export);
        seleAllCb = (CheckBox) findViewById(R.id.sele_all_cb);
        rl_parent = (RelativeLayout) findViewById(R.id.re_bottom);

        reclerylist.setLayoutManager(new LinearLayoutManagerWrap(getActivity()));
        // The adapter is built over the presenter's remoteList, so presenter updates show after a
        // notify call without passing a new list.
        recordListAdapter = new RecordListAdapter(R.layout.adapter_record, mPresenter.remoteList);
        reclerylist.setAdapter(recordListAdapter);



        // Select-all follows the checkbox's current state: checked clears every row and unchecks
        // it, unchecked selects every row.
        layout.setOnClickListener(v -> {
            if (seleAllCb.isChecked()) {
                for (RecordListBean vr : recordListAdapter.getData()) {
                    vr.setSelector(false);
                }
                seleAllCb.setChecked(false);
            } else {
                for (RecordListBean vr : recordListAdapter.getData()) {
                    vr.setSelector(true);
                }
                seleAllCb.setChecked(true);
            }
            recordListAdapter.notifyDataSetChanged();
        });
        /**
         * 导出所选中的录音
         */
        lin_export.setOnClickListener(v -> {

            // Collects the selected rows off the main thread; observeOn moves each onNext to the
            // main thread, so exportList is only touched there.
            final List<RecordListBean> exportList = new ArrayList<>();
            Observable
                    .fromIterable(recordListAdapter.getData())
                    .filter(RecordListBean::getSelector)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RecordListBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RecordListBean record) {
                            LogUtils.i(TAG, "添加选中");
                            exportList.add(record);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            LogUtils.i(TAG, "添加完成");
                            // An empty selection keeps export mode on so the user can still pick
                            // rows; a successful export leaves export mode through doExport.
                            if (exportList.isEmpty()) {
                                ToastUtil.showMessage(getString(R.string.export_empty_list));
                                return;
                            }
                            mPresenter.derivedData(exportList);
                            doExport();
                        }
                    });
        });
    }

    /**
     * "no_buy" shows the more icon that opens the backup-or-export menu; any other state shows the
     * export icon.
     */
    private void initRightIcon(){
        if ("no_buy".equals(cloudState)){
            setRightIconRes(R.drawable.record_more_icon);
        }else {
            setRightIconRes(R.drawable.export_icon);
        }
    }

    /**
     * Flips one row's selection and then syncs the select-all box.
     */
    private void changeItemSelector(int position) {
        recordListAdapter.getData().get(position).setSelector(!recordListAdapter.getData().get(position).getSelector());
        recordListAdapter.notifyItemChanged(position);
        // Stops at the first unselected row and unchecks select-all; the box stays checked only if
        // every row is selected. For three rows with the second unselected, the loop checks it
        // after the first, then unchecks it and returns.
        for (RecordListBean vr : recordListAdapter.getData()) {
            if (!vr.getSelector()) {
                seleAllCb.setChecked(false);
                return;
            } else {
                seleAllCb.setChecked(true);
            }
        }
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Timestamps in milliseconds used by palyAudio to ignore play taps less than one second apart.
     */
    long curTime = 0;
    long lastTime = 0;
    /**
     * Sends a row's child click to the matching action; item is the database record, while
     * position still indexes the adapter list.
     */
    private void clickView(View v, final int position, final RecordBean item) {
        switch (v.getId()) {
            // The rename dialog starts with the current file name; the presenter gets both the
            // position and the record so it can update the list and the stored record.
            case R.id.iv_title_edit:
                // 重命名
                InputDialog.show(getActivity(), getString(R.string.modify_name), getString(R.string.set_new_record_name),
                        getString(R.string.button_sure_default),
                        new InputDialogOkButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, String inputText) {
                                mPresenter.reName(inputText, position, item);
                                dialog.dismiss();
                            }
                        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setDefaultInputText(recordListAdapter.getData().get(position).getFileName());

                break;
            // Play needs a resource id and a download folder, which is empty until a device is
            // connected, and at least a local file or a URL.
            case R.id.iv_record_play:   // 播放
                if (TextUtils.isEmpty(item.getResId())) {
                    ToastUtil.showMessage(getString(R.string.empty_language));
                    return;
                }
                if (TextUtils.isEmpty(RootConfig.OWN_PATH)) {
                    ToastUtil.showMessage(getString(R.string.connect_onemini));
                    return;
                }

                final String localPath = item.getAudioLocalPath();
                String audioUrl = item.getAudioUrl();
                if (!FileUtil.fileIsExists(localPath) && TextUtils.isEmpty(audioUrl)) {
                    ToastUtil.showMessage(getActivity().getString(R.string.file_not_exist));
                    return;
                }
                // 本地不存在就去取下载地址  如果有本地文件 直接播放
                if (TextUtils.isEmpty(item.getAudioLocalPath()) || !FileUtil.fileIsExists(item.getAudioLocalPath())) {
                    showLoadingView();
                    // Downloaded files are named from a millisecond timestamp plus the URL's file
                    // name with no separator; at 123456 ms and "a.mp3" this gives OWN_PATH +
                    // "/record_123456a.mp3".
                    String timeString = "record_" + System.currentTimeMillis();
                    final String localpath = RootConfig.OWN_PATH + "/" + timeString + FileUtil.getFileName(item.getAudioUrl());

                    if (TextUtils.isEmpty(item.getAudioUrl())) {
                        ToastUtil.showMessage(getString(R.string.no_audio_file));
                        return;
                    }
                    OkHttpUtils.getOkHttp().fileDownGet(item.getAudioUrl(), null, localpath, new OKFileCallBack() {
                        @Override
                        public void success() {
                            // Saving the local path and updating the database means the next tap
                            // finds the file and plays it without downloading.
                            item.setAudioLocalPath(localpath);
                            GreenDaoManager.getInstance().updateRecord(item);
                            // Playback and hiding the loading view are posted with runOnUiThread,
                            // because they change views.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingView();
                                    palyAudio(position, item);
                                }
                            });
                        }

                        @Override
                        public void progress(int progress) {
                            LogUtils.i("progress" + progress);
                        }

                        @Override
                        public void fail() {
                            hideLoadingView();
                            ToastUtil.showMessage(getActivity().getString(R.string.down_fail) );
                        }
                    });

                } else {
                    // A local file exists, so it plays at once with no network.
                    palyAudio(position, item);
                }
                break;
            // Same checks and download as play, but it opens RecordDetailActivity with the record
            // once a local file exists.
            case R.id.iv_record_text:
                //语音转文本
                if (TextUtils.isEmpty(item.getResId())) {
                    ToastUtil.showMessage(getString(R.string.empty_language));
                    return;
                }
                if (TextUtils.isEmpty(RootConfig.OWN_PATH)) {
                    ToastUtil.showMessage(getString(R.string.connect_onemini));
                    return;
                }

                final String localPath1 = item.getAudioLocalPath();
                String audioUrl1 = item.getAudioUrl();
                if (!FileUtil.fileIsExists(localPath1) && TextUtils.isEmpty(audioUrl1)) {
                    ToastUtil.showMessage(getActivity().getString(R.string.file_not_exist));
                    return;
                }

                // 本地不存在就去取下载地址  如果有本地文件 直接调转界面
                if (TextUtils.isEmpty(item.getAudioLocalPath()) || !FileUtil.fileIsExists(item.getAudioLocalPath())) {
                    showLoadingView();
                    String timeString = "record_" + System.currentTimeMillis();

                    if (TextUtils.isEmpty(item.getAudioUrl())) {
                        ToastUtil.showMessage(getString(R.string.no_audio_file));
                        return;
                    }
                    final String localpath1 = RootConfig.OWN_PATH + "/" + timeString + FileUtil.getFileName(item.getAudioUrl());
                    OkHttpUtils.getOkHttp().fileDownGet(item.getAudioUrl(), null, localpath1, new OKFileCallBack() {
                        @Override
                        public void success() {
                            hideLoadingView();
                            item.setAudioLocalPath(localpath1);
                            GreenDaoManager.getInstance().updateRecord(item);
                            RecordDetailActivity.startRecordDetailActivity(getActivity(),item);

                        }

                        @Override
                        public void progress(int progress) {
                            LogUtils.i("progress" + progress);
                        }

                        @Override
                        public void fail() {
                            getActivity().runOnUiThread(() -> {
                                hideLoadingView();
                                ToastUtil.showMessage(getActivity().getString(R.string.down_fail));
                            });
                        }
                    });

                } else {
                    RecordDetailActivity.startRecordDetailActivity(getActivity(),item);
                }
                break;
            // Tapping a row changes its selection only in export mode; otherwise the tap is only
            // logged.
            case R.id.record_item:
                if (isExport) {
                    changeItemSelector(position);
                }
                LogUtils.i(TAG, "改变选中状态");
                break;
        }
    }


    /**
     * 播放
     */

    private void palyAudio(final int position, RecordBean item) {
        // 多次点击喇叭播放录音时候，前面录音会走onCompletion，造成播放报错这里判断防止
        curTime = System.currentTimeMillis();
        // Taps within one second of the last accepted tap are dropped; with lastTime 10000 and
        // curTime 10600 the 600 ms gap returns early, so lastTime is not updated.
        if (lastTime != 0 && curTime - lastTime < 1000) {
            return;
        }
        lastTime = curTime;
        // 连接不上不让播放（录音文件没下载成功时）
        if (!FileUtil.fileIsExists(item.getAudioLocalPath())) {
            ToastUtil.showMessage(getActivity().getString(R.string.file_not_exist));
            return;
        }


        // Any current playback stops first, so only one recording plays at a time.
        AudioUtils.getInstance().stop();
        // Tapping the row that is playing acts as stop: playback is already stopped above, and
        // only the marker is cleared.
        if (playingPosition == position) {
            playingPosition = -1;
        } else {

            AudioUtils.getInstance().play(item.getAudioLocalPath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioUtils.getInstance().stop();
                    playingPosition = -1;
                    recordListAdapter.notifyItemChanged(position);
                }
            });
            // Redraws the row that was playing before so its icon goes back to play, then moves
            // the marker to the new row.
            recordListAdapter.notifyItemChanged(playingPosition);
            playingPosition = position;
        }
        recordListAdapter.notifyItemChanged(position);
    }

    // 停止播放
    private void stopVoice() {
        // Stops audio and redraws every row, because the playing row may not be known; called when
        // the fragment pauses or is hidden.
        AudioUtils.getInstance().stop();
        playingPosition = -1;
        recordListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        // onOffsetChanged can arrive before the lazy view exists, when rl_parent is still null.
        if (rl_parent == null) return; // 懒加载的内容还没创建
        // 隐藏显示底部导出
        int dimension = (int) getResources().getDimension(R.dimen.dp_44);
        // Moves the bottom bar with the app bar. verticalOffset is 0 or negative, so with a 132 px
        // dimension and an offset of -100 the bar sits at 100 - 132 = -32 px.
        rl_parent.setTranslationY(-verticalOffset - dimension);
        // Pull-to-refresh works only while the app bar is fully expanded, so the pull gesture does
        // not clash with collapsing it.
        swipeRefresh.setEnableRefresh(verticalOffset == 0);
    }

    /**
     * 录音列表适配器
     */
    class RecordListAdapter extends BaseQuickAdapter<RecordListBean, BaseViewHolder> {

        public RecordListAdapter(int layoutResId, @Nullable List<RecordListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecordListBean item) {

            // The state picks the icon and the text button: 0 offers to-text, 1 offers translate,
            // 2 offers view. In state 0 the text button is set only when a source language is
            // present.
            switch (item.getState()) {
                case 0:
                    helper.setImageResource(R.id.iv_record_icon, R.drawable.record_icon_audio);
                    if (!TextUtils.isEmpty(item.getSrcLang())) {// 未转文本
                        if (TextUtils.isEmpty(item.getTarLang())) {
                            helper.setText(R.id.tv_record_lang_type,  LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName);
                        } else {
                            helper.setText(R.id.tv_record_lang_type,  LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName
                                    + "-" + LanguageManager.getInstance().queryLangInfoById(item.getTarLang()).langName);
                        }
                        helper.setImageResource(R.id.iv_record_text,R.drawable.record_trans_text);
                        helper.setText(R.id.tv_record_text_state,getActivity().getString(R.string.to_text));
                    }
                    break;
                case 1:
                    helper.setImageResource(R.id.iv_record_icon, R.drawable.record_icon_audio_text);
                    if (!TextUtils.isEmpty(item.getSrcLang())) {     //未翻译
                        if (TextUtils.isEmpty(item.getTarLang())) {
                            helper.setText(R.id.tv_record_lang_type,  LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName);
                        } else {
                            helper.setText(R.id.tv_record_lang_type,  LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName + "-" + LanguageManager.getInstance().queryLangInfoById(item.getTarLang()).langName);
                        }
                    }
                    helper.setImageResource(R.id.iv_record_text,R.drawable.record_trans);
                    helper.setText(R.id.tv_record_text_state,getActivity().getString(R.string.to_translate));
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_record_icon, R.drawable.record_icon_audio_text);
                    if (!TextUtils.isEmpty(item.getSrcLang())) { // 已翻译
                        if (TextUtils.isEmpty(item.getTarLang())) {
                            helper.setText(R.id.tv_record_lang_type, LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName);
                        } else {
                            helper.setText(R.id.tv_record_lang_type, LanguageManager.getInstance().queryLangInfoById(item.getSrcLang()).langName + "-" + LanguageManager.getInstance().queryLangInfoById(item.getTarLang()).langName);
                        }
                    }
                    helper.setImageResource(R.id.iv_record_text,R.drawable.record_look);
                    helper.setText(R.id.tv_record_text_state,getActivity().getString(R.string.look));

                    break;
            }
            // The holder's adapter position is compared with playingPosition, so only the playing
            // row shows the stop label and pause icon.
            int adapterPosition = helper.getAdapterPosition();
            if (adapterPosition == playingPosition) {
                helper.setText(R.id.tv_record_play_state,getActivity().getString(R.string.stop));
                helper.setImageResource(R.id.iv_record_play, R.drawable.record_pause);
            } else {
                helper.setText(R.id.tv_record_play_state,getActivity().getString(R.string.play));
                helper.setImageResource(R.id.iv_record_play, R.drawable.horn_two_icon);
            }
            helper.setText(R.id.tv_record_title, "" + item.getFileName());
            helper.setText(R.id.tv_record_date, item.getRecordDate());
            // getDuration must hold a decimal integer string; Integer.parseInt throws
            // NumberFormatException on anything else.
            helper.setText(R.id.tv_record_duration, Utils.formatDuration2(Integer.parseInt(item.getDuration())));

            // These registrations are what make the views send clicks to the child-click listener
            // set in setListen.
            helper.addOnClickListener(R.id.iv_title_edit);
            helper.addOnClickListener(R.id.iv_record_play);
            helper.addOnClickListener(R.id.iv_record_text);
            // The checkbox shows only in export mode, but its checked state always follows the
            // item's selection flag.
            if (item.isExport()) {
                helper.getView(R.id.record_cb).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.record_cb).setVisibility(View.GONE);
            }
            ((CheckBox) helper.getView(R.id.record_cb)).setChecked(item.getSelector());
            helper.addOnClickListener(R.id.record_item);
        }
    }
    @Override
    protected boolean isShowLangTitle() {
        return true;
    }

    /**
     * 设置服务器云端数据，刷新本地记录数据
     * @param cloudInfoBean
     * @param isClickCloud
     */
    public void getUserCloudInfoSuc(CloudInfoBean cloudInfoBean ,boolean isClickCloud) {
        // No cloud info at all is treated like an unusable plan: the purchase screen opens only
        // when the user asked for backup.
        if (cloudInfoBean == null){
            if (isClickCloud){
                goToBuyCloud();
            }
            return;
        }
        String dataStatus = cloudInfoBean.getDataStatus();
        // dataStatus must not be null, since a switch on a null String throws
        // NullPointerException; a value not listed here does nothing.
        switch (dataStatus){
            case "UseUp":
                if (isClickCloud){
                    goToBuyCloud();
                }
                break;
            case "Expired":
                if (isClickCloud){      // 过期
                    goToBuyCloud();
                }
                break;
            case "BlockUp":
                if (isClickCloud){      // 封停
                    goToBuyCloud();
                }
                break;
            case "InUse":
                // An "InUse" plan starts the backup whenever the flag is "0", even if the request
                // did not come from a tap; any other flag means the purchase screen, but only
                // after a tap.
                if ("0".equals(cloudInfoBean.getLastMothFlag()) ){
                    mPresenter.doCloud();
                }else {
                    // 不足一个自然月 购买云空间
                    if (isClickCloud){
                        goToBuyCloud();
                    }
                }
                break;

        }
    }

    /**
     * 去购买云空间
     */
    private void goToBuyCloud() {
        // Opens CloudBackupActivity, the screen for buying a cloud plan.
        startActivity(new Intent(getActivity(),CloudBackupActivity.class));
    }

    /**
     * Ends the first-load preview, loading view and both swipe indicators before showing the error
     * view; its retry shows the loading view again and repeats the refresh.
     */
    public void showRemoteError() {
        isFrist = false;
        removePreviewLayout();
        hideLoadingView();
        swipeRefresh.autoRefreshAnimationOnly();
        swipeRefresh.finishLoadMore();
        swipeRefresh.finishRefresh();
        recordListAdapter.notifyDataSetChanged();

        showNetWorkErrorView(view -> {
            showLoadingView();
            mPresenter.remoteRefresh();
        });
    }

    /**
     * Called by the presenter after a page loads; it stops both swipe indicators, sets the footer
     * state and syncs the new rows with the current mode.
     */
    public void showRemoteRecordList() {
        removePreviewLayout();
        hideEmptyView();
        isFrist = false;
        swipeRefresh.finishLoadMore();
        swipeRefresh.finishRefresh();
        // When the presenter reports that all data is loaded, the footer shows no more data;
        // otherwise load-more is reset so further pages can be pulled.
        if(mPresenter.isAll()){
            swipeRefresh.finishLoadMoreWithNoMoreData();        //will be set footer   NoMoreData or Default
        }else {
            swipeRefresh.resetNoMoreData(); //恢复上拉状态
        }
        // 数据人数为0
        if (mPresenter.remoteList.size() == 0) {
            // An empty list shows the no-data view; the title-bar icon stays only for "no_buy",
            // because its menu still offers cloud backup.
            View view = View.inflate(getActivity(), R.layout.layout_mt_nodata_view, null);
            recordListAdapter.setEmptyView(view);
            if (!"no_buy".equals(cloudState)){
                hideRightIcon();
            }
        }else {
            setRightIcon();
        }
        // Freshly loaded items get the current export flag and the select-all state, so a new page
        // matches rows already on screen.
        for (RecordListBean rb : recordListAdapter.getData()) {
            rb.setExport(isExport);
            rb.setSelector(seleAllCb.isChecked());
        }
        recordListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Leaving the screen always stops playback.
        stopVoice();
    }

    @Override
    protected void onHideChange(boolean hidden) {
        super.onHideChange(hidden);
        // Playback stops only when the fragment is hidden, not when it is shown again.
        if (hidden) {
            stopVoice();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Each subscription is disposed only if it exists and is still active.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (recordBackSubscribe != null && !recordBackSubscribe.isDisposed()) {
            recordBackSubscribe.dispose();
        }
        // Removes the registered home function by identity from the map's values, so
        // FunctionsManager no longer refreshes this destroyed view.
        FunctionsManager.getInstance().noParNoResultMap.values().remove(homeFunction);
    }
}
