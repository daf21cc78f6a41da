/*
 * Callback for an operation with no result data: success, or failure with an int code.
 */
package com.galtavia.blelocker.library.protocol;

public interface IEmptyResponse {

    void onResponseSuccess();

    void onResponseFail(int code);
}
