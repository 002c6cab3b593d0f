/*
 * Uploads one image file for an UpLoadFileView. It shows progress and passes the path to
 * MainModel, with this presenter as the callback, so BasePresenterImpl handles the upload result.
 */
package com.obraren.ddw.main.presenter;

import com.obraren.ddw.baseMVP.BasePresenterImpl;
import com.obraren.ddw.bean.AppUploadFileBean;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.main.model.MainModel;
import com.obraren.ddw.main.view.UpLoadFileView;

import java.util.List;

public class UpLoadFilePersenter extends BasePresenterImpl<UpLoadFileView,BaseResponse<List<AppUploadFileBean>>> {

    UpLoadFileView upLoadFileView;
    MainModel mainModel;

    public UpLoadFilePersenter(UpLoadFileView upLoadFileView) {
        super(upLoadFileView);
        this.upLoadFileView=upLoadFileView;
        mainModel=new MainModel();
    }

    public void getUploadFile(String filePath){
        if (upLoadFileView!=null) {
            upLoadFileView.showProgress();
        }
        // The path must name a readable file, because the multipart body reads the file when the
        // request is written.
        mainModel.getUploadFile(filePath,this);
    }
}
