/*
 * Starts a third-party login for a LoginView. It shows progress, then hands the request to
 * MainModel with this presenter as the callback, so the BasePresenterImpl it extends receives the
 * success or the error.
 */
package com.obraren.ddw.main.presenter;

import com.obraren.ddw.baseMVP.BasePresenterImpl;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.main.model.MainModel;
import com.obraren.ddw.main.view.LoginView;

import java.util.List;

/**
 * 第三方登录
 */
public class IMainPresenter extends BasePresenterImpl<LoginView, BaseResponse<List<UserOtherLogin>>> {

    LoginView view;

    MainModel mainModel;

    public IMainPresenter(LoginView view) {
        super(view);
        this.view = view;
        mainModel = new MainModel();
    }

    public void getLogin(String openid,
                         String unionid,
                         String nickname,
                         String headImgUrl,
                         String loginWay,
                         String url) {


        // The null check lets the presenter work without a view; the request is sent either way.
        if (view != null) {
            view.showProgress();
        }
        mainModel.getLogin(openid, unionid, nickname, headImgUrl, loginWay, url, this);
    }


}
