/*
 * Holds a RecyclerView row whose root view must be an ImRightPictureItem. The constructor casts it
 * once, so passing any other view fails there.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImRightPictureItem;

public class RightPictureViewHodler extends RecyclerView.ViewHolder {

    public ImRightPictureItem mImRightPictureItem;

    public RightPictureViewHodler(View itemView) {
        super(itemView);
        mImRightPictureItem = (ImRightPictureItem) itemView;
    }

}
