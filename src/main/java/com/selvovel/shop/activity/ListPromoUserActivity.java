/*
 * Shows the user's promoted shops as OpenShop items from listPromoUser, as a paged list. Pull-down
 * reloads from page 1 and pull-up loads the next page. Tapping an item opens ShopDetailActivity
 * for its seller id. Long-pressing an item asks for confirmation and then calls delPromoUser.
 * onResult handles both kinds of response: a list response sets or appends a page, while a
 * successful delete, recognised because the request is a SellerInfoReq, starts a full refresh. A
 * ReloadCode result from the detail screen also starts a full refresh.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.ListFavoritesReq;
import com.work.api.open.model.ListFavoritesResp;
import com.work.api.open.model.SellerInfoReq;
import com.work.api.open.model.client.OpenShop;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CollectAdapter;
import com.selvovel.shop.utils.Constants;

import java.util.List;

/**
 * 我的推广用户
 */
public class ListPromoUserActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    private CollectAdapter mAdapter;
    /**
     * Page to request next. A value of 1 makes onResult replace the adapter's contents, and higher
     * values make it append.
     */
    private int mPageIndex = 1;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new CollectAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        setTitleName(R.string.label_my_promo_user);
        showProgressLoading();
        requestData();
    }

    private void requestData() {
        ListFavoritesReq req = new ListFavoritesReq();
        req.setPage_index(mPageIndex);
        XinShop.getSession().listPromoUser(req, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Resetting to 1 makes the response replace the list instead of being appended to it.
        mPageIndex = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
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
        // getItem can return null for a position outside the data, so the click is ignored in that
        // case.
        if (openShop != null) {
            Intent intent = new Intent(this, ShopDetailActivity.class);
            // The seller id is passed under ShopDetailActivity's simple name as the extra key.
            intent.putExtra(ShopDetailActivity.class.getSimpleName(), openShop.getSeller_id());
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.ReloadCode) {
            // The detail screen reported a change, so the list is refreshed.
            doPullRefreshing(0L);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // The empty view is set again on every result, whether the request succeeded or failed.
        setEmptyView(R.layout.empty_view);
        if (response.isSuccess()) {

            if (response instanceof ListFavoritesResp) {
                List<OpenShop> items = ((ListFavoritesResp) response).getData();
                // For example, after a pull-down the index is 1 and setNewData replaces the list;
                // after a pull-up to 2, addData appends to it.
                if (mPageIndex == 1) {
                    mAdapter.setNewData(items);
                } else {
                    mAdapter.addData(items);
                }
                // A page with no items switches off further pull-up loading.
                setMore(items.size() == 0 ? false : true);
            } else if (request instanceof SellerInfoReq) {
                // The delete succeeded, so the whole list is reloaded to drop the removed shop.
                doPullRefreshing(0L);
            }

        } else {
            ToastUtil.warning(this, response.getMessage());
            // Only failed list requests roll the page index back; a failed delete leaves it
            // unchanged.
            if (response instanceof ListFavoritesResp) {
                mPageIndex--;
            }
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The shop is declared final so the confirm button's callback can read its seller id.
        final OpenShop openShop = mAdapter.getItem(position);
        if (openShop != null) {
            // Two-button dialog: the first button only closes it, and the second closes it and
            // sends the delete.
            showDialogResId(R.string.text_vip_cancel).btnNum(2).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                        dismissDialog();
                }
            }, new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog();
                    SellerInfoReq req = new SellerInfoReq();
                    req.setSeller_id(openShop.getSeller_id());
                    // A loading indicator stays up while the delete runs. Its response comes back
                    // through onResult with a SellerInfoReq request.
                    showProgressLoading(false , false );
                    XinShop.getSession().delPromoUser(req ,  ListPromoUserActivity.this);
                }
            });
        }

        // The long press is reported as handled even when no item was found.
        return true;
    }
}
