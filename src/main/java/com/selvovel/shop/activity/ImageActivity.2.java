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

public class ImageActivity extends BaseActivity {

    private List<String> mImage;
    private Banner mBanner;
    private static String BANNER_INDEX="banner_index";

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mImage=getIntent().getStringArrayListExtra(ImageActivity.class.getSimpleName());
        mBanner=(Banner)findViewById(R.id.banner);
        mBanner.setImageLoader(new BannerImageLoader(true));
        mBanner.setImages(mImage);
        mBanner.setBannerStyle(2);
        mBanner.isAutoPlay(false);
        int banner_index=getIntent().getIntExtra(BANNER_INDEX,0);
        mBanner.start();
        mBanner.setCurrentItem(banner_index);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                finish();
            }
        });
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        MaterialMenuView mMaterialMenu=(MaterialMenuView)findViewById(R.id.title_back);
        mMaterialMenu.setState(MaterialMenuDrawable.IconState.X);
        mMaterialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
    }

    public static void launcherImageActivity(Context activity ,String image){
        List<String> list=new ArrayList<>();
        list.add(image);
        launcherImageActivity(activity,list,0);
    }

    public static void launcherImageActivity(Context activity , List<String> image,int index){
        Intent intent=new Intent(activity ,ImageActivity.class);
        Bundle bundle=new Bundle();
        bundle.putStringArrayList(ImageActivity.class.getSimpleName(),(ArrayList<String>)image);
        bundle.putInt(BANNER_INDEX,index);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }
}
