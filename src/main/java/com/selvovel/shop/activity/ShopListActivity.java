/*
 * Shows a paged list of sellers for the category, range and title taken from the starting intent,
 * filtered by the current user's area and location. mPageIndex is shared paging state: it resets
 * to 1 on resume, pull-to-refresh and each sort change, and it increases on load-more. onResult
 * replaces the adapter data for page 1 and appends for later pages. After each successful list it
 * switches between the empty view and the list. The two sort buttons choose between default order
 * and like count, and they restyle each other so only one looks selected.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.SellerListReq;
import com.work.api.open.model.SellerListResp;
import com.work.api.open.model.client.OpenShop;
import com.pelrono.db.model.User;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.ShopAdapter;
import com.selvovel.shop.view.MyLayoutManager;
import com.selvovel.shop.view.SwipyRefreshLayout;

import java.util.List;

/**
 * 商圈列表
 */
public class ShopListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,BaseQuickAdapter.OnItemClickListener, View.OnClickListener{

    private SwipyRefreshLayout swipyRefreshLayout;
    private RecyclerView recycler_view;
    private ShopAdapter mAdapter;
    /**
     * One-based page number, sent with every request; onResult checks it to choose between
     * replacing and appending.
     */
    private int mPageIndex=1;
    /**
     * Falls back to 0 when the intent carries no category extra.
     */
    private int category_id;
    private String range;
    private TextView dianzan,juli;
    private int orderby=0;//0  不做排序 1 排序
    private LinearLayout lin_empty;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        lin_empty=findViewById(R.id.lin_empty);
        swipyRefreshLayout=findViewById(R.id.swiperefreshlayout);
        recycler_view=findViewById(R.id.recycler_view);
        dianzan=findViewById(R.id.dianzan);
        juli=findViewById(R.id.juli);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra("name"));
        category_id= getIntent().getIntExtra(ShopListActivity.class.getSimpleName(),0);
        range=getIntent().getStringExtra("range");
        swipyRefreshLayout.setOnRefreshListener(this);
        mAdapter = new ShopAdapter(null, this);
        mAdapter.setOnItemClickListener(this);
        recycler_view.setLayoutManager(new MyLayoutManager(mContext));
        recycler_view.setAdapter(mAdapter);
        recycler_view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).colorResId(R.color.background_color).sizeResId(R.dimen.dp_1).build());
        juli.setOnClickListener(this);
        dianzan.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so returning to the screen replaces the list.
        mPageIndex=1;
        requestData();
    }

    void requestData() {
        SellerListReq listReq = new SellerListReq();
        listReq.setRange(range);
        if(mContext != null) {
            User user = getCurrentUser();
            // A selected area id above zero is sent as text, for example 35 becomes "35";
            // otherwise the user's area code is sent.
            if (user.getSelectAreaId() > 0) {
                listReq.setArea(String.valueOf(user.getSelectAreaId()));
            } else {
                listReq.setArea(user.getAreaCode());
            }
            listReq.setLatitude(user.getLat());
            listReq.setLongitude(user.getLng());
            listReq.setPage_index(mPageIndex);
            listReq.setCategory_id(category_id);
            // With orderby 1 the list is requested by like_num; with 0 no order field is set and
            // the server's default applies.
            if (orderby == 1){
                listReq.setOrderby("like_num");
            }
            // The user id is sent only for a nonzero id.
            if(user.getUser_id() != 0){
                listReq.setUser_id(String.valueOf(user.getUser_id()));
            }
            XinShop.getSession().sellerList(listReq, this);
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onRefresh(int direction) {
        // The refresh indicator is cleared at once, not when the response arrives.
        swipyRefreshLayout.setRefreshing(false);
        mPageIndex=1;
        requestData();
    }

    @Override
    public void onLoad(int direction) {
        swipyRefreshLayout.setRefreshing(false);
        // Moves to the next page; the swipe direction is not used.
        mPageIndex++;
        requestData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenShop openShop =mAdapter.getItem(position);
        if(openShop != null){
            // Opens the tapped seller's shop detail, keyed by its seller id.
            startActivity(new Intent(mContext, ShopDetailActivity.class)
                    .putExtra(ShopDetailActivity.class.getSimpleName(), openShop.getSeller_id()));
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof SellerListResp) {
                List<OpenShop> list= ((SellerListResp) response).getData();
                // A null list leaves the adapter unchanged, but the empty view is still updated
                // from the existing data.
                if(list != null) {
                    if (mPageIndex == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        // Later pages are appended; for example, 20 rows plus a page of 10 gives
                        // 30.
                        mAdapter.addData(list);
                    }
                }
                if (mAdapter.getData().size() > 0) {
                    lin_empty.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    lin_empty.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            }
        } else {
            // Undoes the increment from onLoad, so the next load asks for the same page again.
            mPageIndex--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dianzan:
                // The pressed button takes the selected style and the other goes grey. The page
                // resets to 1, so the sorted result replaces the list.
                dianzan.setBackgroundResource(R.drawable.btn_lv_lv_5_bg);
                dianzan.setTextColor(getResources().getColor(R.color.white));
                juli.setBackgroundResource(R.drawable.btn_hui_hui_5_bg);
                juli.setTextColor(getResources().getColor(R.color.color_666666));
                mPageIndex=1;
                orderby=1;
                showProgressLoading();
                requestData();
                break;
            case R.id.juli:
                juli.setBackgroundResource(R.drawable.btn_lv_lv_5_bg);
                juli.setTextColor(getResources().getColor(R.color.white));
                dianzan.setBackgroundResource(R.drawable.btn_hui_hui_5_bg);
                dianzan.setTextColor(getResources().getColor(R.color.color_666666));
                mPageIndex=1;
                orderby=0;
                showProgressLoading();
                requestData();
                break;
            default:
                break;
        }
    }
}
