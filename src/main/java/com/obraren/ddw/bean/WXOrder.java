/*
 * Reads "trans_no" from a JSON object into a public field; an absent key yields an empty string.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

public class WXOrder {
    public String trans_no;

    public static WXOrder parse(JSONObject object) {
        WXOrder wxOrder = new WXOrder();
        wxOrder.trans_no = object.optString("trans_no");
        return wxOrder;
    }
}
