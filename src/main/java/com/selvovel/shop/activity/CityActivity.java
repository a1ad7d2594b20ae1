/*
 * Shows a searchable, letter-indexed city list and records which city the user picks, either from
 * the list or from the device's current location. Each change to the search box sends a city list
 * request filtered by its trimmed text. The reply is a map from index letter to cities; it is
 * flattened into one adapter list while mLetterMap remembers where each letter's group starts, so
 * the side bar can scroll there. Location updates arrive through AMapManager and are kept in
 * mAMapLocation, and tapping the location label turns that fix into a server lookup of its city. A
 * chosen city is either handed back to the caller or saved on the current user, depending on the
 * launch extra.
 */
package com.selvovel.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddAddressReq;
import com.work.api.open.model.CityListReq;
import com.work.api.open.model.CityListResp;
import com.work.api.open.model.LocationCityInfoResp;
import com.work.api.open.model.client.OpenCity;
import com.work.util.ToastUtil;
import com.pelrono.db.model.User;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CityAdapter;
import com.selvovel.shop.factory.AMapManager;
import com.selvovel.shop.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 城市列表
 */
public class CityActivity extends BaseActivity implements AMapManager.OnAmapLocationChangeListener, OnQuickSideBarTouchListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, TextWatcher {

    private CityAdapter mAdapter;
    private EditText mSearch;
    private TextView mLocationCity;
    private RecyclerView mRecyclerView;
    private QuickSideBarView mQuickSideBarView;
    private QuickSideBarTipsView mQuickSideBarTipsView;
    /**
     * Latest location reported by AMapManager. It stays null until the first success or error
     * callback, which lets onClick tell "still locating" apart from a finished attempt. After an
     * error it holds the failed fix, whose non-zero error code makes onClick restart locating.
     */
    private AMapLocation mAMapLocation;
    /**
     * Read from the boolean extra keyed by this class's simple name. True means the picked city is
     * returned to the caller instead of being saved on the user.
     */
    private boolean isSelectArea;

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearch = findViewById(R.id.search);
        mQuickSideBarView = findViewById(R.id.side_bar);
        mQuickSideBarTipsView = findViewById(R.id.side_bar_tips);
        ImageView close = findViewById(R.id.title_back);
        close.setImageResource(R.mipmap.ic_close);

        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new CityAdapter(null);
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        TextView current = findViewById(R.id.select_location);
        User user = getCurrentUser();
        // A city chosen earlier (id above zero) takes precedence over the user's own area; if
        // neither is set, the label keeps its layout text.
        if (user.getSelectAreaId() > 0) {
            current.setText(getString(R.string.text_city_c, user.getSelectAreaName()));
        } else if (!TextUtils.isEmpty(user.getAreaCode())) {
            current.setText(getString(R.string.text_city_c, user.getArea()));
        }
        mLocationCity = findViewById(R.id.location_city);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearch.addTextChangedListener(this);
        mLocationCity.setOnClickListener(this);
        isSelectArea = getIntent().getBooleanExtra(CityActivity.class.getSimpleName(), false);
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);
        // Locating and the first list request start together; with the search box still empty, the
        // request carries an empty city name.
        startLocation();
        requestData();
    }

    private void startLocation() {
        mLocationCity.setText(R.string.text_location_ing);
        // Stopping before registering and starting again makes each call a fresh locating attempt,
        // which is how onClick retries after a failed fix.
        AMapManager.getInstance(this).onStop();
        AMapManager.getInstance(this).addOnAmapLocationChangeListener(this);
        AMapManager.getInstance(this).onStart();
    }

    /**
     * Maps each index letter to the adapter position of its group's first city. It is rebuilt
     * together with mLetters on every list reply and read by onLetterChanged.
     */
    private final HashMap<String, Integer> mLetterMap = new HashMap<>();
    /**
     * Letters in the order their groups were appended, given to the side bar so its entries line
     * up with the list sections.
     */
    private final List<String> mLetters = new ArrayList<>();

    private void requestData() {
        CityListReq req = new CityListReq();
        req.setCity_name(mSearch.getText().toString().trim());
        XinShop.getSession().cityList(req, this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit sends a new request with the current text, so the list shows whichever reply
        // is handled last.
        requestData();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork result) throws Exception {
        super.onResult(request, result);
        if (result.isSuccess()) {
            if (result instanceof CityListResp) {
                List<OpenCity> mList = new ArrayList<>();
                // Both indexes are cleared before rebuilding so that letters from an earlier
                // search cannot point at positions in the new list.
                mLetterMap.clear();
                mLetters.clear();
                try {
                    Map<String, List<OpenCity>> map = ((CityListResp) result).getData();
                    if (map != null && map.size() > 0) {
                        Set<String> sets = map.keySet();
                        // Groups are appended in the map's key iteration order; e.g. A with 3
                        // cities, then B with 2, gives A→0 and B→3 in a 5-item list.
                        for (String key : sets){
                            List<OpenCity> list = map.get(key);
                            if (list != null) {
                                //字母对应该组第一个城市在列表中的位置
                                int position = mList.size();
                                mList.addAll(list);
                                if (!mLetterMap.containsKey(key)) {
                                    mLetterMap.put(key, position);
                                    mLetters.add(key);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Runs even when the map was null or empty, so an empty reply clears both the list
                // and the side bar letters.
                mAdapter.setNewData(mList);
                mQuickSideBarView.setLetters(mLetters);
            } else if (result instanceof LocationCityInfoResp) {
                // Reply to the lookup sent from onClick: the city found for the current
                // coordinates is saved exactly like a pick from the list.
                OpenCity openArea = ((LocationCityInfoResp) result).getData();
                User user = getCurrentUser();
                if (user != null) {
                    user.setSelectAreaId(openArea.getId());
                    user.setSelectAreaName(openArea.getName());
                    getUserDao().update(user);
                    // ReloadCode tells the calling screen that the selected area changed.
                    setResult(Constants.ReloadCode);
                    finish();
                }
            }
        } else {
            ToastUtil.warning(this, result.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AMapManager so location callbacks stop reaching this activity once it
        // is destroyed.
        AMapManager.getInstance(this).removeOnAmapLocationChangeListener(this);
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        mQuickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (mLetterMap.containsKey(letter)) {
            Integer itemPosition = mLetterMap.get(letter);
            if (itemPosition != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Offset 0 puts the group's first city at the very top of the list instead of
                    // merely bringing it into view.
                    layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                }
            }
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tip bubble is visible only while a finger is on the side bar.
        mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the location label is registered with this listener. Null means no location
        // callback has arrived yet, so the user is told that locating is still in progress.
        if (mAMapLocation != null) {
            if (mAMapLocation.getErrorCode() == 0) {
                AddAddressReq req = new AddAddressReq();
                req.setLongitude(mAMapLocation.getLongitude());
                req.setLatitude(mAMapLocation.getLatitude());
                showProgressLoading(false, false);
                // Progress is shown before the lookup; its LocationCityInfoResp reply is handled
                // in onResult.
                XinShop.getSession().locationCityInfo(req, this);
            } else {
                startLocation();
            }
        } else {
            ToastUtil.info(this, R.string.toast_location_ing);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenCity openArea = mAdapter.getItem(position);
        if (openArea != null) {
            // In selection mode the OpenCity itself goes back as a RESULT_OK extra under this
            // class's simple name, and the user record is left untouched.
            if (isSelectArea) {
                Intent intent = new Intent();
                intent.putExtra(CityActivity.class.getSimpleName(), openArea);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                User user = getCurrentUser();
                if (user != null) {
                    user.setSelectAreaId(openArea.getId());
                    user.setSelectAreaName(openArea.getName());
                    getUserDao().update(user);
                    setResult(Constants.ReloadCode);
                    finish();
                }
            }
        }
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        // Only successful fixes are stored and shown, using the district name; failures arrive
        // through onLocationError instead.
        if (location.getErrorCode() == 0) {
            mAMapLocation = location;
            mLocationCity.setText(location.getDistrict());
        }
    }

    @Override
    public void onLocationError(AMapLocation location) {
        mLocationCity.setText(R.string.text_location_error);
        // The failed fix is kept so that a tap on the label can see its error code and start
        // locating again.
        mAMapLocation = location;
        ToastUtil.error(this, R.string.toast_location_error);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
