/*
 * Single callback to show a disconnect float view with connection state.
 */
package com.dorraria.onemini.bleservice;

public interface IBleDisconnectFloatView {

    void showBleDisconnectFloatView(boolean isAlert, BleConnectionCallback.ConnectionState state, String data);
}
