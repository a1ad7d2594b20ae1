/*
 * Full-screen image viewer: a banner pager of image paths that opens at a given index, with no
 * title bar and a translucent status bar. launcherImageActivity stores the path list under the
 * class's simple name and the start index under BANNER_INDEX. onInitView reads both back, starts
 * the banner with a number indicator and no autoplay, and then moves to the requested page.
 * Tapping an image or the X back icon closes the screen.
 */
package com.selvovel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.selvovel.shop.BannerImageLoader;
import com.selvovel.shop.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class ImageActivity extends BaseActivity {

    private List<String> mImage;
    private Banner mBanner;

    /**
     * Intent extra key for the starting page. If it is missing, the viewer opens on page 0.
     */
    private static String BANNER_INDEX = "banner_index";

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        // The key is the class's simple name, which matches the key written in
        // launcherImageActivity.
        mImage = getIntent().getStringArrayListExtra(ImageActivity.class.getSimpleName());

        mBanner = findViewById(R.id.banner);

        mBanner.setImageLoader(new BannerImageLoader(true));
        mBanner.setImages(mImage);
        mBanner.setBannerStyle(Banner.NUM_INDICATOR);
        mBanner.isAutoPlay(false);

        int position = getIntent().getIntExtra(BANNER_INDEX, 0);
        mBanner.start();
        // For example, index 2 with three images opens on the third image.
        mBanner.setCurrentItem(position);

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Any tap on an image closes the viewer.
                finish();
            }
        });
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        MaterialMenuView back = findViewById(R.id.title_back);
        // The back icon is drawn as an X. It stands in for the hidden title bar's back button.
        back.setState(MaterialMenuDrawable.IconState.X);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
    }

    /**
     * 页面跳转
     */
    public static void launcherImageActivity(Context mContext, String image) {
        // A single path is wrapped in a one-element list and shown at index 0.
        List<String> paths = new ArrayList<>();
        paths.add(image);
        launcherImageActivity(mContext, paths, 0);
    }

    /**
     * 页面跳转
     */
    public static void launcherImageActivity(Context mContext, List<String> images,
                                             int index) {
        Intent intent = new Intent(mContext, ImageActivity.class);
        Bundle bundle = new Bundle();
        // This cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putStringArrayList(ImageActivity.class.getSimpleName(), (ArrayList<String>) images);
        bundle.putInt(BANNER_INDEX, index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
    }


    @Override
    public boolean isShowTitleBar() {
        // No title bar is shown, so the layout's own title_back view serves as the close control.
        return false;
    }
}
