/*
 * Plain holder of the seven strings of a WeChat Pay order, read and written only through unchecked
 * getters and setters. Each field is null until its setter runs.
 */
package com.landalia.entity.pay;

/** A WeChat Pay order as the server sends it. */
public class WXPayOrderInfo {
    private String appid, sign, partnerid, prepayid, noncestr, packageX, timestamp;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getPartnerid() { return partnerid; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public String getPrepayid() { return prepayid; }
    public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
    public String getNoncestr() { return noncestr; }
    public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
    public String getPackageX() { return packageX; }
    public void setPackageX(String packageX) { this.packageX = packageX; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
