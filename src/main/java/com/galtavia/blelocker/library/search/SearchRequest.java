package com.galtavia.blelocker.library.search;

/**
 * A Bluetooth LE scan; it runs until stopSearch (the app asks for duration 0, no end of its own).
 */
public class SearchRequest {

    public static class Builder {

        public Builder searchBluetoothLeDevice(int duration) {
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest();
        }
    }
}
