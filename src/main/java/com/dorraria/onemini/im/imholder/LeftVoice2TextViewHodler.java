/*
 * Holds a RecyclerView row whose root view must be an ImLeftVoice2TextItem. The constructor casts
 * it once into a public field, so any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftVoice2TextItem;

public class LeftVoice2TextViewHodler extends RecyclerView.ViewHolder {

    public ImLeftVoice2TextItem mImLeftVoice2TextItem;

    public LeftVoice2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftVoice2TextItem = (ImLeftVoice2TextItem) itemView;
    }
}
