package com.iot.ebike.request.model;

import com.iot.ebike.request.AppCode;

/**
 * The envelope of every server answer: code, msg and the payload in data.
 */
public class Result<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == AppCode.OK.getCode();
    }
}
