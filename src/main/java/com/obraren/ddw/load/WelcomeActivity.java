/*
 * Shows a splash image and then, after one second, opens either the guide screen or the web view
 * screen. onCreate starts an update check and asks IGuidePresenter for the image list. The image
 * callbacks set the picture, and the update callbacks (noUpdate, cancelUpdate and a cancelled
 * download result) each schedule delayedLaunched. Because both paths schedule it, the launch task
 * can be posted more than once. The version stored in LocalBaseData decides which screen opens.
 */
package com.obraren.ddw.load;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obraren.ddw.R;
import com.obraren.ddw.WebViewActivity;
import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.ImageUrlBean;
import com.obraren.ddw.load.vp_guide.IGuidePresenter;
import com.obraren.ddw.load.vp_guide.IGuideView;
import com.obraren.ddw.network.LocalBaseData;
import com.obraren.ddw.utils.AppInfoUtils;
import com.obraren.ddw.utils.UpdateManager;

import java.util.List;

/**
 * 第一进入的欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity  implements IGuideView ,UpdateManager.UpdateManagerResponse {


    ImageView imageView;
    IGuidePresenter presenter;//图片地址的加载
    private ImageLoader loader;
    /**
     * Kept in a field because the delayed launch asks it whether an update is still running before
     * it leaves this screen.
     */
    private UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

        // 数据缓存
		loader = ImageLoader.getInstance();

        presenter=new IGuidePresenter(this);

		// 自动更新
		updateManager = new UpdateManager(this);
		updateManager.checkUpdate(WelcomeActivity.this, false);

                 // Looked up before getData, so the view is ready to take a picture whenever the
                 // presenter calls back.
                 imageView= (ImageView) findViewById(R.id.image);

        getData();
            }

    /**
     * Every call asks the presenter for the image list with the type "2".
     */
    public void getData() {
        presenter.getImageList("2");

    }

    /**
     * Posts the launch on the decor view with a 1000 ms delay, so the splash stays up for at least
     * one second after each call.
     */
    public void delayedLaunched()
    {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits for the answer to the update dialog, and opens the next screen only once.
                if (isFinishing() || updateManager.isUpdating()) {
                    return;
                }
                String version= AppInfoUtils.getVersion(WelcomeActivity.this);
                // Versions are compared part by part as numbers, so 1.10 is newer than 1.9.
                if (AppInfoUtils.compareVersion(LocalBaseData.getInstance(WelcomeActivity.this).getVersion(), version)<0)
                {
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    WelcomeActivity.this.startActivity(intent);

                    // Storing the installed version makes the guide a one-time step for each newer
                    // version: with 1.9 stored and 1.10 installed, the guide opens and 1.10 is
                    // saved, so the next start goes straight to the web view.
                    LocalBaseData.getInstance(WelcomeActivity.this).setVersion(version);
                }else{
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    WelcomeActivity.this.startActivity(intent);
                }
                // Finishing takes the splash off the back stack and makes any later launch task
                // return early.
                WelcomeActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Left empty so Back does nothing while the splash is up; only the launch task can close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void noUpdate() {
        delayedLaunched();

    }

    @Override
    public void cancelUpdate() {
        delayedLaunched();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled download is handled like cancelUpdate().
        if (requestCode == UpdateManager.REQUEST_DOWNLOAD && resultCode == RESULT_CANCELED) {
            cancelUpdate();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }


    @Override
    public void loadDataSuccess(BaseBean<List<ImageUrlBean>> response) {
        // Only state 0 tries the remote image; any other state, or an empty URL, falls back to the
        // bundled welcome image.
        if(response.getState()==0)
        {
            if(!TextUtils.isEmpty(response.getImgUrl())){
                loader.displayImage(response.getImgUrl(), imageView,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.i("info","onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.i("info","onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.i("info","onLoadingComplete");
                        scaleImage(imageView,loadedImage);
                        delayedLaunched();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i("info","onLoadingCancelled");
                    }
                });
            }else {
                imageView.setImageResource(R.mipmap.welcom_image);
                delayedLaunched();
            }
        }else {
            imageView.setImageResource(R.mipmap.welcom_image);
            delayedLaunched();
        }
    }

    @Override
    public void loadDataError(Throwable e) {
        imageView.setImageResource(R.mipmap.welcom_image);
        delayedLaunched();
    }

    public void scaleImage(ImageView imageView,Bitmap bmp) {

        //获得屏幕尺寸，按屏幕宽度等比缩放图片
        Point size = new Point();
        WelcomeActivity.this.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        if (bmp != null) {
            // The height keeps the aspect ratio at full screen width: a 720 x 1280 bitmap on a
            // 1080-wide screen gives 1080 * 1280 / 720 = 1920. The 1.0f makes the division float
            // before rounding.
            int height = Math.round(size.x * bmp.getHeight() * 1.0f / bmp.getWidth());
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, size.x, height, false));
        }
    }
}
