// Stand-in for Qiniu's Android upload SDK (the served SDK picks its own upload hosts): the upload settings.
package com.qiniu.android.storage;

public final class Configuration {
    /** Seconds. */
    final int connectTimeout;
    /** Seconds. */
    final int responseTimeout;
    final boolean useHttps;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        useHttps = builder.useHttps;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = false;

        /** Taken and not used: the stand-in sends every file as one form upload, the format its server takes. */
        public Builder chunkSize(int size) {
            return this;
        }

        /** (The SDK's spelling.) Taken and not used, as chunkSize. */
        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean https) {
            useHttps = https;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
