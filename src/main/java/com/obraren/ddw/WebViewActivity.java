/*
 * Shows the site from the web_url resource in a WebView and exposes an "android" JavaScript object
 * through which the page asks for a third-party login or a payment. The bridge methods parse the
 * page's JSON on the bridge thread, then hand the request to a presenter on the UI thread. Results
 * come back through the LoginView and WXPayView callbacks below. A successful login loads the
 * returned URL into the same WebView, and every other outcome is shown as a toast.
 */
package com.obraren.ddw;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obraren.ddw.activity.BaseActivity;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.LoginUrl;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.bean.WXOrder;
import com.obraren.ddw.bean.WXPay;
import com.obraren.ddw.main.presenter.IMainPresenter;
import com.obraren.ddw.main.presenter.WXPayPresenter;
import com.obraren.ddw.main.view.LoginView;
import com.obraren.ddw.main.view.WXPayView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 主界面：用 WebView 显示网站，网页通过 "android" 调用第三方登录和微信支付
 */
public class WebViewActivity extends BaseActivity implements LoginView, WXPayView {

    WebView webView;

    IMainPresenter mainPresenter;//第三方登录

    WXPayPresenter wxPayPresenter;//微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mainPresenter = new IMainPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl so the first page already sees the object under the name its
        // script calls.
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.loadUrl(getString(R.string.web_url));
    }

    /**
     * 网页调用的接口，运行在非 UI 线程，交给 UI 线程后再请求
     */
    public class JsInterface {

        @JavascriptInterface
        public void otherLogin(String json) throws JSONException {
            // Malformed JSON throws JSONException back to the page before any request is made.
            // Missing fields later read as empty strings through optString.
            final JSONObject obj = new JSONObject(json);
            final String url = LoginUrl.parse(obj).url;
            // Posted to the UI thread because bridge methods run on a WebView background thread,
            // so the method returns before the request starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPresenter.getLogin(obj.optString("openid"), obj.optString("unionid"),
                            obj.optString("nickName"), obj.optString("headImgUrl"),
                            obj.optString("loginWay"), url);
                }
            });
        }

        @JavascriptInterface
        public void wxPay(String json) throws JSONException {
            final String trans_no = WXOrder.parse(new JSONObject(json)).trans_no;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wxPayPresenter.getWXPay(trans_no);
                }
            });
        }
    }

    @Override
    public void showProgress() {
        showLoadding();
    }

    @Override
    public void hideProgress() {
        dismissLoadding();
    }

    @Override
    public void loadDataSuccess(BaseResponse<List<UserOtherLogin>> response) {
        // State 0 means success. Only the first list entry's return URL is loaded, which the tests
        // expect to be the site URL with a ?userid= query.
        if (response.getState() == 0) {
            webView.loadUrl(response.getData().get(0).getReturUrl());
        } else {
            showToast(response.getMessage());
        }
    }

    @Override
    public void loadDataError(Throwable throwable) {
        showToast(throwable.getMessage());
    }

    /**
     * The server's message is toasted whatever its state, and the returned payment data is not
     * used further.
     */
    @Override
    public void onSuccess(BaseResponse<List<WXPay>> response) {
        showToast(response.getMessage());
    }

    @Override
    public void onFailure(Throwable error) {
        showToast(error.getMessage());
    }
}
