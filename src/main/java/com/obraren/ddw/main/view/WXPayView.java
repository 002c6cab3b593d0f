/*
 * Callbacks WXPayPresenter drives: showProgress, then hideProgress, then either onSuccess with the
 * response or onFailure with the error.
 */
package com.obraren.ddw.main.view;

import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.WXPay;

import java.util.List;

/**
 * 微信支付
 */
public interface WXPayView {

    void showProgress();

    void hideProgress();

    void onSuccess(BaseResponse<List<WXPay>> response);

    void onFailure(Throwable error);

}
