/*
 * Holds the state of one recording session for RecordingFragment: a timeline tick list that only
 * grows, and the latest full source and translated text, each replaced on every update rather than
 * appended. saveRecord builds a RecordBean from that state plus the current language pair and
 * record mode. It stores the bean through GreenDaoManager and queues the same bean with
 * WorkerHelper for upload. Then it passes RootConfig.OWN_PATH to FileUtil.deletePcm and tells the
 * view, if one is attached.
 */
package com.dorraria.onemini.mtim.view;

import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.bean.RecordTimeBean;
import com.dorraria.onemini.record.RecordingFragment;
import com.dorraria.onemini.record.work.WorkerHelper;
import com.dorraria.onemini.utils.DateUtil;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 录音（边录边译）界面的 Presenter：时间轴刻度、识别出的原文和译文，结束时保存录音记录并排队上传
 */
public class RecordingPresenter extends BasePresenter<RecordingFragment> {
    private static final String TAG = "RecordingPresenter";
    /**
     * 时间轴每秒一个刻度，保持比已录时长多出十几个
     */
    private static final int TIME_AHEAD = 20;

    /**
     * Public and only ever appended to; each entry's time equals its index in seconds.
     */
    public List<RecordTimeBean> timeBeanList = new ArrayList<>();

    private String localPath = "";
    private String audioToTxtContent = "";
    private String translateContent = "";

    /**
     * 补充时间轴刻度，直到比当前时长多出 TIME_AHEAD 个
     */
    public void insertTime() {
        // Example: a view reporting 5 s gives ticks 0 to 25, 26 entries, since the loop runs while
        // the size is at most 25. With no view attached the list holds 21 entries. A shorter
        // duration never removes ticks.
        long duration = isAttachView() ? getView().getDuration() : 0;
        while (timeBeanList.size() <= duration + TIME_AHEAD) {
            RecordTimeBean timeBean = new RecordTimeBean();
            timeBean.time = timeBeanList.size();
            timeBeanList.add(timeBean);
        }
    }

    public void setLocalPath(String localPath) {
        // Null becomes an empty string, so the record gets an empty path rather than null.
        this.localPath = localPath == null ? "" : localPath;
    }

    public String getAudioToTxtContent() {
        return audioToTxtContent;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    /**
     * 识别出的原文（全文）
     */
    public void recordResText(String text) {
        // Each call replaces the stored text; null becomes empty.
        audioToTxtContent = text == null ? "" : text;
    }

    /**
     * 译文（全文）
     */
    public void recordTranslateText(String text) {
        translateContent = text == null ? "" : text;
    }

    /**
     * 保存录音记录（状态为录音模式：2 已翻译，0 只有录音）、排队上传，删除 pcm 文件后通知界面
     *
     * @param duration 时长（秒）
     */
    public void saveRecord(long duration) {
        long now = System.currentTimeMillis();
        int recordModel = LanguageManager.getInstance().getRecordModel();
        // The record mode fills both the mode and the status argument. The duration is narrowed to
        // int, and the creation and update times are the same formatted timestamp.
        RecordBean recordBean = new RecordBean(UUID.randomUUID().toString(), "" + Utils.saveRecordName(now), now,
                (int) duration, recordModel,
                LanguageManager.getInstance().getResource().langId, LanguageManager.getInstance().getTarget().langId,
                audioToTxtContent, translateContent, recordModel, "", localPath,
                DateUtil.formLocalTime(now), DateUtil.formLocalTime(now), "0");
        LogUtils.i(TAG, "saveRecord " + recordBean.getRecordId() + " " + localPath);
        // The record is stored before the upload is queued with the same bean.
        GreenDaoManager.getInstance().addRecord(recordBean);
        WorkerHelper.Companion.getInstance().doUploadWork(recordBean);
        // Skipped when OWN_PATH is null, because new File(null) would throw a
        // NullPointerException.
        if (RootConfig.OWN_PATH != null) {
            FileUtil.deletePcm(new File(RootConfig.OWN_PATH));
        }
        // If the view has detached, the record is still saved and queued; only the callback is
        // skipped.
        if (isAttachView()) {
            getView().showSaveRecordSuc();
        }
    }
}
