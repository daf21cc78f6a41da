/*
 * Holds six fixed values, set through the Builder, that BluetoothClient reads once per connect
 * call. A value whose setter is never called stays 0. A retry count of 0 or less means a single
 * try. A timeout of 0 makes that step's timeout run as soon as the main thread gets to it.
 */
package com.galtavia.blelocker.library.connect.options;

/**
 * How hard connect tries: each step (link, service discovery, enabling notifications) gets its
 * timeout in ms and that many retries after the first try.
 */
public class BleConnectOptions {

    private final int connectRetry;
    private final int connectTimeout;
    private final int serviceDiscoverRetry;
    private final int serviceDiscoverTimeout;
    private final int enableNotifyRetry;
    private final int enableNotifyTimeout;

    /**
     * Copies the builder's values, so later setter calls on the same Builder do not change an
     * object already built.
     */
    private BleConnectOptions(Builder builder) {
        this.connectRetry = builder.connectRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
        this.enableNotifyRetry = builder.enableNotifyRetry;
        this.enableNotifyTimeout = builder.enableNotifyTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return serviceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return serviceDiscoverTimeout;
    }

    public int getEnableNotifyRetry() {
        return enableNotifyRetry;
    }

    public int getEnableNotifyTimeout() {
        return enableNotifyTimeout;
    }

    public static class Builder {
        private int connectRetry;
        private int connectTimeout;
        private int serviceDiscoverRetry;
        private int serviceDiscoverTimeout;
        private int enableNotifyRetry;
        private int enableNotifyTimeout;

        public Builder setConnectRetry(int retry) {
            this.connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            this.serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            this.serviceDiscoverTimeout = timeout;
            return this;
        }

        public Builder setEnableNotifyRetry(int retry) {
            this.enableNotifyRetry = retry;
            return this;
        }

        public Builder setEnableNotifyTimeout(int timeout) {
            this.enableNotifyTimeout = timeout;
            return this;
        }

        /**
         * No value is checked; negative or zero values pass through as they are.
         */
        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
