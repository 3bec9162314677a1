/*
 * Connects IMActivity to its layout. The one-argument constructor binds against the window's decor
 * view. The two-argument constructor looks up every required view by id and stores it in the
 * activity's field; for ten of those views it also installs a click listener. All ten listeners
 * call the same onViewClicked and pass the clicked view, so the activity must tell them apart by
 * that view. Each clickable view is also kept in a field here, so that unbind, which may run only
 * once, can null the activity's fields and detach every listener.
 */
package com.dorraria.onemini.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iol8.framework.emoji.EmojiconsView;
import com.dorraria.onemini.R;
import com.dorraria.onemini.im.widgt.CommonRecyclerListView;
import com.dorraria.onemini.im.widgt.DragLayout;

public class IMActivity_ViewBinding implements Unbinder {
  private IMActivity target;

  /**
   * This and the fields below hold one reference per installed listener; only unbind uses them, to
   * remove those listeners.
   */
  private View stopTelephoneView;

  private View nickNameView;

  private View selectMulView;

  private View sendView;

  private View cameraView;

  private View photoAlbumView;

  private View callTelephoneView;

  private View emojiView;

  private View collectTranslatorView;

  private View noMoneyView;

  @UiThread
  public IMActivity_ViewBinding(IMActivity target) {
    // The decor view is the window's root, so every id in the activity's content can be found from
    // it; the content must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMActivity_ViewBinding(final IMActivity target, View source) {
    this.target = target;

    // Views without click handling are found and cast in one step; a missing id or a wrong type
    // throws, with the quoted field name in the message.
    target.mImFl = Utils.findRequiredViewAsType(source, R.id.im_fl, "field 'mImFl'", FrameLayout.class);
    // A clickable view is first found as a plain View and then cast for the field, so the same
    // object both fills the field and receives the listener; the message names both the field and
    // the method.
    View view = Utils.findRequiredView(source, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone' and method 'onViewClicked'");
    target.mImIvTopStopTelephone = Utils.castView(view, R.id.im_iv_top_stop_telephone, "field 'mImIvTopStopTelephone'", ImageView.class);
    stopTelephoneView = view;
    // Debouncing drops rapid repeat taps, and p0 is the tapped view, so onViewClicked can branch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_tv_top_nick_name, "field 'mImTvTopNickName' and method 'onViewClicked'");
    target.mImTvTopNickName = Utils.castView(view, R.id.im_tv_top_nick_name, "field 'mImTvTopNickName'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImCrvImContent = Utils.findRequiredViewAsType(source, R.id.im_crv_im_content, "field 'mImCrvImContent'", CommonRecyclerListView.class);
    target.mImEtBottomSengText = Utils.findRequiredViewAsType(source, R.id.im_et_bottom_seng_text, "field 'mImEtBottomSengText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.im_iv_bottom_select_mul, "field 'mImIvBottomSelectMul' and method 'onViewClicked'");
    target.mImIvBottomSelectMul = Utils.castView(view, R.id.im_iv_bottom_select_mul, "field 'mImIvBottomSelectMul'", ImageView.class);
    selectMulView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_bt_bottom_send, "field 'mImBtBottomSend' and method 'onViewClicked'");
    target.mImBtBottomSend = Utils.castView(view, R.id.im_bt_bottom_send, "field 'mImBtBottomSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_tv_bottom_camare, "field 'mImTvBottomCamare' and method 'onViewClicked'");
    target.mImTvBottomCamare = Utils.castView(view, R.id.im_tv_bottom_camare, "field 'mImTvBottomCamare'", TextView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_tv_bottom_photo_album, "field 'mImTvBottomPhotoAlbum' and method 'onViewClicked'");
    target.mImTvBottomPhotoAlbum = Utils.castView(view, R.id.im_tv_bottom_photo_album, "field 'mImTvBottomPhotoAlbum'", TextView.class);
    photoAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImRlTop = Utils.findRequiredViewAsType(source, R.id.im_rl_top, "field 'mImRlTop'", RelativeLayout.class);
    target.mImLlBottomSelectMore = Utils.findRequiredViewAsType(source, R.id.im_ll_bottom_select_more, "field 'mImLlBottomSelectMore'", LinearLayout.class);
    target.mImRl = Utils.findRequiredViewAsType(source, R.id.im_rl, "field 'mImRl'", DragLayout.class);
    // The Chronometer is bound only as a field; unlike the call-telephone layout bound next, it
    // gets no listener here.
    target.mImChCallTelephone = Utils.findRequiredViewAsType(source, R.id.im_ch_call_telephone, "field 'mImChCallTelephone'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.im_rl_call_telephone, "field 'mImRlCallTelephone' and method 'onViewClicked'");
    target.mImRlCallTelephone = Utils.castView(view, R.id.im_rl_call_telephone, "field 'mImRlCallTelephone'", RelativeLayout.class);
    callTelephoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji' and method 'onViewClicked'");
    target.mImIvBottomEmoji = Utils.castView(view, R.id.im_iv_bottom_emoji, "field 'mImIvBottomEmoji'", ImageView.class);
    emojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The EmojiconsView gets no click listener; only im_iv_bottom_emoji above does.
    target.mImEvBottomEmoji = Utils.findRequiredViewAsType(source, R.id.im_ev_bottom_emoji, "field 'mImEvBottomEmoji'", EmojiconsView.class);
    target.mImRlBottomSelectMore = Utils.findRequiredViewAsType(source, R.id.im_rl_bottom_select_more, "field 'mImRlBottomSelectMore'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.im_iv_top_collect_translator, "field 'mImIvTopCollectTranslator' and method 'onViewClicked'");
    target.mImIvTopCollectTranslator = Utils.castView(view, R.id.im_iv_top_collect_translator, "field 'mImIvTopCollectTranslator'", ImageView.class);
    collectTranslatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // reNoMoney is the last clickable view and, like the rest, reports to the shared
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.re_no_money, "field 'reNoMoney' and method 'onViewClicked'");
    target.reNoMoney = Utils.castView(view, R.id.re_no_money, "field 'reNoMoney'", RelativeLayout.class);
    noMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMActivity target = this.target;
    // Nulling target before clearing the fields makes any second unbind fail fast with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields releases its references to the layout's views, even if the
    // activity object itself lives on.
    target.mImFl = null;
    target.mImIvTopStopTelephone = null;
    target.mImTvTopNickName = null;
    target.mImCrvImContent = null;
    target.mImEtBottomSengText = null;
    target.mImIvBottomSelectMul = null;
    target.mImBtBottomSend = null;
    target.mImTvBottomCamare = null;
    target.mImTvBottomPhotoAlbum = null;
    target.mImRlTop = null;
    target.mImLlBottomSelectMore = null;
    target.mImRl = null;
    target.mImChCallTelephone = null;
    target.mImRlCallTelephone = null;
    target.mImIvBottomEmoji = null;
    target.mImEvBottomEmoji = null;
    target.mImRlBottomSelectMore = null;
    target.mImIvTopCollectTranslator = null;
    target.reNoMoney = null;

    // Each listener captured the activity, so removing them and then dropping this class's own
    // view references breaks every link between these views and the activity.
    stopTelephoneView.setOnClickListener(null);
    stopTelephoneView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    selectMulView.setOnClickListener(null);
    selectMulView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    photoAlbumView.setOnClickListener(null);
    photoAlbumView = null;
    callTelephoneView.setOnClickListener(null);
    callTelephoneView = null;
    emojiView.setOnClickListener(null);
    emojiView = null;
    collectTranslatorView.setOnClickListener(null);
    collectTranslatorView = null;
    noMoneyView.setOnClickListener(null);
    noMoneyView = null;
  }
}
