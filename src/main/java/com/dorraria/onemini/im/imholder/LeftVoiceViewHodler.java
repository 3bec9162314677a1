/*
 * Holds a RecyclerView row whose root view must be an ImLeftVoiceItem, cast once in the
 * constructor. Any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftVoiceItem;

public class LeftVoiceViewHodler extends RecyclerView.ViewHolder {

    public ImLeftVoiceItem mImLeftVoiceItem;

    public LeftVoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftVoiceItem = (ImLeftVoiceItem) itemView;
    }

}
