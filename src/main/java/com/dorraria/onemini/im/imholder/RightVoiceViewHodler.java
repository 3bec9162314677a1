/*
 * Holds a RecyclerView row whose root view must be an ImRightVoiceItem, cast once in the
 * constructor. Any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImRightVoiceItem;

public class RightVoiceViewHodler extends RecyclerView.ViewHolder {

    public ImRightVoiceItem mImRightVoiceItem;

    public RightVoiceViewHodler(View itemView) {
        super(itemView);
        mImRightVoiceItem = (ImRightVoiceItem) itemView;
    }

}
