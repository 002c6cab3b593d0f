/*
 * Plain holder of payment parameters and a return URL as public strings, with no logic.
 */
package com.obraren.ddw.bean;

public class WXPay{
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String return_url;
}
