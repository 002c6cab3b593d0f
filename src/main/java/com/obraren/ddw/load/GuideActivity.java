/*
 * Guide screen. onCreate asks the presenter for image data, and the view callbacks pick the
 * source: remote URLs when state is 0 and the list is non-empty, otherwise three local drawables.
 * Either path calls setView, which finds the views and builds the pages, pager adapter and page
 * listener, then initDots, which adds one indicator dot per page. The last page reveals a button
 * that opens WebViewActivity and finishes. App Indexing starts in onStart and ends in onStop, and
 * two back presses within 2 seconds leave the app.
 */
package com.obraren.ddw.load;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;
import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.ImageUrlBean;
import com.obraren.ddw.load.vp_guide.IGuidePresenter;
import com.obraren.ddw.load.vp_guide.IGuideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Function： 引导界面
 */

public class GuideActivity extends AppCompatActivity implements IGuideView {


    /**
     * Local drawable ids, assigned only on the fallback paths; they stay null while remote images
     * are used.
     */
    private int[] images;
    /**
     * One ImageView per page. The same instance is handed to ViewPagerAdapter, and its size drives
     * the dot loop and the last-page check.
     */
    private List<ImageView> list;
    /**
     * 底部小点图片
     */
    private ImageView[] dotViews;
    /**
     * Looked up in setView, so it is null until a presenter callback arrives.
     */
    private ViewPager viewPager;
    /**
     * 图片适配器
     */
    private ViewPagerAdapter adapter;
    private TextView login;
    private ImageLoader loader;
    /**
     * App Indexing API 客户端
     */
    private GoogleApiClient client;

    IGuidePresenter presenter;

    /**
     * Static, so it is shared by all instances and survives activity recreation; a Timer resets it
     * 2000 ms after the first back press.
     */
    private static Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        list = new ArrayList<>();
        loader = ImageLoader.getInstance();
        // Created before getData, which uses it. The App Indexing client is only built here and is
        // connected in onStart.
        presenter = new IGuidePresenter(this);
        getData();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 获取引导图片
     *
     */
    public void getData() {
        // No pages exist until loadDataSuccess or loadDataError runs, because only those callbacks
        // call setView.
        presenter.getImageList("1");

    }

