/*
 * Holds a RecyclerView row whose root view must be an ImGuideItem, cast once in the constructor.
 * Any other view throws ClassCastException.
 */
package com.dorraria.onemini.im.imholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorraria.onemini.im.imwidgt.ImGuideItem;

public class GuideViewHodler extends RecyclerView.ViewHolder {

    public ImGuideItem mImGuideItem;

    public GuideViewHodler(View itemView) {
        super(itemView);
        mImGuideItem = (ImGuideItem) itemView;
    }

}
