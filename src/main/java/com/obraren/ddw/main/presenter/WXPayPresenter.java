/*
 * Requests the WeChat payment signature for a transaction number and reports it to a WXPayView,
 * using its own callback. Progress is shown before the call and hidden on both outcomes, before
 * onSuccess or onFailure runs.
 */
package com.obraren.ddw.main.presenter;

import android.util.Log;

import com.obraren.ddw.baseMVP.BaseRequestCallBack;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.WXPay;
import com.obraren.ddw.main.model.MainModel;
import com.obraren.ddw.main.view.WXPayView;

import java.util.List;

public class WXPayPresenter  {

    private WXPayView wxPayView;

    private MainModel mainModel;

    public WXPayPresenter(WXPayView view) {
        this.wxPayView = view;
        mainModel = new MainModel();
    }

    public void getWXPay(String trans_no) {
        if (wxPayView != null) {
            wxPayView.showProgress();
        }
        mainModel.getWXPay(trans_no, new BaseRequestCallBack<BaseResponse<List<WXPay>>>() {
            @Override
            public void requestError(Throwable error) {
                wxPayView.hideProgress();
                error.printStackTrace();
                wxPayView.onFailure(error);
                Log.i("info", "连接失败：：："+error.getLocalizedMessage()+"--"+error.getMessage());
            }

            // The response holds the WXPay list decoded from the encrypted request. It is passed
            // on whole, and only its message is logged.
            @Override
            public void requestSuccess(BaseResponse<List<WXPay>> response) {
                wxPayView.hideProgress();
                wxPayView.onSuccess(response);
                Log.i("info", "连接成功：：："+response.getMessage());
            }
        });


    }
}
