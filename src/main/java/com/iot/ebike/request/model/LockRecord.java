package com.iot.ebike.request.model;

import lombok.Setter;

/**
 * One record read from the lock, as tradeRecord sends it.
 */
@Setter
public class LockRecord {
    String phoneNumber;
    String tradeNo;
    String timestamp;
    String transtype;
    String mackey;
    String index;
    String cap;
    String vol;
    String lat;
    String lng;
    int inside;// 1: in station
}
