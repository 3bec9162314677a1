/*
 * Mutable int presence codes 0 to 3; AgoraManager passes BUSY to ConnectionManager.setPresence.
 */
package com.te.iol8.telibrary.cons;

public class UserState {
    public static int ON_LINE = 0;
    public static int BUSY = 1;
    public static int OFF_LINE = 2;
    /**
     * iol8 iOS app的默认值是unavailable
     */
    public static int UNAVAILABLE = 3;

}
