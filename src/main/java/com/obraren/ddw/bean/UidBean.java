/*
 * Reads the "uid" key from a JSON object; a missing key yields an empty string.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

public class UidBean {
	public String uid;
    public static UidBean parse(JSONObject obj) {
        UidBean bean = new UidBean();
        bean.uid = obj.optString("uid");
        return bean;
    }
}
