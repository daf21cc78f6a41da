/*
 * Callback for an open-state query: a boolean on success, an int code on failure.
 */
package com.galtavia.blelocker.library.protocol;

public interface IQueryOpenStateResponse {

    void onResponseSuccess(boolean openState);

    void onResponseFail(int code);
}
