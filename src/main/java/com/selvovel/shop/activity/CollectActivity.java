/*
 * Lists the user's favourite shops page by page and opens a shop's detail screen when one is
 * tapped. mPageIndex drives paging. The first load and pull-down request page 1 and replace the
 * list, while pull-up requests the next page and appends it. A failed request steps the index
 * back. When the detail screen returns ReloadCode, the list is refreshed from the top.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.ListFavoritesReq;
import com.work.api.open.model.ListFavoritesResp;
import com.work.api.open.model.client.OpenShop;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CollectAdapter;
import com.selvovel.shop.utils.Constants;

import java.util.List;

public class CollectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * 1-based page number sent with every favourites request; onResult compares it with 1 to
     * choose between replacing and appending.
     */
    private int mPageIndex = 1;
    private CollectAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView mRecyclerView = getRecyclerView();
        mAdapter = new CollectAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        requestData();
    }

    private void requestData() {
        ListFavoritesReq req = new ListFavoritesReq();
        req.setPage_index(mPageIndex);
        XinShop.getSession().listFavorites(req, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mPageIndex = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Incremented before the request so the reply is appended; e.g. after pages 1 and 2, a
        // pull-up asks for page 3.
        mPageIndex++;
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenShop openShop = mAdapter.getItem(position);
        if (openShop != null) {
            startActivityForResult(new Intent(this, ShopDetailActivity.class)
                    .putExtra(ShopDetailActivity.class.getSimpleName(), openShop.getSeller_id()), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReloadCode from the shop detail screen means its data changed, so the list is reloaded
        // through a pull refresh.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing(0);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork result) throws Exception {
        super.onResult(request, result);
        // Set on every reply so that an empty first page shows the empty layout.
        setEmptyView(R.layout.empty_view);
        if (result.isSuccess()) {
            if (result instanceof ListFavoritesResp) {
                List<OpenShop> list = ((ListFavoritesResp) result).getData();
                if (mPageIndex == 1) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                }
                // An empty page turns off further loading, while any non-empty page keeps pull-up
                // enabled.
                setMore(list.size() != 0);
            }
        } else {
            ToastUtil.warning(this, result.getMessage());
            // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same
            // page again.
            mPageIndex--;
        }
    }
}
