/*
 * Base class that gives subclasses one shared Retrofit instance, built on first use with the
 * base_url resource, Gson conversion and RxJava call adaptation.
 */
package com.obraren.ddw.network;

import com.obraren.ddw.R;
import com.obraren.ddw.application.WJXApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的基类
 */
public abstract class RetrofitUtils {

    private static Retrofit mRetrofit;

    protected static Retrofit getRetrofit() {
        // Built lazily because the base URL comes through WJXApplication.getInstance(), which is
        // set only after the application's onCreate. Later changes to base_url are not picked up.
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(WJXApplication.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
