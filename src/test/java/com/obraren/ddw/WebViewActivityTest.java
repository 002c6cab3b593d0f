package com.obraren.ddw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebView webView;
    private WebViewActivity.JsInterface page;

    @Before
    public void openTheSite() throws Exception {
        Backend.start();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(activity.getString(R.string.web_url), shadowOf(webView).getLastLoadedUrl());
        page = (WebViewActivity.JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /** Calls the bridge off the UI thread, as the page does. */
    private void fromPage(Runnable call) throws Exception {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    @Test
    public void loginLoadsTheReturnedUrl() throws Exception {
        fromPage(() -> {
            try {
                page.otherLogin("{\"openid\":\"o-web\",\"unionid\":\"u\",\"nickName\":\"王五\",\"headImgUrl\":\"\","
                        + "\"loginWay\":\"qq\",\"url\":\"http://127.0.0.1:8089/index.html\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Backend.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().contains("userid="));
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches("http://127.0.0.1:8089/index.html\\?userid=\\d+"));
    }

    @Test
    public void loginWithAnEmptyOpenidShowsTheRefusal() throws Exception {
        fromPage(() -> {
            try {
                page.otherLogin("{\"openid\":\"\",\"loginWay\":\"wx\",\"url\":\"http://127.0.0.1:8089/index.html\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("openid 不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payShowsTheAnswerForTheOrder() throws Exception {
        fromPage(() -> {
            try {
                page.wxPay("{\"trans_no\":\"T-web-7\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("T-web-7"));
    }
}
