package com.lorvevel.android.lib.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte conversions of the headset protocol. Numbers go little-endian (index 0 = least significant
 * byte); floats as little-endian IEEE-754.
 */
public class Converter {

    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * @return the first len bytes as upper-case hex pairs separated by spaces, e.g. "02 00 0F"
     */
    public static String byte2HexStr(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 3);
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public static byte[] convertFloatTo4Bytes(float value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array();
    }

    public static float convert4BytesToFloat(byte[] data) {
        return ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }
}
