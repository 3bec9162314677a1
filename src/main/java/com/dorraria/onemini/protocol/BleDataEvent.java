/*
 * Carries one notification payload from the earbuds together with the address of the device that
 * sent it.
 */
package com.dorraria.onemini.protocol;

/**
 * 耳机通过 BLE 通知发来的一包数据，经 RxBus（事件 4368）分发
 */
public class BleDataEvent {

    /**
     * 发出数据的设备地址，不区分设备时为 ""
     */
    public String address;
    public byte[] bytes;

    public BleDataEvent(String address, byte[] bytes) {
        this.address = address;
        this.bytes = bytes;
    }
}
