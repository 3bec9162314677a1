/*
 * Holds a RecyclerView row whose root view must be an ImLeftText2TextItem. The constructor casts
 * it once, so passing any other view fails there.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftText2TextItem;

public class LeftText2TextViewHodler extends RecyclerView.ViewHolder {

    public ImLeftText2TextItem mImLeftText2TextItem;

    public LeftText2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftText2TextItem = (ImLeftText2TextItem) itemView;
    }

}
