/*
 * Drives the translation chat screen: it creates message rows, deletes them and plays each
 * message's translated speech through the shared StatedMediaPlay singleton. One
 * MyOnPlayVoiceListener is added to the player when the presenter is built and removed in
 * onDetachView, and it turns player events into view updates for the row that playVoice last
 * recorded. Deleting a row shifts both the view's current position and the listener's playing
 * position, so both keep pointing at the same messages. Speech is fetched through
 * MachineTranslateUtil only when no local audio file exists, and the returned path is stored on
 * the message and saved through GreenDaoManager.
 */
package com.dorraria.onemini.mtim.presenter;

import android.text.TextUtils;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.MtImFragment;
import com.dorraria.onemini.mtim.utils.IPlay;
import com.dorraria.onemini.mtim.utils.StatedMediaPlay;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MachineTranslateUtil;
import com.dorraria.onemini.utils.ToastUtil;

import java.util.ArrayList;
import java.util.UUID;

public class MtPresenter extends BasePresenter<MtImFragment> {
    private static final String TAG = "MtPresenter";
    /**
     * Must stay declared above myOnPlayVoiceListener: field initializers run top to bottom, and
     * that listener's constructor adds itself to this list, which would still be null if the order
     * were swapped.
     */
    private final ArrayList<DeleItemListener> deleItemListenerDatas = new ArrayList<>();
    /**
     * Row index from the latest playVoice call, starting at 0; stopPlaying reports this index to
     * the view.
     */
    private int inPlayPosition;
    private final StatedMediaPlay statedMediaPlay = StatedMediaPlay.getInstance();
    private final MtPresenter.MyOnPlayVoiceListener myOnPlayVoiceListener = new MtPresenter.MyOnPlayVoiceListener();

    public MtPresenter() {
        // The player is a shared singleton, so the listener stays registered until onDetachView
        // removes it; without that removal its callbacks would keep calling getView() after
        // detach.
        statedMediaPlay.addPlayListener(myOnPlayVoiceListener);
    }

    @Override
    public void onDetachView() {
        super.onDetachView();
        statedMediaPlay.removePlayListener(myOnPlayVoiceListener);
    }

    /**
     * Builds a message with a random UUID id and the current time. When isChinese is true, the
     * source is the resource language, the target is the target language and the type is 0; when
     * false, both languages swap and the type is 1. The state is 1 in both cases, and belongto is
     * set only when user info exists. The message is only handed to the view here.
     */
    public void addMessage(boolean isChinese) {
        UserInfoBean userInfo = OneApplication.mApplication.getUserInfoBean();
        final MtMessageBean mtMessageBean = new MtMessageBean();
        mtMessageBean.setMessageID(UUID.randomUUID().toString());
        mtMessageBean.setCreateTime(System.currentTimeMillis());
        if (isChinese) {
            mtMessageBean.setSrcid(LanguageManager.getInstance().getResource().langId);
            mtMessageBean.setTarid(LanguageManager.getInstance().getTarget().langId);
        } else {
            mtMessageBean.setSrcid(LanguageManager.getInstance().getTarget().langId);
            mtMessageBean.setTarid(LanguageManager.getInstance().getResource().langId);
        }
        if (userInfo != null) {
            mtMessageBean.setBelongto(userInfo.getBluetoothId());
        }
        if (isChinese) {
            mtMessageBean.setMessageType(0);
            mtMessageBean.setMessageState(1);
            getView().addOneMessage(mtMessageBean);
        } else {
            mtMessageBean.setMessageType(1);
            mtMessageBean.setMessageState(1);
            getView().addOneMessage(mtMessageBean);
        }
    }

    /**
     * Playback is stopped first, so the view's stop callback gets the old index before indices
     * shift; then the row is removed, and the current position and the listeners are adjusted by
     * the deleted index.
     */
    public void deleItemMsg(int position) {
        stopPlaying();
        getView().deleRefreshMessage(position);
        refreshCurrentPosition(position);
        for (DeleItemListener deleItemListener : deleItemListenerDatas) {
            deleItemListener.onSuccess(position);
        }
    }

    /**
     * Example with mPosition 5: deleting 2 gives 4, deleting 5 gives -1 (nothing selected), and
     * deleting 7 leaves it at 5.
     */
    private void refreshCurrentPosition(int position) {
        if (position < getView().getmPosition()) {
            getView().setmPosition(getView().getmPosition() - 1);
        } else if (position == getView().getmPosition()) {
            getView().setmPosition(-1);
        }
    }

