/*
 * Binds PersonTransFragment's spreadview field and routes clicks on lin_one, lin_two and
 * layout_person_call to its onViewClicked. Each clicked view is kept in a field so unbind can
 * remove its listener. The constructor runs once for each ButterKnife.bind call in
 * onCreateViewLazy, and unbind undoes everything when the fragment's view is destroyed.
 */
package com.dorraria.onemini;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorraria.onemini.mtim.widget.spreadView;

public class PersonTransFragment_ViewBinding implements Unbinder {
  private PersonTransFragment target;

  private View view2131231164;

  private View view2131231169;

  private View view2131231152;

  /**
   * A required view missing from the layout makes these lookups throw, and the error message names
   * the field or method that needed it.
   */
  @UiThread
  public PersonTransFragment_ViewBinding(final PersonTransFragment target, View source) {
    this.target = target;

    View view;
    target.spreadview = Utils.findRequiredViewAsType(source, R.id.spreadview, "field 'spreadview'", spreadView.class);
    view = Utils.findRequiredView(source, R.id.lin_one, "method 'onViewClicked'");
    view2131231164 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap cannot run onViewClicked twice, for example starting two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_two, "method 'onViewClicked'");
    view2131231169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_person_call, "method 'onViewClicked'");
    view2131231152 = view;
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
    PersonTransFragment target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spreadview = null;

    view2131231164.setOnClickListener(null);
    view2131231164 = null;
    view2131231169.setOnClickListener(null);
    view2131231169 = null;
    view2131231152.setOnClickListener(null);
    view2131231152 = null;
  }
}
