/*
 * Drives the detail screen of one recording held in recordBean, which the caller must set first.
 * acrText streams recognition of its audio through MtManager and builds the source and translated
 * text segment by segment. translateText sends the source text for machine translation. Both paths
 * end by setting the state, saving the bean through GreenDaoManager and then queuing an upload
 * with WorkerHelper.
 */
package com.dorraria.onemini.record;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.AudioFileDistinguishCallback;
import com.dorraria.onemini.mtim.bean.DistinguishBean;
import com.dorraria.onemini.mtim.manager.MtManager;
import com.dorraria.onemini.record.work.WorkerHelper;
import com.dorraria.onemini.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecordDetailPresenter extends BasePresenter<RecordDetailFragment> {
    public RecordBean recordBean;

    /**
     * Final segments of the current recognition run; tarcontent holds their translations in the
     * same order. Both are cleared only in end.
     */
    private StringBuilder content = new StringBuilder();
    private StringBuilder tarcontent = new StringBuilder();

    /**
     * Once true, every recognition callback returns at its first line, so nothing touches the view
     * or the bean after teardown.
     */
    private boolean isDestroy = false;

    /**
     * With isSrcChange false the target is reset to the current global target language. With true
     * the bean's tarId is kept unless it is empty.
     */
    public void translateText(boolean isSrcChange, String text) {
        getView().showPb(true);
        ArrayMap<String, String> map = new ArrayMap<>();
        if (TextUtils.isEmpty(text)) {
            // An empty text is sent as a fixed placeholder instead.
            map.put("text", "翻译内容为空");
        } else {
            map.put("text", text);
        }
        if (!isSrcChange) {
            recordBean.setTarId(LanguageManager.getInstance().getTarget().langId);
        }
        if (TextUtils.isEmpty(recordBean.getTarId())) {
            recordBean.setTarId(LanguageManager.getInstance().getTarget().langId);
        }
        map.put("src", recordBean.getResId());
        map.put("tar", recordBean.getTarId());

        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .machineTextTranslate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Stored on the bean before the view check, so a detached view does not
                        // stop the save and upload below.
                        recordBean.setTargetText(s);
                        if (isAttachView()) {
                            getView().translateSuc();
                            getView().showPb(false);
                        }
                        if (recordBean.state != 2 ){
                            recordBean.setState(2);
                            LogUtils.e("我将状态设置为了2");
                        }
                        GreenDaoManager.getInstance().updateRecord(recordBean);
                        WorkerHelper.Companion.getInstance().doUploadWork(recordBean);
                    }

                    @Override
                    public void onEnd() {
                        // 翻译失败时也收起进度条
                        if (isAttachView()) {
                            getView().showPb(false);
                        }
                    }
                });
    }

    /**
     * 将记录状态设为已翻译并保存、上传
     */
    public void translateText() {
        if (recordBean.state != 2){
            recordBean.setState(2);
            LogUtils.e("我将状态设置为了2");
        }
        GreenDaoManager.getInstance().updateRecord(recordBean);
        WorkerHelper.Companion.getInstance().doUploadWork(recordBean);

    }

    public void acrText() {
        getView().showPb(true);
        MtManager.getInstance().audioFileRecognized(recordBean, new AudioFileDistinguishCallback() {
            @Override
            public void onAudioRecognizing(DistinguishBean distinguishBean) {
                if (isDestroy)
                    return;
                if(isAttachView() && getView().tvAcrText!=null) {
                    // Shows the finals so far plus the current partial: content "Hello " and
                    // partial "wor" display "Hello wor". Partials are never stored.
                    getView().tvAcrText.setText(content.toString() + distinguishBean.getText());
                    getView().onAudioRecognizing();
                }
            }

            @Override
            public void onAudioRecognized(DistinguishBean distinguishBean) {
                if (isDestroy)
                    return;
                content.append(distinguishBean.getText());
                recordBean.setRecordText(content.toString());

                // Each final segment is translated into the bean's tarId and appended, so source
                // and target text grow in step.
                tarcontent.append(MtManager.getInstance().distinguishBeaToContent(recordBean.tarId, distinguishBean));
                recordBean.setTargetText(tarcontent.toString());

            }

            @Override
            public void end() {
                if (isDestroy)
                    return;
                // Without a view only the view calls are skipped; the bean is still saved and
                // uploaded, and the buffers are cleared.
                if (isAttachView()) {
                    getView().showPb(false);
                    getView().acrTextSuc();
                }

                // The bean is saved before the buffers are cleared. Clearing lets the next acrText
                // start from empty text.
                recordBean.setState(1);
                GreenDaoManager.getInstance().updateRecord(recordBean);
                content.setLength(0);
                tarcontent.setLength(0);
                LogUtils.e("原文" + recordBean.recordText);
                LogUtils.e("译文" + recordBean.targetText);
                WorkerHelper.Companion.getInstance().doUploadWork(recordBean);
            }
        });
    }

    /**
     * Passing true also stops the running audio file recognition; passing false only re-enables
     * the callbacks.
     */
    public void setDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
        if (isDestroy) {
            asrStop();
        }
    }

    /**
     * Saves and queues the upload of any given bean, which need not be recordBean, leaving its
     * state untouched.
     */
    public void saveRecordBean(RecordBean recordBean1){
        GreenDaoManager.getInstance().updateRecord(recordBean1);
        WorkerHelper.Companion.getInstance().doUploadWork(recordBean1);

    }


    public void asrStop() {
        MtManager.getInstance().stopAudioFileToText();
    }
}
