/*
 * Runs a third-party login for a LoginView through its own anonymous callback rather than a base
 * presenter. It shows progress, asks MainModel to send the signed login request, and on either
 * outcome hides progress before reporting to the view. Callbacks arrive on the main thread, so the
 * view is touched directly.
 */
package com.obraren.ddw.main.presenter;

import android.util.Log;

import com.obraren.ddw.baseMVP.BaseRequestCallBack;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.main.model.MainModel;
import com.obraren.ddw.main.view.LoginView;

/**
 * 登录Presenter
 */
public class LoginPresenter  {

    private LoginView loginView;

    private MainModel loginModel;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        loginModel = new MainModel();
    }

    public void getLogin(String openid,
                         String unionid,
                         String nickname,
                         String headImgUrl,
                         String loginWay,
                         String url) {
        if (loginView != null) {
            loginView.showProgress();
        }
        loginModel.getLogin(openid, unionid,
                nickname,
                headImgUrl,
                loginWay,
                url, new BaseRequestCallBack<BaseResponse>() {
                    // Progress is hidden first, so the loading indicator is gone before
                    // loadDataError shows the failure. The error is also printed and logged.
                    @Override
                    public void requestError(Throwable error) {
                        loginView.hideProgress();
                        error.printStackTrace();
                        loginView.loadDataError(error);
                        Log.i("info", "连接失败：：："+error.getLocalizedMessage()+"--"+error.getMessage());
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        loginView.hideProgress();
                        loginView.loadDataSuccess(response);
                        Log.i("info", "连接成功：：："+response.getMessage());
                    }
                });


    }
}
