/*
 * Two-pane goods browser: a category list beside a paged pull-to-refresh goods list, both filtered
 * by the type argument and the user's selected area. onInitValue calls requestData, which asks for
 * categories. When they arrive, onResult stores them and at once calls requestGoods for the
 * selected category. Pull-down and a category tap reset mPageIndex to 1, pull-up raises it, and
 * onResult replaces rows on page 1 and appends otherwise. One onItemClick serves both adapters and
 * tells them apart by reference.
 */
package com.selvovel.shop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.pelrono.db.model.User;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.EcBuyGoodsInfoActivity;
import com.selvovel.shop.adapter.CateAdapter;
import com.selvovel.shop.adapter.SpellAdapter;

import java.util.List;

public class SpellChildrenFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private static final String TITLE = "title";
    private static final String TYPE = "type";

    /**
     * Shared by requestGoods, which sends it, and onResult, which checks it to replace or append.
     */
    private int mPageIndex = 1;
    private SpellAdapter mAdapter;
    private CateAdapter mCateAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView cateView = findViewById(R.id.cate_view);
        mCateAdapter = new CateAdapter(null);
        cateView.setLayoutManager(new LinearLayoutManager(mActivity));
        cateView.setAdapter(mCateAdapter);
        mCateAdapter.setOnItemClickListener(this);

        LinearLayout viewContainer = findViewById(R.id.view_container);
        // The base class builds the refresh list, and it is added into the container; the list and
        // refresh view fetched below come from it.
        View contentView = createRefreshRecyclerView();
        viewContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new SpellAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .colorResId(R.color.background_color)
                .build());
        // The refresh view and both footer parts are painted white.
        PullToRefreshBase pullToRefreshBase = getPullToRefreshBase();
        pullToRefreshBase.setBackgroundColor(Color.WHITE);
        View footerView = pullToRefreshBase.getFooterLoadingLayout().findViewById(R.id.footer_view_layout);
        footerView.setBackgroundColor(Color.WHITE);
        View footerText = pullToRefreshBase.getFooterLoadingLayout().findViewById(R.id.pull_to_load_footer_hint);
        footerText.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setEmptyView(R.layout.empty_view);
        TextView textView = getEmptyView().findViewById(R.id.empty_text);
        // The empty view is set before the first request, so an empty result already shows this
        // text.
        textView.setText(R.string.text_empty_spell);

        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mPageIndex = 1;
        requestGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        mPageIndex++;
        requestGoods();
    }

    public void requestData() {
        if (mActivity == null) {
            return;
        }
        // Starting at page 1 makes the goods request that follows the category reply replace any
        // old rows.
        mPageIndex = 1;
        SellerInfoReq req = new SellerInfoReq();
        Bundle bundle = getArguments();
        if (bundle != null) {
            req.setRange(bundle.getString(TYPE));
        }

        User user = getUser();
        // The area id is sent only when a selected area name is present.
        if (!TextUtils.isEmpty(user.getSelectAreaName())) {
            req.setArea(user.getSelectAreaId());
        }
        XinShop.getSession().ecbuyGoodsCateList(req, this);
    }

    void requestGoods() {
        // With no categories loaded, the pull is ended at once and no goods request is sent.
        if (mCateAdapter.getItemCount() == 0) {
            onPullComplete();
            return;
        }
        SellerInfoReq req = new SellerInfoReq();
        req.setPage_index(mPageIndex);
        // Uses the selected category; if no item is found there, the request goes out without a
        // cate_id.
        OpenCate openCate = mCateAdapter.getItem(mCateAdapter.getSelectPosition());
        if (openCate != null) {
            req.setCate_id(openCate.getCate_id());
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            req.setRange(bundle.getString(TYPE));
        }

        User user = getUser();
        if (!TextUtils.isEmpty(user.getSelectAreaName())) {
            req.setArea(user.getSelectAreaId());
        }
        XinShop.getSession().ecbuyGoodsList(req, this);
    }


    /**
     * Package-private factory storing title and type as arguments.
     */
    static SpellChildrenFragment newSpellFragment(String title, String type) {
        SpellChildrenFragment fragment = new SpellChildrenFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unlike ShopFragment, a bundle without TITLE returns null here rather than the base
            // title.
            return bundle.getString(TITLE);
        }
        return super.getTitle();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The category adapter is matched by reference; any other adapter is treated as the goods
        // list.
        if (adapter == mCateAdapter) {
            mCateAdapter.setSelectPosition(position);
            // The whole list is redrawn so the row style can follow the new selection.
            mCateAdapter.notifyDataSetChanged();
            mPageIndex = 1;
            // The new category starts again at page 1, with a progress indicator shown while
            // requestGoods loads it.
            showProgressLoading(false, "", 0, false);
            requestGoods();
        } else {
            OpenGoods openGoods = mAdapter.getItem(position);
            if (openGoods != null) {
                Intent intent = new Intent(mActivity, EcBuyGoodsInfoActivity.class);
                intent.putExtra(EcBuyGoodsInfoActivity.class.getSimpleName(), openGoods.getEcbuy_goods_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof CateListResp) {
                mCateAdapter.setNewData(((CateListResp) response).getData());
                // The category reply chains straight into loading goods for the selected category.
                requestGoods();
            } else if (response instanceof GoodsListResp) {
                List<OpenGoods> list = ((GoodsListResp) response).getData();
                if (list != null) {
                    if (mPageIndex == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // setMore is told whether this page had rows: a page of 0 items passes false.
                    setMore(list.size() != 0);
                }
            }
        } else {
            // Any failed response shows its server message as a warning toast.
            ToastUtil.warning(mActivity, response.getMessage());
        }

    }
}
