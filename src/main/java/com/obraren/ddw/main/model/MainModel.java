/*
 * Connects presenters to the network helpers: each method starts one request and turns its RxJava
 * Observer events into BaseRequestCallBack calls. Login and file upload go through the MD5-signed
 * helper, and the payment-signature request goes through the RSA-encrypted helper. The helpers
 * observe on the Android main thread, so requestSuccess or requestError reaches the caller there
 * and views may be updated directly. The class keeps no state, so one instance can serve several
 * requests at the same time.
 */
package com.obraren.ddw.main.model;

import com.obraren.ddw.baseMVP.BaseRequestCallBack;
import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.bean.WXPay;
import com.obraren.ddw.network.HttpRequestMD5Utils;
import com.obraren.ddw.network.HttpRequestRSAUtils;

import java.util.List;

import rx.Observer;

public class MainModel {


    /**
     * The six login values are passed on unchanged. The helper signs them, and empty values are
     * left out of the signature but are still posted as fields.
     */
    public void getLogin(String openid,
                          String unionid,
                          String nickname,
                          String headImgUrl,
                          String loginWay,
                          String url,
                          BaseRequestCallBack callBack) {
        HttpRequestMD5Utils.getInstance().getLogin(openid, unionid, nickname, headImgUrl, loginWay, url, new Observer<BaseResponse<List<UserOtherLogin>>>() {
            // Completion needs no action, because the response body was already forwarded in
            // onNext.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.requestError(e);
            }

            @Override
            public void onNext(BaseResponse<List<UserOtherLogin>> userOtherLoginBaseResponse) {
                callBack.requestSuccess(userOtherLoginBaseResponse);
            }
        });
    }


    public void getWXPay(String trans_no, BaseRequestCallBack callBack) {
        HttpRequestRSAUtils.getInstance().getWXPay(trans_no, new Observer<BaseResponse<List<WXPay>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.requestError(e);
            }

            @Override
            public void onNext(BaseResponse<List<WXPay>> wxPayBaseResponse) {
                callBack.requestSuccess(wxPayBaseResponse);
            }
        });
    }

    public void getUploadFile(String filePath, BaseRequestCallBack callBack) {
        HttpRequestMD5Utils.uploadUserIcon2(filePath, new Observer<BaseResponse<List<AppUploadFileBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.requestError(e);
            }

            @Override
            public void onNext(BaseResponse<List<AppUploadFileBean>> baseResponse) {
                callBack.requestSuccess(baseResponse);
            }
        });
    }
}
