/*
 * Holds an image URL and a return URL in public fields that also have plain getters and setters.
 */
package com.obraren.ddw.bean;

public class AppUploadFileBean {
    public String imgUrl;
    public String returnUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
