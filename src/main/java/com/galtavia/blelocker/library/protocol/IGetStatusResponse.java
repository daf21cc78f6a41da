/*
 * Callback for a status read: four strings on success, an int code on failure.
 */
package com.galtavia.blelocker.library.protocol;

public interface IGetStatusResponse {

    void onResponseSuccess(String version, String keySerial, String macKey, String vol);

    void onResponseFail(int code);
}
