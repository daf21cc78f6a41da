/*
 * Callback for a connect: success carries the discovered GATT profile, failure an int code.
 */
package com.galtavia.blelocker.library.protocol;

import com.galtavia.blelocker.library.model.BleGattProfile;

public interface IConnectResponse {

    void onResponseSuccess(BleGattProfile profile);

    void onResponseFail(int code);
}
