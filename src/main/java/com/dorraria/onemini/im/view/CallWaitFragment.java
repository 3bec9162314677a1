/*
 * Shows the waiting screen while a call is being placed: a 31-second countdown that, near its end,
 * reveals a hint and plays a busy prompt, and then cancels the call when it runs out. Every way of
 * leaving the wait goes through finshCall: the hang-up button, the left button of either cancel
 * dialog, or the timer finishing. finshCall asks IolManager to cancel and tells the host
 * IMActivity to finish the order. Views are bound when the lazy view is created and unbound when
 * it is destroyed. The host activity is fetched in onViewCreated, so finshCall depends on that
 * having run first.
 */
package com.dorraria.onemini.im.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.HangUpType;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.common.dialog.CommonOneDialog;
import com.dorraria.onemini.core.BaseFragment;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.presenter.CallWaitView;
import com.dorraria.onemini.utils.MiniUtil;

import org.jivesoftware.smack.packet.Stanza;

public class CallWaitFragment extends BaseFragment implements CallWaitView {

    /**
     * Countdown length in seconds; startCountTime multiplies it by 1000, so the timer runs for
     * 31000 ms.
     */
    private static final int COUNT_DOWN = 31;
    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.re_count_down)
    RelativeLayout reCountDown;
    @BindView(R.id.im_call_wait_rl)
    ConstraintLayout imCallWaitRl;
    @BindView(R.id.tv_no_dorraria_one)
    TextView tvNoDorrariaOne;
    @BindView(R.id.tv_no_dorraria_two)
    TextView tvNoDorrariaTwo;
    @BindView(R.id.lin_dorraria)
    LinearLayout linDorraria;

    private Unbinder unbinder;

    /**
     * Holds only the most recently shown dialog, so stopCountTime can dismiss that one.
     */
    private CommonOneDialog mCommonDialog;
    private CountDownTimer mCountDownTimer;
    private OneApplication mTeApplication;
    private IMActivity mImActivity;
    /**
     * Set on the first tick at or under three seconds, so the busy prompt plays once per instance;
     * this class never sets it back to false.
     */
    public boolean isPlayed = false;
    private long mStartCountDown;
    private OrderType mOrderType;

    @Override
    protected boolean isShowLangTitle() {
        return false;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_call_wait);
        // The Unbinder is kept so onDestroyViewLazy can clear the bound view fields and the
        // hang-up listener.
        this.unbinder = ButterKnife.bind(this, contentView);
        removePreviewLayout();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iniData();
        initView();
    }

    @Override
    protected void createPresenter() {

    }


    @Override
    public void changeTextTranslatorGetOrder()
    {
    }

    private void iniData() {
        // Class.cast throws ClassCastException if the host is not an IMActivity, so this fragment
        // only works inside that activity.
        mImActivity = IMActivity.class.cast(getActivity());
        mTeApplication = OneApplication.class.cast(getActivity().getApplicationContext());
    }


    @Override
    public void show5SCancleDialog() {
        String title = getResources().getString(R.string.im_call_wait_5s_bate_b_cancle);
        String content = getResources().getString(R.string.im_call_wait_5s_bate_b_cancle_content);
        String left = getResources().getString(R.string.im_call_wait_5s_bate_b_left);
        String right = getResources().getString(R.string.im_call_wait_5s_bate_b_right);
        // A new dialog is built on each call and replaces the stored reference.
        mCommonDialog = new CommonOneDialog(getActivity());
        mCommonDialog.setContent(title, content, left, right);
        mCommonDialog.setDialogClickListener(new CommonOneDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                finshCall();
            }

            // The right button leaves the call running; no action is taken here.
            @Override
            public void clickRight(Dialog dialog) {
            }
        });
        mCommonDialog.show();
    }

    @Override
    public void changToPriorUI() {
    }

    @Override
    public void showMax5CancleDialog() {
        mCommonDialog = new CommonOneDialog(getActivity());
        // The title is empty and both buttons get the same label; only the left one ends the call.
        mCommonDialog.setContent("",
            getResources().getString(R.string.im_call_wait_canle_voice_call_content),
            getResources().getString(R.string.im_call_wait_canle_call),
            getResources().getString(R.string.im_call_wait_canle_call));
        mCommonDialog.setDialogClickListener(new CommonOneDialog.DialogClickListener() {
            @Override
            public void clickLeft(Dialog dialog) {
                finshCall();
            }

            @Override
            public void clickRight(Dialog dialog) {

            }
        });
        mCommonDialog.show();
    }

    public void finshCall() {
        // Cancellation is requested asynchronously and every callback is empty, so the order is
        // finished below straight away, whatever the server answers.
        IolManager.getInstance().cancelCall(new ApiClientListener() {
                                    @Override
                                    public void successDo(String data, int pageID) {

                                    }

                                    @Override
                                    public void successDo(String data, int pageID, Stanza stanza) {

                                    }

                                    @Override
                                    public void errorDo() {

                                    }
                                });
        mImActivity.finishOrder(HangUpType.NORMAL_CANCLE_ORDER);
    }

    public void startCountTime(OrderType mOrderType) {
        this.mOrderType = mOrderType;
        mStartCountDown = System.currentTimeMillis();
        // Shows the full length until the first tick replaces it with the S-suffixed value.
        tvCountDown.setText(COUNT_DOWN + "'");
        // Over 31000 ms in 1000 ms steps, Android calls onTick about once a second and onFinish
        // when the time runs out.
        mCountDownTimer = new CountDownTimer(COUNT_DOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 2999 ms remaining is shown as 2S.
                tvCountDown.setText(millisUntilFinished / 1000 + "S");
                // In the last seconds show the hint and play the busy prompt only once
                if (millisUntilFinished <= 3 * 1000) {
                    linDorraria.setVisibility(View.VISIBLE);
                    // The hint is made visible on every tick at or under 3000 ms, but this early
                    // return keeps the prompt from playing again after the first such tick.
                    if (isPlayed) {
                        return;
                    }
                    MiniUtil.playVoicePrompt(PlayVoiceUtil.getTranslatorsBusyResourcesId());
                    isPlayed = true;
                }
            }

            @Override
            public void onFinish() {
                // A timeout ends the call the same way a hang-up does; changToPriorUI is empty in
                // this class, so nothing else changes on screen.
                finshCall();
                changToPriorUI();
            }

        };
        mCountDownTimer.start();
    }

    public void stopCountTime() {
        // The null check covers a stop before startCountTime has ever run.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Dismissing the latest cancel dialog means its left button can no longer trigger
        // finshCall.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // This clears the bound views; the timer is only cancelled later, in onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a timer that is still running when the fragment goes away, so onFinish cannot
        // call finshCall afterwards.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initView() {

    }

    /**
     * Bound to the hang-up view through CallWaitFragment_ViewBinding.
     */
    @OnClick(R.id.iv_hang_up)
    public void onViewClicked() {
        finshCall();
    }
}
