/*
 * Sends MD5-signed form requests and multipart file uploads through one Retrofit service. A signed
 * call fills a key-sorted map. getMap joins the non-empty values into a key=value string, appends
 * the shared key, hashes the result into a sign field, and returns sign plus every original value.
 * setSubscribe runs the call off the main thread and delivers the result to the caller's Observer
 * on the Android main thread. Uploads skip signing.
 */
package com.obraren.ddw.network;

import android.util.Log;

import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.ImageUrlBean;
import com.obraren.ddw.bean.UserOtherLogin;
import com.obraren.ddw.utils.MD5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片加载页
 */
public class HttpRequestMD5Utils extends RetrofitUtils {

    /**
     * Built once, when the class initializes, from the Retrofit instance the parent class
     * supplies; every request in this class shares it.
     */
    protected static final NetService service = getRetrofit().create(NetService.class);

    /**
     * Appended as &key= to the sorted parameter string before hashing, so it affects the sign
     * without ever being posted as a field.
     */
    static final String MD5key = "YOUR_MD5_KEY";
    static final String bid = "1489555423569";

    //有网络时 设置缓存超时时间为0秒
    protected static final String CACHE_CONTROL_NETWORK = "max-age=0";
    /**
     * Header value that accepts a cached response up to CACHE_STALE_SEC seconds stale. Because
     * that field is a compile-time constant, reading it before its declaration still gives 86400,
     * which is one day.
     */
    protected static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + HttpRequestMD5Utils.CACHE_STALE_SEC;
    protected static final long CACHE_STALE_SEC = 60 * 60 * 24 * 1;

    /**
     * Returns the single instance. The holder class is initialized on the first call, and the JVM
     * makes that initialization thread-safe.
     */
    public static HttpRequestMD5Utils getInstance() {
        return HttpRequestMD5Utils.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpRequestMD5Utils INSTANCE = new HttpRequestMD5Utils();
    }

    /**
     * 获取加载图片列表
     *
     */
    public static void getImageList(
            String type,
            Observer<BaseBean<List<ImageUrlBean>>> subscriber//回调
    ) {
        Map<String, String> params = makeParamsMap();
        params.put("type", type);
        params.put("bid", bid);
        params.put("appType", "Android");
        params.put("timestamp", getDate());
        Map<String, String> fields = getMap(params);
        Observable observable = service.getImageList(fields);
        setSubscribe(observable, subscriber);
    }

    //获取时间戳
    public static String getDate() {
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state and
        // cannot be shared safely between threads. The output is 14 digits in the device time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 登录
     *
     */
    public static void getLogin(
            String openid,
            String unionid,
            String nickname,
            String headImgUrl,
            String loginWay,
            String url,
            Observer<BaseResponse<List<UserOtherLogin>>> subscriber//回调
    ) {
        // These keys sort for signing as headImgUrl, loginWay, nickName, openid, unionid, url.
        // With unionid empty, the signed text is
        // headImgUrl=h&loginWay=w&nickName=n&openid=o&url=u.
        Map<String, String> params = makeParamsMap();
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("nickName", nickname);
        params.put("headImgUrl", headImgUrl);
        params.put("loginWay", loginWay);
        params.put("url", url);
        Map<String, String> fields = getMap(params);
        Observable observable = service.getLogin(fields);
        setSubscribe(observable, subscriber);
    }

    /**
     * 上传文件
     *
     */
    public static void uploadUserIcon(
            String userId,
            String fileName,
            String filePath,
            Observer<BaseResponse> subscriber//回调
    ) {
        RequestBody descriptionbody = RequestBody.create(MediaType.parse("multipart/form-data"), fileName);
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        Observable<BaseResponse> observable = service.uploadFile(userId, descriptionbody, requestBody);
        setSubscribe(observable, subscriber);
    }

    /**
     * 上传文件
     *
     */
    public static void uploadUserIcon2(String filePath,
                                       Observer<BaseResponse<List<AppUploadFileBean>>> subscriber) {
        Map<String, RequestBody> params = new HashMap<>();
        File file = new File(filePath);
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
        params.put("file\"; filename=\"" + file.getName(), image);
        Observable observable = service.uploadFile2(params);
        setSubscribe(observable, subscriber);
    }

    /**
     * The sign covers only non-empty values, yet every entry in params is copied into the result,
     * so empty fields are posted unsigned. If hashing throws, the stack trace is printed and an
     * empty map is returned.
     */
    private static Map<String, String> getMap(Map<String, String> params) {
        Map<String, String> map = makeParamsMap();
        StringBuilder builder = createLinkString(params);
        //加秘钥，进行生成的sign也正确
        String signStr = builder.toString();
        try {
            // Example: the params type=1 and appType=Android give appType=Android&type=1, and the
            // hashed text is that string followed by &key= and MD5key.
            String md5String = MD5Util.getMD5String(signStr + "&key=" + MD5key);
            Log.i("info", "加密串：" + md5String);
            map.put("sign", md5String);
            // A params entry named sign would replace the computed sign here, because putAll runs
            // after the put.
            map.putAll(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 排序
     */
    public static Map<String, String> makeParamsMap() {
        // The comparator matches String.compareTo, so keys iterate by ascending character code,
        // with uppercase before lowercase. A repeated key keeps only its last value, and a null
        // key throws.
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });
        return map;
    }

    /**
     * 把参数根据ASCII（|......|）码从小到大的顺序
     */
    public static StringBuilder createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder prestr = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            // Empty and null values, and any sign or sign_type key in any letter case, are left
            // out of the signed string.
            if ("".equals(value) || value == null || key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            prestr.append(key).append("=").append(value).append("&");
        }
        // Removes the trailing &, so a=1&b=2& becomes a=1&b=2.
        prestr = prestr.deleteCharAt(prestr.length() - 1);
        Log.i("info", "排序参数:" + prestr);
        return prestr;
    }

    /**
     * Subscribing on a background scheduler keeps the network call off the main thread. observeOn
     * makes onNext, onError and onCompleted run on the Android main thread.
     */
    public static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private interface NetService {

        //加载页图片
        @FormUrlEncoded
        @POST("wjxBUS/app/AppLoadingPage.do")
        Observable<BaseBean<List<ImageUrlBean>>> getImageList(@FieldMap Map<String, String> map);

        //登录
        @FormUrlEncoded
        @POST("wjxBUS/user/UserOtherLogin.do")
        Observable<BaseResponse<List<UserOtherLogin>>> getLogin(@FieldMap Map<String, String> map);

        //上传文件
        @Multipart
        @POST("wjxBUS/AppUploadFile.do")
        Observable<BaseResponse> uploadFile(@Part("userid") String userid,
                                            @Part("fileName") RequestBody fileName,
                                            @Part("file\"; filename=\"image.png\"") RequestBody file);

        @Multipart
        @POST("wjxBUS/AppUploadFile.do")
        Observable<BaseResponse<List<AppUploadFileBean>>> uploadFile2(
                @PartMap() Map<String, RequestBody> params
        );
    }


}
