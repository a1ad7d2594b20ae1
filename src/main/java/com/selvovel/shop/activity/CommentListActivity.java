/*
 * Shows a goods item's comments as a paged list with pull-to-refresh. launcherCommentList puts the
 * id, the title and a flag into the Intent. onInitValue sets the title and makes the first
 * request. Each request reads the id and flag back from the Intent and calls one of two session
 * endpoints with mPageIndex. onResult then replaces the list for page 1 or appends to it for later
 * pages; pull-down resets the page to 1 and pull-up advances it.
 */
package com.selvovel.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.CommentListReq;
import com.work.api.open.model.CommentListResp;
import com.work.api.open.model.client.OpenComment;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CommentGoodsAdapter;

import java.util.List;

/**
 * 商品评论列表
 */
public class CommentListActivity extends BaseActivity {

    private static final String NAME = "name";
    private static final String EC_BUY = "ec_buy";
    /**
     * The page number sent with each request. It starts at 1. After a failed request it is stepped
     * back, so the next pull-up asks for the same page again.
     */
    private int mPageIndex = 1;
    private CommentGoodsAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        // The adapter starts with no data; onResult fills it.
        mAdapter = new CommentGoodsAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(getIntent().getStringExtra(NAME));
        showProgressLoading();
        requestData();
    }

    private void requestData() {
        // The id is stored under this class's simple name by launcherCommentList; -1 is used when
        // the extra is absent.
        int id = getIntent().getIntExtra(CommentListActivity.class.getSimpleName(), -1);
        CommentListReq req = new CommentListReq();
        req.setPage_index(mPageIndex);
        // With EC_BUY set, the id goes out as an ecbuy goods id through commentList; otherwise it
        // goes out as a seller goods id through goodsComment. Both report back to this activity's
        // onResult.
        if (getIntent().getBooleanExtra(EC_BUY, false)) {
            req.setEcbuy_goods_id(id);
            XinShop.getSession().commentList(req, this);
        } else {
            req.setSeller_goods_id(id);
            XinShop.getSession().goodsComment(req, this);
        }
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
        mPageIndex++;
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    public static void launcherCommentList(Context context, int id, String name, boolean isEcBuy) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(CommentListActivity.class.getSimpleName(), id);
        intent.putExtra(NAME, name);
        intent.putExtra(EC_BUY, isEcBuy);
        context.startActivity(intent);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        setEmptyView(R.layout.empty_view);
        if (response.isSuccess()) {
            // Only a CommentListResp fills the list; other successful response types change
            // nothing here.
            if (response instanceof CommentListResp) {
                List<OpenComment> list = ((CommentListResp) response).getData().getList();
                // Page 1 (first load or pull-down) replaces the rows; later pages append to them.
                if (mPageIndex == 1) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                }
                // More is offered only while the last page had rows; for example, an empty page 3
                // passes false.
                setMore(list.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
            // Undoes the increment from onPullUpToRefresh. A failed page 2 leaves the index at 1,
            // so the next pull-up requests 2 again.
            mPageIndex--;
        }
    }
}
