/*
 * Shows the account's change records as a list that only grows by pulling up for the next page.
 * onInitValue shows a loading indicator and requests page 1 through the session's moneyLog call,
 * with this screen as the callback. Each pull-up raises mPageIndex before requesting. onResult
 * appends each returned page and stops further loading once a page comes back empty.
 */
package com.selvovel.shop.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.work.api.open.XinShop;
import com.work.api.open.model.MoneyListReq;
import com.work.api.open.model.MoneyLogResp;
import com.work.api.open.model.client.OpenMoney;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.FinancialRecordAdapter;

import java.util.List;

/**
 * 变更记录
 */
public class FinancialRecordActivity extends BaseActivity {

    private FinancialRecordAdapter mAdapter;
    /**
     * Page number sent with the next request, starting at 1. A pull-up raises it before the
     * request and a failed request lowers it again, so the same page is asked for on the next try.
     */
    private int mPageIndex = 1;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The cast below requires the recycler view's layout params to be
        // FrameLayout.LayoutParams; it adds a 10dp bottom margin.
        RecyclerView recyclerView = getRecyclerView();

        ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0,
                SizeUtils.dp2px(this, 10f));

        mAdapter = new FinancialRecordAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        requestData();
    }

    private void requestData() {
        MoneyListReq req = new MoneyListReq();
        req.setPage_index(mPageIndex);
        XinShop.getSession().moneyLog(req, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        mPageIndex++;
        requestData();
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        // The empty view is built only once, on the first result, whether that result succeeded or
        // failed.
        if (getEmptyView() == null) {
            setEmptyView(R.layout.empty_view);
            ((ImageView)(getEmptyView().findViewById(R.id.image))).setImageResource(R.mipmap.icon_empty_data);
            ((TextView)(getEmptyView().findViewById(R.id.empty_text))).setText(R.string.text_empty);
        }

        if (response.isSuccess()) {
            if (response instanceof MoneyLogResp) {
                List<OpenMoney> items = ((MoneyLogResp) response).getData();
                // Pages are always appended, never replaced, because there is no reload of page 1.
                mAdapter.addData(items);
                // For example, if page 3 returns 0 items, paging is switched off and no page 4 is
                // requested.
                setMore(items.size() != 0);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
            // If page 1 fails, the index drops to 0, and the next pull-up raises it to 1 and
            // retries that page.
            mPageIndex--;
        }
    }

}
