/*
 * Holds a RecyclerView row whose root view must be an ImLeftPictureItem. The constructor casts it
 * once, so passing any other view fails there.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftPictureItem;

public class LeftPictureViewHodler extends RecyclerView.ViewHolder {

    public ImLeftPictureItem mImLeftPictureItem;

    public LeftPictureViewHodler(View itemView) {
        super(itemView);
        mImLeftPictureItem = (ImLeftPictureItem) itemView;
    }

}
