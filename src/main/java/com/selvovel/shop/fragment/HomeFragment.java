/*
 * Builds the home screen: one ShopFragment page per title in the tab string array, plus a location
 * label showing the current area. It registers with the AMapManager singleton as a location
 * listener, starts it, and asks for permissions; a grant restarts it. A successful fix is written
 * into the stored user through the user DAO, the pages reload, and a city-info request is sent
 * with the coordinates. Its reply is handled in onResult, which saves the returned area as the
 * selected area. In updateData a selected area (id above zero) always wins over the located one,
 * and onResume calls updateData so every return to this screen refreshes both the label and the
 * pages.
 */
package com.selvovel.shop.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.controll.widget.dialog.BaseAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddAddressReq;
import com.work.api.open.model.LocationCityInfoResp;
import com.work.api.open.model.client.OpenCity;
import com.pelrono.db.model.User;
import com.pelrono.permission.PermissionsResultAction;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.CityActivity;
import com.selvovel.shop.activity.MessageActivity;
import com.selvovel.shop.activity.ScanQRCodeActivity;
import com.selvovel.shop.activity.SearchGoodsActivity;
import com.selvovel.shop.adapter.TabPagerAdapter;
import com.selvovel.shop.factory.AMapManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, AMapManager.OnAmapLocationChangeListener {

    /**
     * Checked once during setup; if any of these is missing, the whole set goes to the permission
     * checker, not just the missing ones.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE

    };
    /**
     * Only these two are checked when the location label is tapped, and lacking either one stops
     * the city picker from opening.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private TabLayout mTabLayout;
    private ViewPager mPager;
    private TextView mLocation;
    private List<BaseFragment> mShopFragments;
    /**
     * One-shot flag, so the GPS dialog appears at most once for each fragment instance.
     */
    private boolean isShowGps = true;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);
        mPager = findViewById(R.id.pager);
        mLocation = findViewById(R.id.location);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.scan).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        // The listener is registered before onStart so that the first fix reaches
        // onLocationChange.
        AMapManager.getInstance(mActivity).addOnAmapLocationChangeListener(this);
        mLocation.setOnClickListener(this);
        String[] stringArray = getResources().getStringArray(R.array.home_tab);
        mShopFragments = new ArrayList<>();
        for (int i = 0; i < stringArray.length; i++) {
            String title = stringArray[i];
            mTabLayout.addTab(mTabLayout.newTab());
            // Page numbers start at one: the third title gets "3". The search intent uses the same
            // numbering from the selected tab position.
            ShopFragment shopFragment = ShopFragment.newShopFragment(title, String.valueOf(i + 1), null);
            mShopFragments.add(shopFragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), mShopFragments);
        mPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab list from the adapter, so tab labels come from the
        // adapter's page titles.
        mTabLayout.setupWithViewPager(mPager);
        // 开启定位
        AMapManager.getInstance(mActivity).onStart();
        // Location is already started at this point; a later grant stops the manager, re-registers
        // and restarts it so it retries with the permission, while a denial stops it and shows the
        // error text.
        if (!hasPermission(PERMISSIONS)) {
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    AMapManager.getInstance(mActivity).onStop();
                    AMapManager.getInstance(mActivity).addOnAmapLocationChangeListener(HomeFragment.this);
                    AMapManager.getInstance(mActivity).onStart();
                }

                @Override
                public void onDenied(String permission) {
                    AMapManager.getInstance(mActivity).onStop();
                    mLocation.setText(R.string.text_location_error);
                }
            });
        }
    }

    /**
     * Picks one of three cases. If a selected area id is above zero, its name is shown and the
     * pages reload. Otherwise, an empty area code means no fix has arrived yet, so the label shows
     * the locating text and nothing reloads. Otherwise the located district is shown and the pages
     * reload. For example, with id 0 and area code "", only the locating text appears.
     */
    private void updateData() {
        User user = getUser();
        if (user.getSelectAreaId() > 0) {
            Log.e("SLog", "00000");
            mLocation.setText(user.getSelectAreaName());
            for (BaseFragment fragment : mShopFragments) {
                if (fragment instanceof ShopFragment) {
                    ShopFragment shopFragment = (ShopFragment) fragment;
                    // The page index is reset before requestData so each list reloads from its
                    // first page instead of appending.
                    shopFragment.mPageIndex = 1;
                    shopFragment.requestData();
                }
            }
        } else if (TextUtils.isEmpty(user.getAreaCode())) {
            Log.e("SLog", "111111");
            mLocation.setText(R.string.text_location_ing);
        } else {
            mLocation.setText(user.getArea());
            Log.e("SLog", "222222222");
            for (BaseFragment fragment : mShopFragments) {
                if (fragment instanceof ShopFragment) {
                    ShopFragment shopFragment = (ShopFragment) fragment;
                    shopFragment.mPageIndex = 1;
                    shopFragment.requestData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so changes made elsewhere, such as in the city picker or system
        // settings, show up when the user comes back.
        updateData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comment: // 消息
                startActivity(new Intent(mActivity, MessageActivity.class));
                break;
            case R.id.location: // 定位
                // Without location permission a tap only asks for it and returns; the city picker
                // opens on a later tap once permission has been granted.
                if (!hasPermission(LOCATION_PERMISSIONS)) {
                    onPermissionChecker(LOCATION_PERMISSIONS, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            AMapManager.getInstance(mActivity).onStop();
                            AMapManager.getInstance(mActivity).addOnAmapLocationChangeListener(HomeFragment.this);
                            AMapManager.getInstance(mActivity).onStart();
                        }

                        @Override
                        public void onDenied(String permission) {
                            AMapManager.getInstance(mActivity).onStop();
                            mLocation.setText(R.string.text_location_error);
                        }
                    });
                    return;
                }
                // onActivityResult only calls super, so the refresh after the picker relies on
                // onResume.
                startActivityForResult(new Intent(mActivity, CityActivity.class), 0);
                break;
            case R.id.scan: // 扫一扫
                startActivity(new Intent(mActivity, ScanQRCodeActivity.class));
                break;
            case R.id.search: // 搜索
                // The extra is keyed by the activity's simple class name; its value is the
                // selected tab position plus one, so the first tab sends 1.
                startActivity(new Intent(mActivity, SearchGoodsActivity.class).putExtra(SearchGoodsActivity.class
                        .getSimpleName(), mTabLayout.getSelectedTabPosition() + 1));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        // An error code of 0 is the success path; any other code goes to the fallback branch
        // below.
        if (location.getErrorCode() == 0) {
            Log.e("SLog", "444444");
            User user = getUser();
            String adCode = location.getAdCode();
            user.setCity(location.getCity());
            user.setCityCode(location.getCityCode());
            user.setArea(location.getDistrict());
            user.setAreaCode(adCode);
            user.setLat(location.getLatitude());
            user.setLng(location.getLongitude());
            // The fields are saved before updateData, which reads the user again through getUser
            // and now finds a non-empty area code.
            getUserDao().update(user);
            updateData();
            AddAddressReq req = new AddAddressReq();
            req.setLongitude(location.getLongitude());
            req.setLatitude(location.getLatitude());
            // This fragment is the callback, so the reply comes back to onResult below.
            XinShop.getSession().locationCityInfo(req, this);
        } else {
            Log.e("SLog", "55555555555");
            User user = getUser();
            // When the fix fails, a previously selected area is still shown instead of the error
            // text.
            if (user.getSelectAreaId() > 0) {
                mLocation.setText(user.getSelectAreaName());
            } else {
                mLocation.setText(R.string.text_location_error);
            }
            // Only code 12 opens the dialog; the flag is cleared first so later failures with the
            // same code do not show it again.
            if (location.getErrorCode() == 12 && isShowGps) {
                isShowGps = false;
                mActivity.showDialogResId(R.string.text_no_gps).btnNum(2).setOnClickDialog(new
                        BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        dismissDialog();
                    }
                }, new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        // The second button opens the system location-source settings; onResume
                        // refreshes the screen on return.
                        dismissDialog();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onLocationError(AMapLocation location) {

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Only the city-info reply is handled; saving its id and name makes updateData treat
            // it as the selected area from then on.
            if (response instanceof LocationCityInfoResp) {
                OpenCity data = ((LocationCityInfoResp) response).getData();
                User user = getUser();
                if (user != null) {
                    user.setSelectAreaId(data.getId());
                    user.setSelectAreaName(data.getName());
                    getUserDao().update(user);
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
