package com.obraren.ddw.main.view;

import com.obraren.ddw.baseMVP.BaseView;
import com.obraren.ddw.bean.BaseResponse;
import com.obraren.ddw.bean.UserOtherLogin;

import java.util.List;

/**
 * 登录V层
 */
public interface LoginView extends BaseView<BaseResponse<List<UserOtherLogin>>> {


}
