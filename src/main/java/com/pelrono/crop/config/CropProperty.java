/*
 * Holds the crop shape string, which stays null until setCropShape is called.
 */
package com.pelrono.crop.config;

/**
 * 图片裁剪参数
 */
public class CropProperty {
    private String mCropShape;

    /**
     * @param cropShape "oval" 圆形，其它为方形
     */
    public void setCropShape(String cropShape) {
        this.mCropShape = cropShape;
    }

    public String getCropShape() {
        return mCropShape;
    }
}
