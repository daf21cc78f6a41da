/*
 * Pay parameters read through Lombok getters; Gson maps the JSON key package onto wpackage, since
 * package is a Java keyword.
 */
package com.iot.ebike.request.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class WxPayKey {
    String appid;
    String partnerid;
    String prepayid;
    @SerializedName("package")
    String wpackage;
    String noncestr;
    String timestamp;
    String sign;
}
