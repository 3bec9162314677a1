/*
 * Serializable list item that holds a device's BLE address, classic address and name. Its item
 * type is read by a multi-type list adapter through getItemType to choose the row layout.
 */
package com.dorraria.onemini.bleservice.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BleDeviceBean implements Serializable, MultiItemEntity {

    String address;
    String classicsAddress;
    String name;

    public String getClassicsAddress() {
        return classicsAddress;
    }

    /**
     * Keeps ALREADY_CONNECT when the three-argument constructor is used; only the four-argument
     * constructor or setItemType changes it.
     */
    int itemType = ALREADY_CONNECT;



    public static final int ALREADY_CONNECT = 0;//当前已搜索并连接的Mini
    public static final int NO_CONNECT = 3;//当前配对但并未连接的Mini
    public static final int TITLE = 2;//Mini标题

    /**
     * The classic address comes first and the BLE address second. Swapping them still compiles but
     * makes getAddress and getClassicsAddress return each other's value.
     */
    public BleDeviceBean(String classicsAddress, String address, String name) {
        this.classicsAddress = classicsAddress;
        this.address = address;
        this.name = name;
    }
    public BleDeviceBean(String classicsAddress, String address, String name, int type) {
        this.classicsAddress = classicsAddress;
        this.address = address;
        this.name = name;
        this.itemType = type;
    }

    public String getAddress() {
        return address;
    }

    public String getName(){
        return name;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
