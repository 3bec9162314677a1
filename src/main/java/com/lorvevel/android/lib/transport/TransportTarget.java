package com.lorvevel.android.lib.transport;

/**
 * Which earpiece a packet is for: the one linked to the phone, or the follower it relays to.
 */
public enum TransportTarget {
    Master,
    Follower
}
