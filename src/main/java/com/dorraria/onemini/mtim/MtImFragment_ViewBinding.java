/*
 * Connects an MtImFragment to its inflated layout. The constructor looks up seven views by
 * resource id in source and stores each one in the matching fragment field. unbind() later sets
 * those fields to null so the fragment drops its view references. Each lookup fails with an
 * exception if the id is missing or the view has a different type.
 */
package com.dorraria.onemini.mtim;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorraria.onemini.R;
import com.dorraria.onemini.mtim.widget.WaveView;

public class MtImFragment_ViewBinding implements Unbinder {
    private MtImFragment target;
    @UiThread
    public MtImFragment_ViewBinding(MtImFragment target, View source) {
        this.target = target;
        target.imCrvImContent = Utils.findRequiredViewAsType(source, R.id.im_crv_im_content, "field 'imCrvImContent'", RecyclerView.class);
        target.btOne = Utils.findRequiredViewAsType(source, R.id.bt_one, "field 'btOne'", Button.class);
        target.btTwo = Utils.findRequiredViewAsType(source, R.id.bt_two, "field 'btTwo'", Button.class);
        target.imRl = Utils.findRequiredViewAsType(source, R.id.im_rl, "field 'imRl'", LinearLayout.class);
        target.bottomMan = Utils.findRequiredViewAsType(source, R.id.bottom_man, "field 'bottomMan'", ImageView.class);
        target.bottomRe = Utils.findRequiredViewAsType(source, R.id.bottom_re, "field 'bottomRe'", RelativeLayout.class);
        target.mWaveView = Utils.findRequiredViewAsType(source, R.id.siri_wave, "field 'mWaveView'", WaveView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MtImFragment target = this.target;
        // Only one unbind() is accepted; because target is cleared first, any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imCrvImContent = null;
        target.btOne = null;
        target.btTwo = null;
        target.imRl = null;
        target.bottomMan = null;
        target.bottomRe = null;
        target.mWaveView = null;
    }
}
