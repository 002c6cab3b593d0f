/*
 * Application object that keeps a static reference to itself, set in onCreate, and owns the
 * activity list. It also sets up the image loader with default configuration before any activity
 * runs.
 */
package com.obraren.ddw.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class WJXApplication extends Application {

    private static WJXApplication instance;

    /**
     * 已启动的界面
     */
    public ActivityStack mActivityStack = new ActivityStack();

    /**
     * Returns null until onCreate has run, and RetrofitUtils reads base_url through it.
     */
    public static WJXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 图片加载，欢迎页和引导页使用
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
