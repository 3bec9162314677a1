/*
 * Holds a RecyclerView row whose root view must be an ImLeftPackageItem. The constructor casts it
 * once, so passing any other view fails there.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftPackageItem;

public class LeftPackageViewHodler extends RecyclerView.ViewHolder {

    public ImLeftPackageItem mImLeftPackageItem;

    public LeftPackageViewHodler(View itemView) {
        super(itemView);
        mImLeftPackageItem = (ImLeftPackageItem) itemView;
    }

}
