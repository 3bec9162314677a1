/*
 * Connects PictureWatchActivity's pager and counter fields to their views by id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and each lookup
 * fails if the id is missing or the view has another type.
 */
package com.dorraria.onemini.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorraria.onemini.R;

public class PictureWatchActivity_ViewBinding implements Unbinder {
  private PictureWatchActivity target;

  @UiThread
  public PictureWatchActivity_ViewBinding(PictureWatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureWatchActivity_ViewBinding(PictureWatchActivity target, View source) {
    this.target = target;

    target.mPictureWatchVp = Utils.findRequiredViewAsType(source, R.id.picture_watch_vp, "field 'mPictureWatchVp'", ViewPager.class);
    target.mPictureWatchTvPictureIndex = Utils.findRequiredViewAsType(source, R.id.picture_watch_tv_picture_index, "field 'mPictureWatchTvPictureIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureWatchActivity target = this.target;
    // A second unbind is an error, detected because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPictureWatchVp = null;
    target.mPictureWatchTvPictureIndex = null;
  }
}
