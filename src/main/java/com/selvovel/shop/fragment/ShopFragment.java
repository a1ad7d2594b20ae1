/*
 * Shows one fragment's paged list of sellers, with a swipeable grid of categories above it, set up
 * by the title, type and keyword arguments from newShopFragment. onCreateView inflates the layout,
 * initView wires the views, and initValue sends the seller-list request and the category request.
 * Both answers come back through onResult, which tells them apart by response type. mPageIndex is
 * shared state: refresh resets it to 1, load-more raises it, and onResult uses it to choose
 * between replacing and appending the list. Each category piece becomes one GridView page in
 * mViewPager, with a matching indicator in con_lin.
 */
package com.selvovel.shop.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.CategoryListResp;
import com.work.api.open.model.SellerListReq;
import com.work.api.open.model.SellerListResp;
import com.work.api.open.model.client.OpenCategory;
import com.work.api.open.model.client.OpenShop;
import com.pelrono.db.model.User;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.ShopDetailActivity;
import com.selvovel.shop.adapter.MyGridViewAdapter;
import com.selvovel.shop.adapter.MyPagerAdapter;
import com.selvovel.shop.adapter.ShopAdapter;
import com.selvovel.shop.utils.Util;
import com.selvovel.shop.view.MyLayoutManager;
import com.selvovel.shop.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements  BaseQuickAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String KEYWORD = "keyword";
    /**
     * Page 1 is the first page; onResult replaces the adapter data only when this is 1 and appends
     * for any other value.
     */
    public int mPageIndex=1;

    private ShopAdapter mAdapter;
    private View view;
    private LinearLayout lin_empty;
    private LinearLayout con_lin;
    /**
     * Holds one inflated grid page per category piece. While it is empty, refresh and load-more
     * also retry the category request.
     */
    private List<View> mList;
    /**
     * Indicator views kept in the same order as the pages in mList, so index i highlights page i.
     */
    private List<View> lin_list;
    protected LayoutInflater mInflater;
    private ViewPager mViewPager;
    /**
     * Cached by initValue; requestData and the category grids read TYPE and KEYWORD from it.
     */
    private Bundle bundle;
    private RecyclerView recycler_view;
    private SwipyRefreshLayout swipyRefreshLayout;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be assigned before initView, because every findViewById there looks inside this
        // view.
        view=inflater.inflate(R.layout.fragment_shop,container,false);
        initView();
        initValue();
        return view;
    }

    public void initView(){
        mInflater = LayoutInflater.from(mActivity);
        lin_empty=view.findViewById(R.id.lin_empty);
        con_lin=view.findViewById(R.id.con_lin);
        swipyRefreshLayout=view.findViewById(R.id.swiperefreshlayout);
        recycler_view=view.findViewById(R.id.recycler_view);
        mViewPager = view.findViewById(R.id.viewpager);
        mList = new ArrayList<>();
        lin_list = new ArrayList<>();
        swipyRefreshLayout.setOnRefreshListener(this);

        // Starts with no data; onResult fills it from SellerListResp.
        mAdapter = new ShopAdapter(null,mActivity);
        mAdapter.setOnItemClickListener(this);
        recycler_view.setLayoutManager(new MyLayoutManager(getActivity()));
        recycler_view.setAdapter(mAdapter);
        recycler_view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .colorResId(R.color.background_color)
                .sizeResId(R.dimen.dp_1)
                .build());
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void getTitleArray(){
        XinShop.getSession().sellerCategoryList(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void initValue(){
        // Stored before requestData runs, since that request reads its range and keyword from this
        // bundle.
        bundle = getArguments();
        requestData();
        getTitleArray();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onRefresh(int direction) {
        // The spinner is stopped at once, without waiting for the response.
        swipyRefreshLayout.setRefreshing(false);
        mPageIndex=1;
        requestData();
        // An empty page list means no category grid has been built yet, so the categories are
        // fetched again.
        if(mList.size()==0){
            getTitleArray();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onLoad(int direction) {
        swipyRefreshLayout.setRefreshing(false);
        // After page 1 has loaded, a pull-up sets 2, and onResult then appends that page instead
        // of replacing.
        mPageIndex++;
        requestData();
        if(mList.size()==0){
            getTitleArray();
        }
    }

    void requestData() {
        SellerListReq req = new SellerListReq();
        if (bundle != null) {
            req.setRange(bundle.getString(TYPE));
        }
        // Returns before any request is sent while the fragment has no host activity.
        if (mActivity == null) {
            return;
        }

        User user = getUser();
        // A selected area id above zero takes priority; otherwise the user's own area code is
        // sent.
        if (user.getSelectAreaId() > 0) {
            req.setArea(String.valueOf(user.getSelectAreaId()));
        } else {
            req.setArea(user.getAreaCode());
        }
        req.setLatitude(user.getLat());
        req.setLongitude(user.getLng());
        req.setPage_index(mPageIndex);
        String keyword = bundle.getString(KEYWORD);
        // A user id of 0 is treated as no user and is left out of the request.
        if (user.getUser_id()!=0){
            req.setUser_id(String.valueOf(user.getUser_id()));
        }
        // The seller-name filter is sent only for a non-empty keyword.
        if (!TextUtils.isEmpty(keyword)) {
            req.setSeller_name(keyword);
        }
        XinShop.getSession().sellerList(req, this);
    }


    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    /**
     * Packs the three values into the arguments bundle, which initValue, requestData and getTitle
     * read back later.
     */
    public static ShopFragment newShopFragment(String title, String type, String keyword) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(TYPE, type);
        bundle.putString(KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        // Falls back to the base title when there are no arguments or the stored title is empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(TITLE);
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return super.getTitle();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions that yield no item are ignored.
        OpenShop openShop = mAdapter.getItem(position);
        if (openShop != null) {
            Intent intent = new Intent(mActivity, ShopDetailActivity.class);
            // The extra is keyed by ShopDetailActivity's simple class name and carries the seller
            // id.
            intent.putExtra(ShopDetailActivity.class.getSimpleName(), openShop.getSeller_id());
            startActivity(intent);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // The base handler runs first; failed responses get no further handling here.
        super.onResult(request, response);
        if(response.isSuccess()){
            if(response instanceof  SellerListResp){
                List<OpenShop> list=((SellerListResp) response).getData();
                if(list!=null){
                    // A null list leaves the current rows as they are, but the empty-state check
                    // below still runs.
                    if (mPageIndex==1){
                        mAdapter.setNewData(list);
                    }else {
                        mAdapter.addData(list);
                    }
                }
                // Empty state depends on the total rows held, not the size of this page, so an
                // empty later page keeps the list visible.
                if(mAdapter.getData().size()>0){
                    lin_empty.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                }else {
                    lin_empty.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            }else if(response instanceof CategoryListResp){
                List<OpenCategory> list=((CategoryListResp) response).getData();
                // An empty category list leaves the earlier pages in place. A non-empty one clears
                // every page, indicator and indicator view first, so a refetch does not stack
                // duplicates.
                if(list.size()>0){
                    mList.clear();
                    lin_list.clear();
                    con_lin.removeAllViews();
                    // Each piece returned by Util.splitToPieces with size 8 becomes one grid page
                    // below.
                    List<List<OpenCategory>> pieces= Util.splitToPieces(list,8);

                    for (int j=0;j<pieces.size();j++){
                        View lay = getLayoutInflater().inflate(R.layout.gridvie_main, null);
                        GridView gridView=lay.findViewById(R.id.gridview);
                        // Each grid gets the TYPE argument, or "1" when the fragment has no
                        // arguments.
                        if (bundle!=null){
                            gridView.setAdapter(new MyGridViewAdapter(mActivity, pieces.get(j),bundle.getString(TYPE)));
                        }else {
                            gridView.setAdapter(new MyGridViewAdapter(mActivity, pieces.get(j),"1"));
                        }
                        mList.add(lay);
                    }
                    mViewPager.setAdapter(new MyPagerAdapter(mList));
                    // One indicator per page; the first starts highlighted, matching the first
                    // page shown after the new adapter is set.
                    for (int i = 0; i < mList.size(); i++) {
                        TextView indicator = (TextView) mInflater.inflate(R.layout.biaoqian_item, con_lin, false);
                        if (i == 0) {
                            indicator.setBackgroundResource(R.drawable.btn_lv_lv_5_bg);
                        } else {
                            indicator.setBackgroundResource(R.drawable.btn_lv_bai_5_bg);
                        }
                        con_lin.addView(indicator);
                        lin_list.add(indicator);
                    }
                    // With fewer than two pages there is nothing to swipe, so the indicator row is
                    // hidden.
                    if (mList.size()<2){
                        con_lin.setVisibility(View.GONE);
                    }else {
                        con_lin.setVisibility(View.VISIBLE);
                    }
                    // Setting the listener again on each rebuild replaces the previous one rather
                    // than adding a second.
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // Highlights only the indicator whose index equals the selected page;
                            // all others get the plain background.
                            for (int i = 0; i < lin_list.size(); i++) {
                                if (position == i) {
                                    lin_list.get(i).setBackgroundResource(R.drawable.btn_lv_lv_5_bg);
                                } else {
                                    lin_list.get(i).setBackgroundResource(R.drawable.btn_lv_bai_5_bg);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                        @Override
                        public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

                        }
                    });
                }

            }
        }
    }
}
