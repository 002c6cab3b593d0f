package com.obraren.ddw.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obraren.ddw.Backend;
import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.ImageUrlBean;
import com.obraren.ddw.bean.ResponseWXPay;
import com.obraren.ddw.bean.ShareBean;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.bean.WXPay;
import com.obraren.ddw.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import rx.Observer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Makes the request with an Observer, as the app does, and waits for what it gets. */
    @SuppressWarnings("unchecked")
    static <T> T await(Consumer<Observer<T>> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }

            @Override
            public void onNext(T t) {
                result.set(t);
            }
        });
        Backend.idleUntil(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    @Test
    public void imageListOfGuide() throws Exception {
        BaseBean<List<ImageUrlBean>> response = await(o -> HttpRequestMD5Utils.getImageList("1", o));
        assertEquals(0, response.getState());
        assertEquals(3, response.getList().size());
        assertTrue(response.getList().get(2).getImgUrl().endsWith("/guide_3.png"));
    }

    @Test
    public void loginRegistersByOpenidAndRefusesAnEmptyOne() throws Exception {
        BaseResponse<List<UserOtherLogin>> first = await(o -> HttpRequestMD5Utils.getLogin(
                "open-a", "union-a", "张三", "http://img/a.png", "wx", "http://site/page?x=1", o));
        assertEquals(0, first.getState());
        String returUrl = first.getData().get(0).getReturUrl();
        assertTrue(returUrl, returUrl.matches("http://site/page\\?x=1&userid=\\d+"));
        BaseResponse<List<UserOtherLogin>> again = await(o -> HttpRequestMD5Utils.getLogin(
                "open-a", "", "", "", "qq", "http://site/page?x=1", o));
        assertEquals(returUrl, again.getData().get(0).getReturUrl());

        BaseResponse<List<UserOtherLogin>> refused = await(o -> HttpRequestMD5Utils.getLogin(
                "", "union-b", "李四", "", "wx", "http://site/", o));
        assertEquals(1, refused.getState());
        assertTrue(refused.getMessage().contains("openid"));
    }

    private static File uploaded(String imgUrl) {
        return new File("stubs/backend/www/upload", imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
    }

    @Test
    public void uploadsSaveTheFileAtTheBackend() throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 0, 4, 5});

        BaseResponse<List<AppUploadFileBean>> response = await(o -> HttpRequestMD5Utils.uploadUserIcon2(file.getPath(), o));
        assertEquals(0, response.getState());
        String imgUrl = response.getData().get(0).getImgUrl();
        assertTrue(imgUrl.endsWith(file.getName()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(uploaded(imgUrl).toPath()));

        BaseResponse raw = await(o -> HttpRequestMD5Utils.uploadUserIcon("7", "avatar.jpg", file.getPath(), o));
        assertEquals(0, raw.getState());
        imgUrl = (String) ((Map) ((List) raw.getData()).get(0)).get("imgUrl");
        assertTrue(imgUrl.endsWith("image.png"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(uploaded(imgUrl).toPath()));
    }

    @Test
    public void wxPayIsSetForTheOrder() throws Exception {
        BaseResponse<List<WXPay>> response = await(o -> HttpRequestRSAUtils.getWXPay("T-42", o));
        assertEquals(0, response.getState());
        WXPay pay = response.getData().get(0);
        assertEquals("wxT-42", pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertTrue(pay.return_url.endsWith("trans_no=T-42"));
        Map<String, String> signed = HttpRequestMD5Utils.makeParamsMap();
        signed.put("appId", pay.appId);
        signed.put("partnerId", pay.partnerId);
        signed.put("prepayId", pay.prepayId);
        signed.put("packageValue", pay.packageValue);
        signed.put("nonceStr", pay.nonceStr);
        signed.put("timeStamp", pay.timeStamp);
        assertEquals(MD5Util.getMD5String(HttpRequestMD5Utils.createLinkString(signed) + "&key=" + HttpRequestMD5Utils.MD5key), pay.sign);
    }

    @Test
    public void weChatPayLongerThanOneRsaBlockCreatesTheOrder() throws Exception {
        String productid = "product-with-a-long-name-" + new String(new char[120]).replace('\0', 'x');
        BaseResponse<List<WXPay>> response = await(o -> HttpRequestRSAUtils.getWeChatPay(productid, "12.5", "r3", "wx", "u9", o));
        assertEquals(0, response.getState());
        assertTrue(response.getMessage(), response.getMessage().contains(productid) && response.getMessage().contains("12.5"));
        assertEquals("Sign=WXPay", response.getData().get(0).packageValue);

        BaseResponse<List<WXPay>> refused = await(o -> HttpRequestRSAUtils.getWeChatPay("p1", "-3", "r3", "wx", "u9", o));
        assertEquals(1, refused.getState());
    }

    @Test
    public void sharesAreCounted() throws Exception {
        String shareId = "s" + System.nanoTime();
        RequestTest.<BaseResponse>await(o -> HttpRequestRSAUtils.getClientShare(shareId, "u1", o));
        BaseResponse client = await(o -> HttpRequestRSAUtils.getClientShare(shareId, "u2", o));
        assertTrue(client.getMessage(), client.getMessage().contains("共 2 次"));

        BaseResponse product = await(o -> HttpRequestRSAUtils.getProductShare(shareId, "u1", "p" + shareId, o));
        assertTrue(product.getMessage(), product.getMessage().contains("共 1 次"));
        BaseResponse noProduct = await(o -> HttpRequestRSAUtils.getProductShare(shareId, "u1", "", o));
        assertEquals(1, noProduct.getState());
    }

    @Test
    public void linkStringLeavesOutEmptyValuesAndSignKeys() {
        Map<String, String> params = HttpRequestMD5Utils.makeParamsMap();
        params.put("b", "2");
        params.put("a", "1");
        params.put("empty", "");
        params.put("sign", "x");
        params.put("SIGN_TYPE", "MD5");
        assertEquals("a=1&b=2", HttpRequestMD5Utils.createLinkString(params).toString());
    }

    @Test
    public void wxPayParseKeepsItemsBeforeAMalformedOneAndEmptyWithoutData() {
        ResponseWXPay response = ResponseWXPay.parse(
                "jsonp({\"state\":0,\"message\":\"ok\",\"data\":[{\"appId\":\"a1\"},5,{\"appId\":\"a3\"}]});");
        assertEquals("ok", response.getMessage());
        assertEquals(1, response.listWx.size());
        assertEquals("a1", response.listWx.get(0).appId);
        assertEquals("", response.listWx.get(0).sign);

        response = ResponseWXPay.parse("{\"state\":2,\"message\":\"no\"}");
        assertEquals(2, response.getState());
        assertTrue(response.listWx.isEmpty());
    }

    @Test
    public void shareParseTakesIndexThenClientThenProductIds() throws Exception {
        ShareBean bean = ShareBean.parse(new JSONObject("{\"index\":\"1\",\"clientShareID\":\"c\",\"productID\":\"p\"}"));
        assertEquals("1", bean.index);
        assertNull(bean.clientShareID);
        assertNull(bean.productID);

        bean = ShareBean.parse(new JSONObject("{\"index\":null,\"clientShareID\":\"c\",\"productID\":\"p\"}"));
        assertEquals("c", bean.clientShareID);
        assertNull(bean.productID);

        bean = ShareBean.parse(new JSONObject("{\"productShareID\":\"ps\",\"productID\":\"p\"}"));
        assertNull(bean.index);
        assertEquals("ps", bean.productShareID);
        assertEquals("p", bean.productID);
    }
}
