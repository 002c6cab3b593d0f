/*
 * Parses a payment response. The text is trimmed through JsonUtils, BaseResponse reads the common
 * fields, and the "data" array becomes WXPay objects. Parse failures are printed, and the partly
 * filled response is still returned.
 */
package com.obraren.ddw.bean;

import com.obraren.ddw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseWXPay extends BaseResponse{
    public List<WXPay> listWx;

    public ResponseWXPay() {
        super();
        // Starts empty, so callers get an empty list and not null when "data" is absent or not an
        // array.
        listWx = new ArrayList<WXPay>();
    }

    private static ArrayList<WXPay> parseArray(JSONArray jsonArray) {
        ArrayList<WXPay> wxPays = new ArrayList<WXPay>();
        // A bad element stops the loop but keeps earlier items: [obj, 5, obj] yields one WXPay,
        // because getJSONObject(1) throws.
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                wxPays.add(parse(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wxPays;
    }

    private static WXPay parse(JSONObject obj) {
        WXPay wXPay = new WXPay();
        // Every key is read with optString, so a missing key becomes an empty string.
        wXPay.appId = obj.optString("appId");
        wXPay.partnerId = obj.optString("partnerId");
        wXPay.prepayId = obj.optString("prepayId");
        wXPay.packageValue = obj.optString("packageValue");
        wXPay.nonceStr = obj.optString("nonceStr");
        wXPay.timeStamp = obj.optString("timeStamp");
        wXPay.sign = obj.optString("sign");
        wXPay.return_url = obj.optString("return_url");
        return wXPay;
    }


    public static ResponseWXPay parse(String data) {
        String json = JsonUtils.jsonTrim(data);
        ResponseWXPay response = new ResponseWXPay();
        try {
            // Malformed JSON jumps to the catch, leaving the default fields and an empty list.
            JSONObject baseObject = new JSONObject(json);
            response.parseBaseResponse(baseObject);

            JSONArray jsonArray = baseObject.optJSONArray("data");
            if (jsonArray != null) {
                response.listWx = parseArray(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

}
