package com.galtavia.blelocker.library.protocol;

/**
 * A record read from the lock, or none left (onResponseSuccessEmpty).
 */
public interface IGetRecordResponse {

    void onResponseSuccess(String phone, String bikeTradeNo, String timestamp, String timesType,
                           String mackey, String index, String cap, String vol);

    void onResponseSuccessEmpty();

    void onResponseFail(int code);
}
