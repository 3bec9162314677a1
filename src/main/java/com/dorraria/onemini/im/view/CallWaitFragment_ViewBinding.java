/*
 * Connects CallWaitFragment to its inflated layout. The constructor finds each required view by id
 * in source, casts it, and stores it in the fragment's field. It also routes clicks on the hang-up
 * view to onViewClicked. unbind undoes this once, nulling the fields and removing the listener.
 */
package com.dorraria.onemini.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorraria.onemini.R;

public class CallWaitFragment_ViewBinding implements Unbinder {
  private CallWaitFragment target;

  /**
   * Kept only so unbind can detach the click listener from the hang-up view.
   */
  private View ivHangUpView;

  @UiThread
  public CallWaitFragment_ViewBinding(final CallWaitFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that message.
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    target.reCountDown = Utils.findRequiredViewAsType(source, R.id.re_count_down, "field 'reCountDown'", RelativeLayout.class);
    target.imCallWaitRl = Utils.findRequiredViewAsType(source, R.id.im_call_wait_rl, "field 'imCallWaitRl'", ConstraintLayout.class);
    target.tvNoDorrariaOne = Utils.findRequiredViewAsType(source, R.id.tv_no_dorraria_one, "field 'tvNoDorrariaOne'", TextView.class);
    target.tvNoDorrariaTwo = Utils.findRequiredViewAsType(source, R.id.tv_no_dorraria_two, "field 'tvNoDorrariaTwo'", TextView.class);
    target.linDorraria = Utils.findRequiredViewAsType(source, R.id.lin_dorraria, "field 'linDorraria'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_hang_up, "method 'onViewClicked'");
    ivHangUpView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallWaitFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountDown = null;
    target.reCountDown = null;
    target.imCallWaitRl = null;
    target.tvNoDorrariaOne = null;
    target.tvNoDorrariaTwo = null;
    target.linDorraria = null;

    // Removing the listener drops the view's reference to the fragment, which the anonymous
    // listener captured.
    ivHangUpView.setOnClickListener(null);
    ivHangUpView = null;
  }
}
