/*
 * Lombok @Setter gives each of the five fields a setter; no getters are declared.
 */
package com.iot.ebike.request.model;

import lombok.Setter;

@Setter
public class RentRecord {
    String lpBNo;
    String phoneNumber;
    String timestamp;
    double lat;
    double lng;
}