    /**
     * 填充图片
     */
    private void createView() {
        // A non-empty listData selects remote mode with one page per entry, otherwise one page per
        // local drawable. Images are not set here but in instantiateItem. For example, three URLs
        // give three empty ImageViews.
        if (listData.size() > 0) {

            for (int i = 0; i < listData.size(); i++) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(img);
            }

        } else {
            for (int i = 0; i < images.length; i++) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(img);
            }

        }
        adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置图片滑动时的状态
                for (int i = 0; i < dotViews.length; i++) {
                    // Only the dot whose index equals the new position is selected.
                    if (position == i) {
                        dotViews[i].setSelected(true);
                    } else {
                        dotViews[i].setSelected(false);
                    }
                }

                //判断是否是最后一页，若是则显示按钮
                if (position == list.size() - 1) {
                    login.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.push_bottom_in);
                    login.startAnimation(anim);
                } else {
                    login.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 点击事件
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GuideActivity.this, WebViewActivity.class);
            startActivity(intent);

            // Finishing after the start means back from the web page does not return to the guide.
            GuideActivity.this.finish();
        }
    };

    /**
     * 显示view
     */
    private void setView() {

        // createView reads listData or images, so each callback sets them before calling this
        // method. setContentView has already run in onCreate, so the lookups can succeed.
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        login = (TextView) findViewById(R.id.login);

        login.setOnClickListener(onClickListener);

        //初始换页面
        createView();
    }

    /**
     * Remote image entries. Being non-empty selects remote mode in createView, initDots and
     * instantiateItem. The field initializer runs before onCreate, so the list exists when the
     * callbacks arrive.
     */
    List<ImageUrlBean> listData = new ArrayList<>();

    /**
     * No progress UI on this screen, so both hooks are empty.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * 加载数据成功
     *
     * @param userData
     */
    @Override
    public void loadDataSuccess(BaseBean<List<ImageUrlBean>> userData) {
        // Only state 0 with a non-null, non-empty list uses remote images. Any other state, or an
        // empty or null list, falls back to the three local drawables.
        if (userData.getState() == 0) {
            if (userData.getList() != null && userData.getList().size() > 0) {
                listData.addAll(userData.getList());
                setView();
                //初始化点
                initDots();
            } else {
                //默认加载本地图片
                images = new int[]{R.mipmap.wtx_guide_1, R.mipmap.wtx_guide_2, R.mipmap.wtx_guide_3};
                setView();
                //初始化点
                initDots();
            }
        } else {
            //默认加载本地图片
            images = new int[]{R.mipmap.wtx_guide_1, R.mipmap.wtx_guide_2, R.mipmap.wtx_guide_3};

            setView();
            //初始化点
            initDots();

        }

    }

    /**
     * 加载数据失败
     *
     * @param throwable
     */
    @Override
    public void loadDataError(Throwable throwable) {
        //默认加载本地图片
        images = new int[]{R.mipmap.wtx_guide_1, R.mipmap.wtx_guide_2, R.mipmap.wtx_guide_3};

        // The error path uses the same local fallback, so the guide still shows three pages.
        setView();
        //初始化点
        initDots();

    }

    /**
     * App Indexing API 的页面动作
     */
    public Action getIndexApiAction() {
        // Builds a fresh Thing and Action on each call; start and end each receive a newly built
        // action describing this page.
        Thing object = new Thing.Builder()
                .setName("Guide Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // connect comes before start, and onStop mirrors it with end before disconnect.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 初始化点
     */
    private void initDots() {
        //得到放置点的LinearLayout
        LinearLayout line = (LinearLayout) findViewById(R.id.dot_Layout);
        //建立布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        // LayoutParams sizes are in pixels: 15×15 dots with 10 px left and right margins.
        params.setMargins(10, 0, 10, 0);
        //定义底部小点
        if (listData != null && listData.size() > 0) {
            // The array length follows the same source choice as createView. The loop then fills
            // one dot per page, with only the first selected.
            dotViews = new ImageView[listData.size()];
        } else {
            dotViews = new ImageView[images.length];
        }

        for (int i = 0; i < list.size(); i++) {
            ImageView dotView = new ImageView(this);
            dotView.setLayoutParams(params);

            // dotselector supplies the look; setSelected switches between its selected and
            // unselected states.
            dotView.setImageResource(R.drawable.dotselector);
            if (i == 0) {
                dotView.setSelected(true);
            } else
                dotView.setSelected(false);
            dotViews[i] = dotView;
            line.addView(dotView);
        }
    }

    /**
     * 填充图片适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * The activity's page list itself, so its size and views match what the activity built.
         */
        private List<ImageView> list;

        public ViewPagerAdapter(List<ImageView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but kept in the list, so instantiateItem can
            // add the same ImageView again and reload its image.
            container.removeView(list.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result reports positions as unchanged, so existing pages are not rebuilt
            // on a data change.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(list.get(position));
            final ImageView img = list.get(position);

            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setAdjustViewBounds(true);
            // Remote mode loads the URL at the same position and sets the bitmap on completion.
            // Local mode sets the drawable as the background, which fills the view's bounds.
            if (listData != null && listData.size() > 0) {
                loader.displayImage(listData.get(position).getImgUrl(), img, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        Log.i("info", "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        Log.i("info", "onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        Log.i("info", "onLoadingComplete");
                        img.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        Log.i("info", "onLoadingCancelled");

                    }
                });
            } else {
                img.setBackgroundResource(images[position]);
            }
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison matches a
            // page to its view.
            return view == object;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back triggers exitBy2Click. The method returns false for every key without calling
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets isExit, shows a toast and schedules a reset after 2000 ms on a new
     * Timer. A second press before the reset opens the home screen and then ends the process with
     * System.exit(0). Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms each just show the
     * toast.
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread.
                    isExit = false;
                }
            }, 2000);
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

            System.exit(0);
        }
    }


    /**
     * Scales the bitmap to the screen width and keeps its aspect ratio: height =
     * round(bitmapHeight × screenWidth / bitmapWidth). A 720×1280 bitmap on a 1080 px wide screen
     * becomes 1080×1920. A null bitmap leaves the view unchanged.
     */
    public void scaleImage(ImageView im, Bitmap bMap) {
        Point size = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        if (bMap != null) {
            int height = Math.round(bMap.getHeight() * size.x * 1.0f / bMap.getWidth());

            im.setImageBitmap(Bitmap.createScaledBitmap(bMap, size.x, height, false));
        }
    }
}
