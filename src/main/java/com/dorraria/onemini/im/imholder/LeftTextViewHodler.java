/*
 * Holds a RecyclerView row whose root view must be an ImLeftTextItem, cast once in the
 * constructor. Any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftTextItem;

public class LeftTextViewHodler extends RecyclerView.ViewHolder {

    public ImLeftTextItem mImLeftTextItem;

    public LeftTextViewHodler(View itemView) {
        super(itemView);
        mImLeftTextItem = (ImLeftTextItem) itemView;
    }

}
