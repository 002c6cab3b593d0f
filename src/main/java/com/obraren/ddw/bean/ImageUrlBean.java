/*
 * Holds a single image URL that is readable here but never set.
 */
package com.obraren.ddw.bean;

public class ImageUrlBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
