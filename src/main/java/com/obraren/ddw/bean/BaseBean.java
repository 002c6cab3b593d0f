/*
 * Generic holder for state, message, image URL and a payload. It has no setters, so unset fields
 * keep 0 and null, and a missing state reads as success.
 */
package com.obraren.ddw.bean;

/**
 * 加载页图片的返回：state 为 0 表示成功
 */
public class BaseBean<T> {
    private int state;
    private String message;
    private String imgUrl;
    private T list;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public T getList() {
        return list;
    }
}
