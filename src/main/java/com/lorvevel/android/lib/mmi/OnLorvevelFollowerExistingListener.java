package com.lorvevel.android.lib.mmi;

public interface OnLorvevelFollowerExistingListener {
    /**
     * The headset reports whether its follower earpiece is connected.
     */
    void OnSlaveConnected(boolean isConnected);
}
