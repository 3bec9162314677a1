/*
 * Holds a RecyclerView row whose root view must be an ImLeftPicture2VoiceItem. The constructor
 * casts it once into a public field, so any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftPicture2VoiceItem;

public class LeftPicture2VoiceViewHodler extends RecyclerView.ViewHolder {

    public ImLeftPicture2VoiceItem mImLeftPicture2VoiceItem;

    public LeftPicture2VoiceViewHodler(View itemView) {
        super(itemView);
        mImLeftPicture2VoiceItem = (ImLeftPicture2VoiceItem) itemView;
    }

}
