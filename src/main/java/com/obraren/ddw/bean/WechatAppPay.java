/*
 * Copies productid, money, rateid, payway and uid from a JSON object into public string fields. A
 * missing key becomes an empty string, and a numeric value arrives as its string form.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

public class WechatAppPay {
    public String productid;
    public String money;//购买星币个数
    public String rateid;//星币ID
    public String payway;//支付方式
    public String uid;

    public static WechatAppPay parse(JSONObject object) {
        WechatAppPay wechatAppPay = new WechatAppPay();
        wechatAppPay.productid = object.optString("productid");
        wechatAppPay.money = object.optString("money");
        wechatAppPay.rateid = object.optString("rateid");
        wechatAppPay.payway = object.optString("payway");
        wechatAppPay.uid = object.optString("uid");
        return wechatAppPay;
    }
}
