/*
 * Declares two callbacks: a top click with content and view, and a down-click request.
 */
package com.dorraria.onemini.im.inter;

import android.view.View;

public interface IMTopDownItemClickListener {
    void onTopClick(String content, View v);

    void onDownClickRequest(String content);
}
