/*
 * Loads the welcome image list through the shared HttpRequestMD5Utils client and hands the
 * response or the error to the IGuideView given at construction, calling hideProgress before
 * either result.
 */
package com.obraren.ddw.load.vp_guide;

import android.util.Log;

import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.ImageUrlBean;
import com.obraren.ddw.network.HttpRequestMD5Utils;

import java.util.List;

import rx.Observer;

public class IGuidePresenter
{
    IGuideView guideView;

    public IGuidePresenter(IGuideView guideView) {
        this.guideView = guideView;
    }

    public void getImageList(String type){
        if (guideView!=null)
            guideView.showProgress();

        HttpRequestMD5Utils.getInstance().getImageList(type, new Observer<BaseBean<List<ImageUrlBean>>>() {
            // Completion does nothing; the progress indicator is hidden in onNext or onError
            // instead.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                guideView.hideProgress();
                e.printStackTrace();
                // The view receives the same Throwable after its progress indicator has been
                // hidden.
                guideView.loadDataError(e);
                Log.i("info","连接失败：：："+e.getLocalizedMessage()+"--"+e.getMessage());
            }

            @Override
            public void onNext(BaseBean<List<ImageUrlBean>> response) {
                guideView.hideProgress();
                guideView.loadDataSuccess(response);
                Log.i("info","连接成功：：："+response.getMessage());
            }
        });

    }
}
