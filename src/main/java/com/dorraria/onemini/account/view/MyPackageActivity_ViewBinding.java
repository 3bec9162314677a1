/*
 * Connects MyPackageActivity's list and refresh-layout fields to their views by id and clears them
 * on unbind. The lookups throw if either id is missing or has another type. unbind is single-use,
 * and a second call throws.
 */
package com.dorraria.onemini.account.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorraria.onemini.R;

public class MyPackageActivity_ViewBinding implements Unbinder {
  private MyPackageActivity target;

  @UiThread
  public MyPackageActivity_ViewBinding(MyPackageActivity target) {
    // Searches from the decor view, so both ids must be in the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPackageActivity_ViewBinding(MyPackageActivity target, View source) {
    this.target = target;

    target.myPackgeList = Utils.findRequiredViewAsType(source, R.id.my_packge_list, "field 'myPackgeList'", RecyclerView.class);
    target.smartLayout = Utils.findRequiredViewAsType(source, R.id.smart_layout, "field 'smartLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the guard above and fails.
    this.target = null;

    target.myPackgeList = null;
    target.smartLayout = null;
  }
}
