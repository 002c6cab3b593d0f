/*
 * Presenter base that forwards request results to its view: each callback first hides progress,
 * then passes on the data or the error. onResume and onDestroy only hide progress.
 */
package com.obraren.ddw.baseMVP;

/**
 * Function:    共用Presenter实现，将请求结果转交给视图
 */

public class BasePresenterImpl<T extends BaseView ,V> implements BasePresenter,BaseRequestCallBack<V> {
    /**
     * Held as raw BaseView, so the V result passes to loadDataSuccess unchecked.
     */
    public BaseView iView;

    public BasePresenterImpl(T baseView) {
        this.iView = baseView;
    }

    @Override
    public void requestError(Throwable throwable) {
        iView.hideProgress();
        iView.loadDataError(throwable);
    }

    @Override
    public void requestSuccess(V userData) {
        iView.hideProgress();
        iView.loadDataSuccess(userData);
    }

    @Override
    public void onResume() {
        iView.hideProgress();
    }

    @Override
    public void onDestroy() {
        iView.hideProgress();
    }
}
