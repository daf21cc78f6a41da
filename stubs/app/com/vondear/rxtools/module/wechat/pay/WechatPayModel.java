// Stand-in for the RxTools library (not served): the WeChat Pay request fields the server issues,
// serialised with Gson under WeChat's field names.
package com.vondear.rxtools.module.wechat.pay;

import com.google.gson.annotations.SerializedName;

public class WechatPayModel {

    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public WechatPayModel(String appid, String partnerid, String prepayid, String packageValue,
                          String noncestr, String timestamp, String sign) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.packageValue = packageValue;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.sign = sign;
    }
}
