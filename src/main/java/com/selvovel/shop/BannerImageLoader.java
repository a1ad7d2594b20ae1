/*
 * Loads banner images with Glide, with a scale type fixed per loader: center-crop to fill by
 * default, or fit-center to show the whole image.
 */
package com.selvovel.shop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图加载：默认铺满裁剪，fitCenter 为 true 时完整显示（看大图）
 */
public class BannerImageLoader extends ImageLoader {
    private final boolean mFitCenter;

    public BannerImageLoader() {
        this(false);
    }

    public BannerImageLoader(boolean fitCenter) {
        mFitCenter = fitCenter;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Set before loading, since Glide picks its default transformation from the ImageView's
        // scale type.
        imageView.setScaleType(mFitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(path).into(imageView);
    }
}
