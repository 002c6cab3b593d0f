/*
 * Binds the generic BaseView contract to the image-list response that IGuidePresenter delivers.
 */
package com.obraren.ddw.load.vp_guide;

import com.obraren.ddw.baseMVP.BaseView;
import com.obraren.ddw.bean.BaseBean;
import com.obraren.ddw.bean.ImageUrlBean;

import java.util.List;

public interface IGuideView extends BaseView<BaseBean<List<ImageUrlBean>>> {
}
