/*
 * Holds a RecyclerView row whose root view must be an ImLeftText2VoiceItem. The constructor casts
 * it once into a public field, so any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftText2VoiceItem;

public class LeftText2VoiceViewHodler extends RecyclerView.ViewHolder {

    public ImLeftText2VoiceItem mImLeftText2VoiceItem;

    public LeftText2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftText2VoiceItem = (ImLeftText2VoiceItem) itemView;
    }

}
