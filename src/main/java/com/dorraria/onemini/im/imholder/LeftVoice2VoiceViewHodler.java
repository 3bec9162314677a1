/*
 * Holds a RecyclerView row whose root view must be an ImLeftVoice2VoiceItem. The constructor casts
 * it once into a public field, so any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftVoice2VoiceItem;

public class LeftVoice2VoiceViewHodler extends RecyclerView.ViewHolder {

    public ImLeftVoice2VoiceItem mImLeftVoice2VoiceItem;

    public LeftVoice2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftVoice2VoiceItem = (ImLeftVoice2VoiceItem) itemView;
    }

}
