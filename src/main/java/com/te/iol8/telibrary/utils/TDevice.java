package com.te.iol8.telibrary.utils;

/**
 * 应用版本: the app's DeviceInfo
 */
public class TDevice extends com.dorraria.onemini.utils.DeviceInfo {
}