    /**
     * Stops any current playback and records the new index in both the presenter and the listener
     * before the early return, so the index changes even when there is no translation text. A
     * missing voiceUrl, or a path whose file is gone, triggers a TTS request for text; otherwise
     * the cached file plays directly.
     */
    public void playVoice(int inPlayPosition, final MtMessageBean mtMessageBean, String text, String resourceLangId, String targetLangId) {
        stopPlayVoice(this.inPlayPosition);
        this.inPlayPosition = inPlayPosition;
        myOnPlayVoiceListener.setPosition(inPlayPosition);
        if (TextUtils.isEmpty(mtMessageBean.getTranslationText())) {
            return;
        }
        if (TextUtils.isEmpty(mtMessageBean.getVoiceUrl()) || !FileUtil.fileIsExists(mtMessageBean.getVoiceUrl())) {
            MachineTranslateUtil.getInstance().getVoiceBySdk(text, resourceLangId, targetLangId, new MachineTranslateUtil.OnTtsListener() {
                @Override
                public void onSuccess(String filePath) {
                    // While the view reports getIsDistinguish as true, nothing plays, but the path
                    // is still stored so a later call plays it from disk.
                    if (!getView().getIsDistinguish()) {
                        statedMediaPlay.play(filePath);
                    }
                    // Saving the path means the next playVoice for this message takes the
                    // cached-file branch and skips the TTS request.
                    mtMessageBean.setVoiceUrl(filePath);
                    GreenDaoManager.getInstance().updataUserMessage(mtMessageBean);
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showMessage(getView().getString(R.string.default_click_net_error));
                }
            });
        } else {
            if (!getView().getIsDistinguish()) {
                statedMediaPlay.play(mtMessageBean.getVoiceUrl());
                LogUtils.i(TAG, "onPlayVoice**" + mtMessageBean.getVoiceUrl());
            }
        }
    }

    /**
     * Unlike stopPlaying, this reports the caller's position rather than inPlayPosition; it does
     * nothing when the player is not playing.
     */
    public void stopPlayVoice(int position) {
        if (statedMediaPlay.isPlaying()) {
            statedMediaPlay.stop();
            getView().onStopVoice(position);
        }
    }

    public void stopPlaying() {
        if (statedMediaPlay.isPlaying()) {
            statedMediaPlay.stop();
            getView().onStopVoice(inPlayPosition);
        }
    }


    /**
     * Its only caller is the MyOnPlayVoiceListener constructor, so the list holds that one
     * listener.
     */
    private void setDeleItemListener(DeleItemListener deleItemListener) {
        deleItemListenerDatas.add(deleItemListener);
    }

    //播放回调监听，主界面播放回调
    private class MyOnPlayVoiceListener implements IPlay.IPlayerListener {
        private int mPlayPosition;

        MyOnPlayVoiceListener() {
            // Keeps mPlayPosition on the same message after a delete: if row 3 is playing,
            // deleting 1 gives 2 and deleting 3 gives -1.
            setDeleItemListener(deleItemPosition -> {
                if (deleItemPosition < mPlayPosition) {
                    mPlayPosition--;
                } else if (deleItemPosition == mPlayPosition) {
                    mPlayPosition = -1;
                }
            });
        }

        public void setPosition(int position) {
            mPlayPosition = position;
        }

        @Override
        public void onPause(String path) {
            getView().onStopVoice(mPlayPosition);
        }

        @Override
        public void onPreparing(String path) {
        }

        @Override
        public void onPrepared(String path) {
        }

        @Override
        public void onPlay(String path) {
            LogUtils.i(TAG, "mPlayPosition***" + mPlayPosition);
            // View exceptions are logged here instead of thrown back into the player's callback.
            try {
                getView().onPlayVoice(mPlayPosition, path);
            } catch (Exception e) {
                LogUtils.e("数据异常 " + e.getMessage());
            }
        }

        @Override
        public void onError(String path, int errorCode, int playerState) {
            try {
                getView().onStopVoice(mPlayPosition);
            } catch (Exception e) {
                LogUtils.e("数据异常 " + e.getMessage());
            }
            // Deleting the failed file makes the next playVoice see it as missing and fetch the
            // speech again.
            FileUtil.deleteFile(path);
        }

        @Override
        public void onStopped(String path) {
            try {
                getView().onStopVoice(mPlayPosition);
            } catch (Exception e) {
                LogUtils.e("数据异常 " + e.getMessage());
            }

            LogUtils.i(TAG, "onStopped***" + mPlayPosition);
        }

        @Override
        public void onComplete(String path) {
            LogUtils.i(TAG, "onComplete***" + mPlayPosition);
            try {
                getView().onStopVoice(mPlayPosition);
            } catch (Exception e) {
                LogUtils.e("数据异常 " + e.getMessage());
            }
        }
    }

    /**
     * Told the index of each deleted row, after the view has removed it.
     */
    public interface DeleItemListener {
        abstract void onSuccess(int position);
    }
}
