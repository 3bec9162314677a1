/*
 * Stand-in for FastBle's scan rule (com.clj.fastble): which advertised names a scan reports, whether
 * connections wait for the device (autoConnect), and how long a scan lasts.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private String[] mDeviceNames = new String[0];
    private boolean mFuzzy = false;
    private boolean mAutoConnect = false;
    private long mScanTimeOut = 10000;

    /** Whether a device of this name passes: no names given passes all; fuzzy = name contains one. */
    public boolean matches(String name) {
        if (mDeviceNames.length == 0) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String rule : mDeviceNames) {
            if (mFuzzy ? name.contains(rule) : name.equals(rule)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private final BleScanRuleConfig mConfig = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            mConfig.mFuzzy = fuzzy;
            mConfig.mDeviceNames = names;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            mConfig.mAutoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            mConfig.mScanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return mConfig;
        }
    }
}
