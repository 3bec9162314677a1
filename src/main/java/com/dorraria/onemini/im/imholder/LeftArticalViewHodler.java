/*
 * Holds a RecyclerView row whose root view must be an ImLeftArticalItem. The constructor casts it
 * once, so passing any other view fails there.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftArticalItem;

public class LeftArticalViewHodler extends RecyclerView.ViewHolder {

    public ImLeftArticalItem mImLeftArticalItem;

    public LeftArticalViewHodler(View itemView) {
        super(itemView);
        mImLeftArticalItem = (ImLeftArticalItem) itemView;
    }

}
