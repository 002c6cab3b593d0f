package com.obraren.ddw.baseMVP;

/**
 * Function:    MVP定义视图接口
 */

public interface BaseView<T> {

    /**
     * These may be called repeatedly, because the presenter hides progress on every result, resume
     * and destroy.
     */
    void showProgress();

    void hideProgress();

    /**
     * 加载数据成功
     *
     * @param userData
     */
    void loadDataSuccess(T userData);

    /**
     * 加载数据失败
     *
     * @param throwable
     */
    void loadDataError(Throwable throwable);

}
