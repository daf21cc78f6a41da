/*
 * Unchecked error that carries an AppCode and a message, and optionally the server Result that
 * caused it.
 */
package com.iot.ebike.request.exception;

import android.text.TextUtils;

import com.iot.ebike.App;
import com.iot.ebike.request.AppCode;
import com.iot.ebike.request.model.Result;

public class ApiException extends RuntimeException {
    private AppCode code;
    private String msg;
    private Result result;

    public ApiException(AppCode code, String msg, Result result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public ApiException(AppCode code, int msgResId) {
        this.code = code;
        // The message comes from a string resource read through the application object; result
        // stays null with this constructor.
        this.msg = App.get().getString(msgResId);

    }

    @Override
    public String getMessage() {
        // A non-empty message in the server result takes priority; otherwise the stored msg is
        // returned.
        return result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : msg;
    }

    public AppCode getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }
}
