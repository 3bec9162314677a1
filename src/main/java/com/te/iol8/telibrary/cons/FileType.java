/*
 * Lower-case tags for image, text and voice messages, unlike the capitalised labels in
 * ImEnum.MessageType.
 */
package com.te.iol8.telibrary.cons;

public class FileType {
    /**
     * 图片消息
     */
    public static String IMAGE = "image";
    /**
     * 文本消息
     */
    public static String TEXT = "text";
    /**
     * 声音消息
     */
    public static String VOICE = "voice";
}
