/*
 * Manages the record list screen: it merges cloud records into the local GreenDao table, rebuilds
 * the display rows from the database, and handles rename, delete, export and cloud info requests.
 * getRecordList picks one of two paths. The normal path fetches one page of cloud records and
 * stores the new ones. The other path uses local data only and drops rows created before the
 * user's expiration time. Both go through processingData, which refills list with all local
 * records newest first and appends their RecordListBean copies to remoteList, the rows the view
 * shows and delete reads by position. Export copies or downloads audio into
 * RootConfig.EXPORT_PATH, counting finished items until all are done.
 */
package com.dorraria.onemini.record;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.CloudInfoBean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.http.utils.OKFileCallBack;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.record.bean.RecordListBean;
import com.dorraria.onemini.utils.DateUtil;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RecordPresenter extends BasePresenter<RecordFragment> {

    private static final String ERRORS = "当前设备非法";
    private final static String TAG = "RecordPresenter";
    private final static int ISALLNUMBER = 10;// 判断服务器请求的记录是否加载完毕，如果大于10条，加载完毕就在请求
    /**
     * processingData sets this on every load: a page of 7 records makes it true, a page of exactly
     * 10 leaves it false.
     */
    private boolean isAll;// 服务器记录请求完毕，加载本地记录   但是如果请求的记录正好是10条，
    //无法判断本地记录是否加载完毕。所以设个变量，如果在服务器请求的数据不满10条，ISALL为true，在有新增记录时清零为false

    private boolean isExport = false;// 是否正在导出文件
    private List<RecordListBean> mExportList;// 正在导出的文件列表
    /**
     * Number of items chosen in the current export; exportSuc ends the export when derivedQuantity
     * reaches it.
     */
    private int maxExportSize;// 正在导出的文件数量

    private String basePath = RootConfig.EXPORT_PATH;
    /**
     * Items finished in the current export, counting skips, copies, downloads and failures alike;
     * reset to 0 when the export completes.
     */
    private int derivedQuantity = 0;
    /**
     * All local records, refilled from the database and sorted newest first on every
     * processingData call; remove indexes into it.
     */
    List<RecordBean> list = new ArrayList<>();
    /**
     * Display rows built from list. Refresh and load more clear it before loading, because
     * processingData only appends.
     */
    List<RecordListBean> remoteList = new ArrayList<>();
    /**
     * Cloud page requested next; reset to 1 by remoteRefresh and raised by remoteLoadMore.
     */
    private int pageNum = 1;
    private boolean isRefresh = true;



    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    /**
     * Replaces list with all database records on the main thread. remoteList is not rebuilt here,
     * so the shown rows stay as they were.
     */
    public void loadAllRecordList() {
        Observable.create((ObservableOnSubscribe<List<RecordBean>>) emitter -> {
            try {
                emitter.onNext(GreenDaoManager.getInstance().queryAllRecordList());
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<RecordBean>>() {
                    @Override
                    public void accept(List<RecordBean> recordBeans) {
                        if (!list.isEmpty()) {
                            list.clear();
                        }
                        list.addAll(recordBeans);

                    }
                }, Throwable::printStackTrace);
    }


    /**
     * i must be a valid index into list. The adapter is notified, then the record is taken out of
     * list and deleted from the database by its recordId, with no cloud request.
     */
    public void remove(int i) {
        ((RecordFragment) getView()).recordListAdapter.notifyItemRemoved(i);
        RecordBean p = list.remove(i);
        GreenDaoManager.getInstance().delRecord(p.recordId);
    }

    /**
     * The new name is saved locally in both branches. A record with an audio URL also sends its
     * changes through uploadMtLog, and the list is reloaded only when that succeeds; on failure
     * only the loading view is hidden.
     */
    public void reName(String text, int i, RecordBean recordBean) {
        getView().showLoadingView();
        if (TextUtils.isEmpty(recordBean.getAudioUrl())) {
            //没有audioUrl说明没有上传过云端，直接本地操作
            recordBean.setName(text);
            GreenDaoManager.getInstance().updateRecord(recordBean);
            remoteRefresh();
            getView().hideLoadingView();
        } else {
            recordBean.setName(text);
            GreenDaoManager.getInstance().updateRecord(recordBean);
            MiniUtil.uploadMtLog(recordBean, new MiniUtil.UpLoadRecorderCallBack() {
                @Override
                public void upSuccess() {
                    getView().hideLoadingView();
                    remoteRefresh();
                }

                @Override
                public void upFail() {
                    getView().hideLoadingView();
                }
            });
        }

    }

    /**
     * Guards getRecordList against overlapping loads; set before the cloud check and cleared in
     * each outcome of both data paths.
     */
    public boolean isLoading;

    /**
     * 查询云端修改过的记录
     **/


    public void getRecordList() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        // The normal path runs only when the user info loaded and checkCloudState returns true;
        // every other case uses local data with the expiration rule.
        MiniUtil.getUserAndCloudInfo(userInfo -> {
            if (userInfo) {
                if (MiniUtil.checkCloudState()) {
                    //正常的
                    getDataFromCloudNormal();
                } else {
                    //异常的
                    getDataFromCloudAbnormal();
                }
            } else {
                getDataFromCloudAbnormal();
            }
        }, false);

    }


    /**
     * 获取正常状态的数据
     */
    private void getDataFromCloudNormal() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pageNum", pageNum + "");
        // zip waits for both the cloud page and a local database query, then builds the rows from
        // the cloud page's data through processingData. A failure in either source reaches
        // onError.
        Observable<List<RecordListBean>> addRecord =
                Observable.zip(ServiceFactory.getInstance().createService(OMServiceApi.class)
                                .getRecordlogList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        , Observable.create((ObservableOnSubscribe<List<RecordBean>>) emitter -> {
                            try {
                                emitter.onNext(GreenDaoManager.getInstance().queryAllRecordList());
                            } catch (Exception e) {
                                emitter.onError(e);
                            }
                        })
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                        (response, recordBeans) -> {
                            List<RecordListBean> data = (List<RecordListBean>) response.data;
                            return processingData(data);
                        });
        addRecord
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RecordListBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<RecordListBean> value) {
                        // remoteList was already filled by processingData, so only a redraw is
                        // requested.
                        getView().showRemoteRecordList();
                        isLoading = false;
                        downLoadFile();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, e.getMessage() + "");
                        isLoading = false;
                        getView().showRemoteError();
                    }

                    @Override
                    public void onComplete() {

                }
            });

    }


    /**
     * 获取异常状态的数据
     * 当过期时间有值时，删除创建时间早于过期时间的本地记录及其音频文件
     */


    private void getDataFromCloudAbnormal() {
        // Read from the user info held by the application; when it is empty (or not loaded) no rows
        // are dropped.
        UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
        String expirationTime = userInfoBean == null ? "" : userInfoBean.getExpirationTime();
        List<RecordListBean> remoteList = new ArrayList<>();
        // An empty cloud list marks isAll true and rebuilds remoteList purely from the database.
        // processingData returns the field itself, so the removals below change the shown rows.
        List<RecordListBean> recordListBeans = processingData(remoteList);
        if (!TextUtils.isEmpty(expirationTime)) {
            long expirationStamp = DateUtil.stringToMillisecondTwo(expirationTime);
            Iterator<RecordListBean> it = recordListBeans.iterator();
            while (it.hasNext()) {
                RecordListBean next = it.next();
                String createTime = next.getCreateTime();
                long createStamp = TextUtils.isEmpty(createTime) ? 0 : DateUtil.stringToMillisecondTwo(createTime);
                // A row with no create time counts as 0 and is removed whenever an expiration time
                // exists. Its audio file is deleted, while its database row is not touched here.
                if (createStamp < expirationStamp) {
                    //小于过期时间的删除
                    it.remove();
                    FileUtil.deleteFile(next.getAudioLocalPath());
                }
            }
        }
        getView().showRemoteRecordList();
        isLoading = false;

    }


    /**
     * Stores cloud records missing locally, reloads all local records newest first and appends one
     * RecordListBean per record to remoteList. Records already in the database are not updated
     * from their cloud copy.
     */
    private List<RecordListBean> processingData(List<RecordListBean> remoteList) {
        if (remoteList.size() < ISALLNUMBER) {
            //如果请求的记录小于10，则请显加在本地的记录到listView
            setAll(true);
        } else {
            setAll(false);
        }
        for (RecordListBean p : remoteList) {

            String recordId = p.getRecordId();
            // The lookup by recordId keeps duplicates out: a cloud record whose id is already
            // stored is skipped, so the local version stays.
            if (GreenDaoManager.getInstance().getRecordById(recordId) == null) {
                //如果本地没有就新增进数据库
                RecordBean recordBean = getRecordBean(p);
                GreenDaoManager.getInstance().addRecord(recordBean);
            }
        }
        if (!list.isEmpty()) {
            list.clear();
        }
        List<RecordBean> recordBeans = GreenDaoManager.getInstance().queryAllRecordList();
        list.addAll(recordBeans);
        sortList(list);


        RecordListBean p;
        for (RecordBean recordBean : list) {
            p = getRecordListBean(recordBean);
            LogUtils.e(recordBean.state);
            this.remoteList.add(p);
        }
        return this.remoteList;
    }

    private void downLoadFile() {
    }


    /**
     * Orders by getDate, newest first: dates 5000 and 3000 differ by 2000 > 0, so the 5000 record
     * sorts ahead. Equal dates compare as 0.
     */
    private void sortList(List<RecordBean> list) {
        Collections.sort(list, new Comparator<RecordBean>() {
            @Override
            public int compare(RecordBean recordBean1, RecordBean recordBean2) {
                Long aLong = recordBean1.getDate() - recordBean2.getDate();

                if (aLong > 0) {
                    return -1;
                }

                return aLong < 0 ? 1 : 0;
            }

        });
    }

    /**
     * Resets to page 1 and clears remoteList, then loads again. getRecordList returns at once
     * while isLoading is true.
     */
    public void remoteRefresh() {
        isRefresh = true;
        if (remoteList.size() > 0) {
            remoteList.clear();
        }
        pageNum = 1;
        getRecordList();
    }

    /**
     * Clears the rows and asks for the next page. processingData rebuilds every row from the
     * database, so the screen still lists all local records, not only the new page.
     */
    public void remoteLoadMore() {
        if (remoteList.size() > 0) {
            remoteList.clear();
        }
        isRefresh = false;
        pageNum = pageNum + 1;
        getRecordList();
    }

    /**
     * position indexes remoteList. A row without a record URL exists only locally and is removed
     * from the database and disk at once. Otherwise the server delete must succeed before the
     * local row and audio file go.
     */
    public void deleRemoteRecord(final int position) {


        if (TextUtils.isEmpty(remoteList.get(position).getRecordUrl())) {
            GreenDaoManager.getInstance().delRecord(remoteList.get(position).getRecordId());
            FileUtil.deleteFile(remoteList.get(position).getAudioLocalPath());
            remoteRefresh();
        } else {
            //文件在线，请求服务器
            ArrayMap<String, String> maps = new ArrayMap<>();
            maps.put("recordId", remoteList.get(position).getRecordId());
            ServiceFactory.getInstance().createService(OMServiceApi.class)
                    .deleRecordlogList(maps)
                    .compose(loadViewSchTrans())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResponseSubscriber<Integer>() {
                        @Override
                        public void onSuccess(Integer response) {
                            ToastUtil.showMessage("删除成功");
                            GreenDaoManager.getInstance().delRecord(remoteList.get(position).getRecordId());
                            FileUtil.deleteFile(remoteList.get(position).getAudioLocalPath());
                            remoteRefresh();
                        }

                    });
        }
    }


    /**
     * Only one export runs at a time; isExport stays true until exportSuc has counted every item.
     * The export goes ahead only when verifyPassword reports false.
     */
    public void derivedData(List<RecordListBean> checkedList) {
        if (isExport) {
            ToastUtil.showMessage(getView().getActivity().getString(R.string.isexport));
            return;
        }
        maxExportSize = checkedList.size();
        MiniUtil.verifyPassword((result) -> {
            if (!result) {
                isExport = true;

                ToastUtil.showMessage(getView().getActivity().getString(R.string.exporting) + basePath);
                mExportList = checkedList;
                // Items pass three stages: skipped when the target already exists, copied from the
                // local file, or downloaded from the record URL. With three items where one target
                // exists, one copies and one downloads, exportSuc runs three times and the third
                // call ends the export.
                Observable.fromIterable(checkedList)// 去重，导出文件夹中已存在的不用再次导出
                        .filter(recordListBean -> {
                            // Slashes in the record name become underscores so the name stays one
                            // path segment. Name a/b with local file name x.mp3 gives a_b_x.mp3
                            // under basePath.
                            String fileName = recordListBean.getFileName().replaceAll("/", "_");

                            String toPath;
                            // With no local file name the target name is taken from the record
                            // URL, the same name the download stage below uses.
                            if(TextUtils.isEmpty(FileUtil.getFileName(recordListBean.getAudioLocalPath()))){
                                //说明本地文件没下载下来，尝试一次用云端下载地址获取本地文件名
                                toPath = basePath + "/" + fileName + "_" + FileUtil.getFileName(recordListBean.getRecordUrl());
                            }else{
                                toPath = basePath + "/" + fileName + "_" + FileUtil.getFileName(recordListBean.getAudioLocalPath());
                            }
                            if (FileUtil.fileIsExists(toPath)) {
                                // 增加导入成功进度
                                exportSuc();

                                LogUtils.i(TAG, "在导出的文件夹有==" + toPath);
                                return false;
                            }
                            return true;
                        })
                        .filter(recordListBean -> {
                            //本地文件存在时直接复制到导出文件夹
                            if (!FileUtil.fileIsExists(recordListBean.getAudioLocalPath()) || TextUtils.isEmpty(FileUtil.getFileName(recordListBean.getAudioLocalPath()))) {
                                return true;
                            }
                            String fileName = recordListBean.getFileName().replaceAll("/", "_");
                            String toPath = basePath + "/" + fileName + "_" + FileUtil.getFileName(recordListBean.getAudioLocalPath());

                            if (FileUtil.copyFile(recordListBean.getAudioLocalPath(), toPath)) {
                                //复制成功
                                exportSuc();
                            } else {
                                exportFail(toPath);
                            }
                            LogUtils.i(TAG, "开始复制文件到导出文件夹==" + toPath);


                            return false;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(recordListBean -> {


                            String fileName = FileUtil.getFileName(recordListBean.getRecordUrl());
                            String fileName2 = recordListBean.getFileName().replaceAll("/", "_");

                            // The target file is created before the URL check, so exportFail can
                            // report its name even when nothing is downloaded.
                            String exportPath = FileUtil.createFile(basePath, fileName2 + "_" + fileName).getAbsolutePath();
                            LogUtils.i(TAG, "开始下载文件到导出文件夹==" + exportPath);


                            if (TextUtils.isEmpty(recordListBean.getRecordUrl())) {
                                //                    没有录音地址,涉及异常处理，直接跳过此次下载
                                ToastUtil.showMessage(getView().getActivity().getString(R.string.no_file));

                                exportFail(exportPath);
                                return;
                            }
                            // Each download reports through success or fail, and both paths count
                            // toward maxExportSize.
                            OkHttpUtils.getOkHttp().fileDownGet(recordListBean.getRecordUrl(), null, exportPath, new OKFileCallBack() {
                                @Override
                                public void success() {
                                    LogUtils.i(TAG, "导出成功");


                                    exportSuc();
                                }

                                @Override
                                public void progress(int progress) {
                                    LogUtils.i(TAG, "开始下载文件进度==" + progress);


                                }

                                @Override
                                public void fail() {
                                    //直接跳过此次下载
                                    exportFail(exportPath);
                                    LogUtils.i(TAG, "开始下载文件失败==");

                                }
                            });

                        });//将未下载过的从云端下载到导出文件夹

            }
        }, false);

    }


    /**
     * 获取云存储信息 flag 为true是点击云图标的操作
     */
    public void getUserCloudInfo(boolean flag) {
        ArrayMap<String, String> maps = new ArrayMap<>();
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .getUserCloudInfo(maps)
                .compose(loadViewSchTrans())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<List<CloudInfoBean>>() {
                    @Override
                    public void onSuccess(List<CloudInfoBean> cloudInfoBeans) {
                        // An empty list is passed on as null; otherwise the last entry is used.
                        // flag is handed to the view unchanged.
                        if (cloudInfoBeans.isEmpty()) {
                            getView().getUserCloudInfoSuc(null, flag);
                        } else {
                            CloudInfoBean cloudInfoBean = cloudInfoBeans.get(cloudInfoBeans.size() - 1);
                            getView().getUserCloudInfoSuc(cloudInfoBean, flag);
                        }
                    }
                });

    }

    /**
     * Counts one finished item. On reaching maxExportSize it resets the counter, shows the done
     * message and frees isExport for the next export.
     */
    private synchronized void exportSuc() {
        derivedQuantity += 1;
        if (derivedQuantity >= maxExportSize) {
            derivedQuantity = 0;
            ToastUtil.showMessage(getView().getActivity().getString(R.string.exportsuc));
            isExport = false;
        }
    }

    /**
     * Shows the failed file's name, then counts the item as finished so the export can still
     * complete.
     */
    private void exportFail(String exportPath) {
        String fileName = FileUtil.getFileName(exportPath);
        FileUtil.deleteFile(exportPath);
        ToastUtil.showMessage(fileName + getView().getActivity().getString(R.string.exportfail));
        exportSuc();
    }

    public void doCloud() {
        MiniUtil.uPAllRecord();
    }

    /**
     * Converts a cloud record for the database. Dates longer than 15 characters go through
     * stringToMillisecondTwo, others through stringToMillisecond. Longer dates are cut to 16
     * characters, shorter ones kept whole; Integer.parseInt needs a numeric duration, or this throws.
     */
    @NonNull
    public RecordBean getRecordBean(RecordListBean p) {
        long recordDate;
        if (p.getRecordDate().length() > 15) {
            recordDate = DateUtil.stringToMillisecondTwo(p.getRecordDate());
        } else {
            recordDate = DateUtil.stringToMillisecond(p.getRecordDate());
        }
        LogUtils.i(TAG, "recordListBean==" + p.toString());
        RecordBean recordBean = new RecordBean(p.getRecordId(),
                p.getRecordDate().length() > 15 ? p.getRecordDate().substring(0, 16) : p.getRecordDate(),
                recordDate,
                Integer.parseInt(p.getDuration()),
                p.getState(),
                p.getSrcLang(),
                p.getTarLang(),
                p.getMessageText(),
                p.getTransMessageText(),
                LanguageManager.getInstance().getRecordModel(),
                p.getRecordUrl(),
                p.getAudioLocalPath(),
                p.getCreateTime(),
                p.getUpdateTime(),
                "1"
        );
        LogUtils.i(TAG, "recordBean==" + recordBean.toString());
        return recordBean;
    }

    /**
     * Builds a display row from a stored record. The date is formatted by DateUtil.formLocalTime,
     * the duration becomes its decimal string, and the numeric state is carried as it is and as a
     * string in recordModle.
     */
    @NonNull
    public RecordListBean getRecordListBean(RecordBean recordBean) {
        RecordListBean p;
        p = new RecordListBean();
        p.setRecordId(recordBean.getRecordId());
        p.setFileName(recordBean.getName());
        p.setRecordDate(DateUtil.formLocalTime(recordBean.getDate()));
        p.setDuration("" + recordBean.getDuration());
        p.setSrcLang(recordBean.getResId());
        p.setTarLang(recordBean.getTarId());
        p.setMessageText(recordBean.getRecordText());
        p.setTransMessageText(recordBean.getTargetText());
        p.setRecordUrl(recordBean.getAudioUrl());
        p.setAudioLocalPath(recordBean.getAudioLocalPath());
        p.setCreateTime(recordBean.getCreateTime());

        p.setRecordModle(""+recordBean.getState());
        p.setState(recordBean.getState());
        return p;
    }
}
