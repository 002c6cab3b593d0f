/*
 * Binds the generic BaseView callbacks to upload responses that carry AppUploadFileBean lists.
 */
package com.obraren.ddw.main.view;

import com.obraren.ddw.baseMVP.BaseView;
import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseResponse;

import java.util.List;

public interface UpLoadFileView extends BaseView<BaseResponse<List<AppUploadFileBean>>> {
}
