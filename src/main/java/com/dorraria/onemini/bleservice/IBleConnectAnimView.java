/*
 * Callbacks a view implements to show scanning, connecting and connection outcomes.
 */
package com.dorraria.onemini.bleservice;

public interface IBleConnectAnimView {

    void showScaning();
    void showConnectingAnim();
    void showConnectFail(int type);
    void showConnectSuc();
    void showConnectMiss();

}
