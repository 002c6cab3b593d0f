package com.obraren.ddw.baseMVP;

/**
 * Function:    MVP回调方法
 */

public interface BaseRequestCallBack<T> {

    /**
     * 请求错误时
     *
     * @param t
     */
    void requestError(Throwable t);

    /**
     * 请求成功时
     * @param userData
     */
    void requestSuccess(T userData);

}
