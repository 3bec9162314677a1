/*
 * Connects MineCenterActivity's views to its fields and routes their clicks. The constructor looks
 * up each required view by id under the source view, casts it to the field's type and stores it on
 * the target. It gives each of the nine clickable views a DebouncingOnClickListener that forwards
 * to target.onViewClicked. It also keeps each clickable view in a view2131… field so unbind can
 * detach its listener later. unbind clears the target fields and listeners and may run only once
 * per binding; a second call throws.
 */
package com.dorraria.onemini.account.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorraria.onemini.R;
import com.dorraria.onemini.account.widgt.CircleImageView;

public class MineCenterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared, which is what unbind
   * checks first.
   */
  private MineCenterActivity target;

  /**
   * Each view2131… field holds one clickable view only so that unbind can remove its listener; the
   * target's own fields are not used for that because three of the views have no field.
   */
  private View view2131231262;

  private View view2131231266;

  private View view2131231264;

  private View view2131231259;

  private View view2131231291;

  private View view2131231122;

  private View view2131231263;

  private View view2131231106;

  private View view2131230930;

  @UiThread
  public MineCenterActivity_ViewBinding(MineCenterActivity target) {
    // Searches from the window's decor view, so every bound id must be present in the activity's
    // content view when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineCenterActivity_ViewBinding(final MineCenterActivity target, View source) {
    this.target = target;

    // Reused as scratch for each clickable lookup; each result is copied into its own field before
    // the next lookup overwrites it.
    View view;
    // findRequiredViewAsType fails with an error quoting the given field description when the id
    // is absent or has the wrong type.
    target.reTop = Utils.findRequiredViewAsType(source, R.id.re_top, "field 'reTop'", RelativeLayout.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.packgeTime = Utils.findRequiredViewAsType(source, R.id.packge_time, "field 'packgeTime'", TextView.class);
    target.ivFavorites = Utils.findRequiredViewAsType(source, R.id.iv_favorites, "field 'ivFavorites'", ImageView.class);
    // For views that carry both a field and a click handler, lookup and cast are split so the same
    // View can also be stored and given a listener.
    view = Utils.findRequiredView(source, R.id.re_one, "field 'reOne' and method 'onViewClicked'");
    target.reOne = Utils.castView(view, R.id.re_one, "field 'reOne'", RelativeLayout.class);
    view2131231262 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so rapid double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same method, so onViewClicked must tell the views apart by
        // p0's id.
        target.onViewClicked(p0);
      }
    });
    target.ivMyPackge = Utils.findRequiredViewAsType(source, R.id.iv_my_packge, "field 'ivMyPackge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.re_two, "field 'reTwo' and method 'onViewClicked'");
    target.reTwo = Utils.castView(view, R.id.re_two, "field 'reTwo'", RelativeLayout.class);
    view2131231266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCallRecord = Utils.findRequiredViewAsType(source, R.id.iv_call_record, "field 'ivCallRecord'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.re_three, "field 'reThree' and method 'onViewClicked'");
    target.reThree = Utils.castView(view, R.id.re_three, "field 'reThree'", RelativeLayout.class);
    view2131231264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCoupon = Utils.findRequiredViewAsType(source, R.id.iv_coupon, "field 'ivCoupon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.re_four, "field 'reFour' and method 'onViewClicked'");
    target.reFour = Utils.castView(view, R.id.re_four, "field 'reFour'", RelativeLayout.class);
    view2131231259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rush_buy, "field 'rushBuy' and method 'onViewClicked'");
    target.rushBuy = Utils.castView(view, R.id.rush_buy, "field 'rushBuy'", ImageView.class);
    view2131231291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userStats = Utils.findRequiredViewAsType(source, R.id.user_stats, "field 'userStats'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    view2131231122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // re_shopping, iv_back and go_setting have no field on the target; only the listener and the
    // view2131… reference are kept.
    view = Utils.findRequiredView(source, R.id.re_shopping, "method 'onViewClicked'");
    view2131231263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131231106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_setting, "method 'onViewClicked'");
    view2131230930 = view;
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
    MineCenterActivity target = this.target;
    // Guards against a second unbind; bindings are single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that a repeated call hits the guard even if a later step fails.
    this.target = null;

    // Dropping the view references lets the destroyed activity's view tree be collected.
    target.reTop = null;
    target.nickname = null;
    target.packgeTime = null;
    target.ivFavorites = null;
    target.reOne = null;
    target.ivMyPackge = null;
    target.reTwo = null;
    target.ivCallRecord = null;
    target.reThree = null;
    target.ivCoupon = null;
    target.reFour = null;
    target.rushBuy = null;
    target.userStats = null;
    target.ivHead = null;

    // Each listener holds the final target, so it is removed before the reference is dropped; all
    // nine fields are non-null here because the constructor set each one.
    view2131231262.setOnClickListener(null);
    view2131231262 = null;
    view2131231266.setOnClickListener(null);
    view2131231266 = null;
    view2131231264.setOnClickListener(null);
    view2131231264 = null;
    view2131231259.setOnClickListener(null);
    view2131231259 = null;
    view2131231291.setOnClickListener(null);
    view2131231291 = null;
    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231263.setOnClickListener(null);
    view2131231263 = null;
    view2131231106.setOnClickListener(null);
    view2131231106 = null;
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
  }
}
