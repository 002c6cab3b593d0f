/*
 * Sends form requests whose whole parameter set is encrypted into one field. Each method fills a
 * key-sorted map. getMap joins it into key=value pairs, URL-encodes the string, encrypts it with
 * RSAUtils' public key, Base64-encodes the bytes, and posts only a data field. Endpoints cover the
 * WeChat payment signature, client and product share logging, and a direct WeChat purchase, with
 * results delivered on the Android main thread.
 */
package com.obraren.ddw.network;

import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.WXPay;
import com.obraren.ddw.utils.Base64Utils;
import com.obraren.ddw.utils.RSAUtils;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信支付,
 * 客户和商品分享
 */
public class HttpRequestRSAUtils extends RetrofitUtils {

    /**
     * Created once, at class initialization, from the parent's Retrofit instance and shared by all
     * four endpoints.
     */
    protected static final NetService service = getRetrofit().create(NetService.class);

    static final String MD5key = "YOUR_MD5_KEY";

    //有网络时 设置缓存超时时间为0秒
    protected static final String CACHE_CONTROL_NETWORK = "max-age=0";
    protected static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + HttpRequestRSAUtils.CACHE_STALE_SEC;
    protected static final long CACHE_STALE_SEC = 60 * 60 * 24 * 1;

    public static HttpRequestRSAUtils getInstance() {
        return HttpRequestRSAUtils.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpRequestRSAUtils INSTANCE = new HttpRequestRSAUtils();
    }

    /**
     * 微信签名
     *
     */
    public static void getWXPay(
            String trans_no,
            Observer<BaseResponse<List<WXPay>>> subscriber//回调
    ) {
        // Example: trans_no T1 becomes trans_no=T1, which is URL-encoded to trans_no%3DT1 before
        // encryption.
        Map<String, String> params = makeParamsMap();
        params.put("trans_no", trans_no);
        Map<String, String> fields = getMap(params);
        Observable observable = service.getWXPay(fields);
        setSubscribe(observable, subscriber);
    }

    /**
     * 客户分享
     *
     */
    public static void getClientShare(
            String shareId,
            String userId,
            Observer<BaseResponse> subscriber//回调
    ) {
        Map<String, String> params = makeParamsMap();
        // type is always appShare. For share s and user u, the sorted plaintext is
        // shareID=s&type=appShare&userID=u.
        params.put("type", "appShare");
        params.put("shareID", shareId);
        params.put("userID", userId);
        Map<String, String> fields = getMap(params);
        Observable observable = service.getClientShare(fields);
        setSubscribe(observable, subscriber);
    }

    /**
     * 商品分享
     *
     */
    public static void getProductShare(
            String shareId,
            String userId,
            String productId,
            Observer<BaseResponse> subscriber//回调
    ) {
        Map<String, String> params = makeParamsMap();
        params.put("type", "appShare");
        params.put("shareID", shareId);
        params.put("userID", userId);
        params.put("productID", productId);
        Map<String, String> fields = getMap(params);
        Observable observable = service.getProductShare(fields);
        setSubscribe(observable, subscriber);
    }

    /**
     * 微信支付（立即购买）
     *
     */
    public static void getWeChatPay(
            String productid,
            String money,
            String rateid,
            String payway,
            String uid,
            Observer<BaseResponse<List<WXPay>>> subscriber//回调
    ) {
        // The sorted order is money, payway, productid, rateid, uid, because payway comes before
        // productid at the second letter.
        Map<String, String> params = makeParamsMap();
        params.put("productid", productid);
        params.put("money", money);
        params.put("rateid", rateid);
        params.put("payway", payway);
        params.put("uid", uid);
        Map<String, String> fields = getMap(params);
        Observable observable = service.getWeChatPay(fields);
        setSubscribe(observable, subscriber);
    }

    /**
     * Unlike the MD5 helper, no value is dropped and no sign is added. Nulls become empty strings,
     * and only the encrypted data field is posted. If encoding or encryption throws, the stack
     * trace is printed and an empty map is returned.
     */
    private static Map<String, String> getMap(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(key + "=" + value + "&");
        }
        StringBuilder result = builder.deleteCharAt(builder.length() - 1);
        try {
            // The whole string is URL-encoded, so its own = and & become %3D and %26. The encoded
            // text is ASCII, so getBytes gives the same bytes under any default charset.
            byte[] bytes = RSAUtils.encryptByPublicKey(URLEncoder.encode(result.toString(), "UTF-8").getBytes());
            String encode = Base64Utils.encode(bytes);
            System.out.println("加密串：" + encode);
            map.put("data", encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 排序
     */
    public static Map<String, String> makeParamsMap() {
        // Keys are ordered by String.compareTo, so iteration order, and therefore the plaintext,
        // is fixed. A repeated key keeps its last value.
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        return map;
    }

    /**
     * Runs the call off the main thread and delivers onNext, onError and onCompleted on the
     * Android main thread.
     */
    public static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Every endpoint takes the single-field map from getMap. The payment and purchase calls return
     * a WXPay list, and the share calls return an untyped BaseResponse.
     */
    private interface NetService {

        //微信签名
        @FormUrlEncoded
        @POST("wtxPay/UnifiedorderAPP")
        Observable<BaseResponse<List<WXPay>>> getWXPay(@FieldMap Map<String, String> map);

        //客户分享
        @FormUrlEncoded
        @POST("wjxBUS/shop/ClientPromotionLog.do")
        Observable<BaseResponse> getClientShare(@FieldMap Map<String, String> map);

        //商品分享
        @FormUrlEncoded
        @POST("wjxBUS/shop/ProductPromtionLog.do")
        Observable<BaseResponse> getProductShare(@FieldMap Map<String, String> map);

        //微信支付（立即购买）
        @FormUrlEncoded
        @POST("wjxBUS/AddConsignment.do")
        Observable<BaseResponse<List<WXPay>>> getWeChatPay(@FieldMap Map<String, String> map);

    }


}
