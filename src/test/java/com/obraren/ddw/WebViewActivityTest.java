/*
 * Tests the page's JavaScript bridge in WebViewActivity against the running backend. A login loads
 * the URL the backend returns, a refused login shows the backend's message, and a payment shows an
 * answer naming the order. Each call comes from a separate thread as a page's would, then the test
 * pumps the main looper until the result appears.
 */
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

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebView webView;
    private String webUrl;
    private WebViewActivity.JsInterface page;

    /**
     * The activity must have loaded web_url first. The bridge is the object registered on the
     * WebView as "android", the same one the page would call.
     */
    @Before
    public void openTheSite() throws Exception {
        Backend.start();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
        webUrl = activity.getString(R.string.web_url);
        assertEquals(webUrl, shadowOf(webView).getLastLoadedUrl());
        page = (WebViewActivity.JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private interface PageCall {
        void call() throws Exception;
    }

    /** Calls the bridge off the UI thread, as the page does. */
    private void fromPage(PageCall call) throws Exception {
        // join waits only until the bridge method returns, which is after it has posted its work
        // to the UI thread but before that work runs. Callers must still wait with
        // Backend.idleUntil.
        Thread thread = new Thread(() -> {
            try {
                call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
    }

    @Test
    public void loginLoadsTheReturnedUrl() throws Exception {
        fromPage(() -> page.otherLogin("{\"openid\":\"o-web\",\"unionid\":\"u\",\"nickName\":\"王五\",\"headImgUrl\":\"\","
                + "\"loginWay\":\"qq\",\"url\":\"" + webUrl + "\"}"));
        Backend.idleUntil(() -> shadowOf(webView).getLastLoadedUrl().contains("userid="));
        // The loaded URL must be exactly web_url followed by ?userid= and digits.
        assertTrue(shadowOf(webView).getLastLoadedUrl().matches(Pattern.quote(webUrl) + "\\?userid=\\d+"));
    }

    @Test
    public void loginWithAnEmptyOpenidShowsTheRefusal() throws Exception {
        fromPage(() -> page.otherLogin("{\"openid\":\"\",\"loginWay\":\"wx\",\"url\":\"" + webUrl + "\"}"));
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("openid 不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payShowsTheAnswerForTheOrder() throws Exception {
        fromPage(() -> page.wxPay("{\"trans_no\":\"T-web-7\"}"));
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("T-web-7"));
    }
}
