/*
 * Callback pair reporting whether enabling Bluetooth succeeded or failed.
 */
package com.dorraria.onemini.bleservice;

public interface OnBleOpenCallback {

    void onBleOpened();

    void onBleOpenFailed();

}
