package com.iot.ebike.request.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RentRecord {
    String lpBNo;
    String phoneNumber;
    String timestamp;
    double lat;
    double lng;
}
