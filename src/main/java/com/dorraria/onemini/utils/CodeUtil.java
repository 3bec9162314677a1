/*
 * Converts between byte arrays, hex strings and ints for Bluetooth command bytes, always writing
 * hex in lowercase and reading bytes as unsigned where it matters.
 */
package com.dorraria.onemini.utils;

import java.util.Locale;

/**
 * 蓝牙指令的十六进制与字节转换；输出的十六进制一律小写
 */
public class CodeUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转成十六进制字符串（小写，无分隔符），例如 {0x0b, 0x0b} -> "0b0b"
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Writes the high nibble, then the low nibble. The & 0x0f after the sign-extending
            // shift keeps the index in 0..15, so byte 0xAB (-85) becomes 'a','b'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * 从 begin 起取 count 个字节；src 不够长时只取到末尾
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // begin must lie in 0..src.length. The length is clamped to the bytes left and to zero, so
        // begin equal to src.length or a count ≤ 0 gives an empty array.
        int length = Math.max(0, Math.min(count, src.length - begin));
        byte[] bytes = new byte[length];
        System.arraycopy(src, begin, bytes, 0, length);
        return bytes;
    }

    /**
     * 十六进制字符串转成字节数组，大小写都可，例如 "0D0D05" -> {0x0d, 0x0d, 0x05}
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return new byte[0];
        }
        // An odd-length string gets a leading zero, so "abc" parses as 0x0a, 0xbc. A pair that is
        // not hex throws NumberFormatException.
        String hex = hexString.length() % 2 == 1 ? "0" + hexString : hexString;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 十进制数转成 len 位十六进制字符串（小写，前面补 0），例如 (5, 2) -> "05"
     */
    public static String algorismToHEXString(int algorism, int len) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(algorism).toLowerCase(Locale.ROOT));
        while (hex.length() < len) {
            hex.insert(0, '0');
        }
        // Pads on the left up to len, then keeps only the last len characters, so a longer value
        // loses its high digits: (300, 2) → "12c" → "2c". A negative number gives 8 characters of
        // two's-complement hex.
        return hex.substring(hex.length() - len);
    }

    /**
     * 十六进制字符串转成十进制数
     */
    public static int hexStringToAlgorism(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * 一个字节按无符号数转成 0..255
     */
    public static int oneByteToInt(byte b) {
        return b & 0xff;
    }
}
