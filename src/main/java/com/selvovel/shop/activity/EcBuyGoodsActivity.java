/*
 * Shows a seller's group-buy goods in a paged, pull-to-refresh list with one tab per category.
 * onInitValue reads the seller id from the intent and requests the category list, and onResult
 * turns each returned category into a tab whose tag is that category. Selecting a tab or pulling
 * down clears the list and reloads page 1, while pulling up asks for the next page. Each goods
 * request sends the seller, the page and the selected tab's category; onResult replaces or appends
 * rows depending on mPageIndex.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.CateListResp;
import com.work.api.open.model.GoodsListResp;
import com.work.api.open.model.SellerInfoReq;
import com.work.api.open.model.client.OpenCate;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.EcBuyGoodsAdapter;

import java.util.List;

/**
 * 拼团商品
 */
public class EcBuyGoodsActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener, TabLayout.OnTabSelectedListener {
    private TabLayout mTabLayout;
    private EcBuyGoodsAdapter mAdapter;
    /**
     * Seller id taken from the launching intent, or -1 when the extra is absent; it is sent
     * unchanged with every request.
     */
    private int mSellerId;
    /**
     * 1-based page number shared by all goods requests; onResult reads it to choose between
     * replacing and appending rows.
     */
    private int mPageIndex = 1;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabLayout = findViewById(R.id.tab_layout);

        LinearLayout linearLayout = findViewById(R.id.container);
        linearLayout.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new EcBuyGoodsAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The listener is registered before categories arrive, so when the first tab is added and
        // selected automatically, onTabSelected fires and loads its first page.
        mTabLayout.addOnTabSelectedListener(this);
        // The extra key is this class's simple name.
        mSellerId = getIntent().getIntExtra(EcBuyGoodsActivity.class.getSimpleName(), -1);
        requestCateList();
    }

    private void requestCateList() {
        SellerInfoReq sellerInfoReq = new SellerInfoReq();
        sellerInfoReq.setSeller_id(mSellerId);
        XinShop.getSession()
                .ecbuyGoodsCateList(sellerInfoReq, this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenGoods openGoods = mAdapter.getItem(position);
        if (openGoods != null) {
            // The goods id is passed under the detail activity's simple name, which is the key
            // that activity reads.
            startActivity(new Intent(this, EcBuyGoodsInfoActivity.class)
                    .putExtra(EcBuyGoodsInfoActivity.class.getSimpleName(), openGoods.getEcbuy_goods_id()));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clearing and resetting to 1 makes onResult treat the coming goods response as a fresh
        // first page.
        mAdapter.clear();
        mPageIndex = 1;
        requestGoods();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        super.onPullDownToRefresh(refreshBase);
        // Same reset as a tab change, so a refresh reloads page 1 of the current category.
        mAdapter.clear();
        mPageIndex = 1;
        requestGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshBase) {
        super.onPullUpToRefresh(refreshBase);
        mPageIndex++;
        requestGoods();
    }

    private void requestGoods() {
        SellerInfoReq sellerInfoReq = new SellerInfoReq();
        sellerInfoReq.setSeller_id(mSellerId);
        sellerInfoReq.setPage_index(mPageIndex);
        // The tag holds the category set in onResult; with no tab or no tag, the request goes out
        // without a category id.
        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (tab != null) {
            OpenCate cate = (OpenCate) tab.getTag();
            if (cate != null) {
                sellerInfoReq.setCate_id(cate.getCate_id());
            }
        }
        XinShop.getSession()
                .ecbuyGoodsList(sellerInfoReq, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof CateListResp) {
                List<OpenCate> cateList = ((CateListResp) response).getData();
                for (OpenCate openCate : cateList) {
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setText(openCate.getName());
                    tab.setTag(openCate);
                    mTabLayout.addTab(tab);
                }
                // Three or fewer tabs are fixed side by side; with five categories, for example,
                // the layout keeps its existing mode.
                if (mTabLayout.getTabCount() <= 3) {
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            } else if (response instanceof GoodsListResp) {
                List<OpenGoods> goodsList = ((GoodsListResp) response).getData();
                if (goodsList != null) {
                    // Page 1 replaces all rows, and later pages are appended below the existing
                    // ones.
                    if (mPageIndex == 1) {
                        mAdapter.setNewData(goodsList);
                    } else {
                        mAdapter.addData(goodsList);
                    }
                    // An empty page switches off load-more, and any non-empty page keeps it on.
                    setMore(goodsList.size() == 0 ? false : true);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
            if (response instanceof GoodsListResp) {
                // This undoes the pull-up increment so that a retry asks for the same page: if
                // page 3 fails, the index returns to 2, and the next pull-up requests 3 again.
                mPageIndex--;
            }
        }
    }
}
