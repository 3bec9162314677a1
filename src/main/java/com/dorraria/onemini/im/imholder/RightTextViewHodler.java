/*
 * Holds a RecyclerView row whose root view must be an ImRightTextItem. The field has exactly the
 * same name as its type, and the cast spells the type with its full package name.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImRightTextItem;

public class RightTextViewHodler extends RecyclerView.ViewHolder {

    public ImRightTextItem ImRightTextItem;

    public RightTextViewHodler(View itemView) {
        super(itemView);
        ImRightTextItem = (com.dorraria.onemini.im.imwidgt.ImRightTextItem) itemView;
    }

}
