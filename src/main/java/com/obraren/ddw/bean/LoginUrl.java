/*
 * Reads the "url" key from a JSON object; a missing key yields an empty string.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

public class LoginUrl {
    public String url;

    public static LoginUrl parse(JSONObject obj) {
        LoginUrl loginUrl = new LoginUrl();
        loginUrl.url = obj.optString("url");
        return loginUrl;
    }
}
