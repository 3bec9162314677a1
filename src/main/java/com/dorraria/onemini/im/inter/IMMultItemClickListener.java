/*
 * Declares click callbacks for a message item: single, response and request clicks, onMult, double
 * click and long press.
 */
package com.dorraria.onemini.im.inter;

import android.view.View;

public interface IMMultItemClickListener {
    void onSingleClick(View view);

    void onSingleClickResponse(View view);

    void onSingleClickRequest(View view);

    void onMult(View view);

    void onDoubleClick(View view);

    void onLongPress(View view);

}
