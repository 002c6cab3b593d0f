/*
 * Generic response carrying state, message and a typed data payload.
 */
package com.obraren.ddw.bean;

import org.json.JSONObject;

/**
 * 接口的通用返回：state 为 0 表示成功，列表在 "data" 中
 */
public class BaseResponse<T> {
    private int state;
    private String message;
    private T data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Fills only state and message. A missing state gives 0, which reads as success, a missing
     * message gives an empty string, and data is left unchanged.
     */
    public void parseBaseResponse(JSONObject obj) {
        state = obj.optInt("state");
        message = obj.optString("message");
    }
}
