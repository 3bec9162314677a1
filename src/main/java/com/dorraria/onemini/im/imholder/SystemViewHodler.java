/*
 * Holds a RecyclerView row whose root view must be an ImSystemItem, cast once in the constructor.
 * Any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImSystemItem;

public class SystemViewHodler extends RecyclerView.ViewHolder {

    public ImSystemItem mImSystemItem;

    public SystemViewHodler(View itemView) {
        super(itemView);
        mImSystemItem = (ImSystemItem) itemView;
    }

}
