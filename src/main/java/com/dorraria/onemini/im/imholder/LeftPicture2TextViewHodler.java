/*
 * Holds a RecyclerView row whose root view must be an ImLeftPicture2TextItem. The constructor
 * casts it once into a public field, so any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImLeftPicture2TextItem;

public class LeftPicture2TextViewHodler extends RecyclerView.ViewHolder {

    public ImLeftPicture2TextItem mImLeftPicture2TextItem;

    public LeftPicture2TextViewHodler(View itemView) {
        super(itemView);
        mImLeftPicture2TextItem = (ImLeftPicture2TextItem) itemView;
    }

}
