package com.obraren.ddw.baseMVP;

/**
 * Function:    共用Presenter
 */

public interface BasePresenter {

    /**
     * 切换到前台
     */
    void onResume();

    /**
     * 销毁
     */
    void onDestroy();

}
