/*
 * Contract for a view that shows or hides a loading indicator, a network-error page and an
 * empty-data page, each independently.
 */
package com.dorraria.onemini.core;

import android.view.View;

public interface ILoadingView {
    void showLoadingView();

    void hideLoadingView();

    void showNetWorkErrorView(View.OnClickListener listener);

    void showNoDataView(String emptyReason, int reasonIcon, View.OnClickListener listener);

    void hideNoDataView();

    void hideNetWorkErrorView();
}
