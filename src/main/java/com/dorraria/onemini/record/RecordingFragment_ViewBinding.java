/*
 * Looks up nine views in the fragment's layout by ID and stores them in RecordingFragment's
 * fields, then sets those same fields back to null when unbind is called. The constructor runs
 * once on the UI thread before the fields are used, and unbind may be called only once per
 * binding.
 */
package com.dorraria.onemini.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorraria.onemini.R;

public class RecordingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, so a null here marks a binding that has already been cleared.
   */
  private RecordingFragment target;

  @UiThread
  public RecordingFragment_ViewBinding(RecordingFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from source or the view has a different type, naming
    // the field in the message.
    target.tvOldText = Utils.findRequiredViewAsType(source, R.id.tv_old_text, "field 'tvOldText'", TextView.class);
    target.tvNewText = Utils.findRequiredViewAsType(source, R.id.tv_new_text, "field 'tvNewText'", TextView.class);
    target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    target.tvOldTransText = Utils.findRequiredViewAsType(source, R.id.tv_old_trans_text, "field 'tvOldTransText'", TextView.class);
    target.tvNewTransText = Utils.findRequiredViewAsType(source, R.id.tv_new_trans_text, "field 'tvNewTransText'", TextView.class);
    // Stored as a plain View with no type check.
    target.recording_topbg = Utils.findRequiredView(source, R.id.recording_topbg, "field 'recording_topbg'");
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.tv_retry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    target.view_switch = Utils.findRequiredViewAsType(source, R.id.view_switch, "field 'view_switch'", ViewSwitcher.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOldText = null;
    target.tvNewText = null;
    target.tvRecordDuration = null;
    target.tvOldTransText = null;
    target.tvNewTransText = null;
    target.recording_topbg = null;
    target.bottomLayout = null;
    target.tv_retry = null;
    target.view_switch = null;
  }
}
