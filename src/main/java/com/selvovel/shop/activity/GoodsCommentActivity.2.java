package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.GoodsCommentResp;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.OrderCommentGoodsAdapter;
import com.selvovel.shop.utils.Constants;

import java.util.List;

public class GoodsCommentActivity extends BaseActivity{


    public final static String TITLE="title";

    private OrderCommentGoodsAdapter mAdapter;
    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        mAdapter = new OrderCommentGoodsAdapter(null);
        mAdapter.setActivity(this);

        mAdapter.setEcBuy(getIntent().getBooleanExtra("ec_buy",false));
        mAdapter.setOrderId(getIntent().getIntExtra("order_id",-1));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading(false,false);
        requestData();

        setMore(false);
        setTitleName(getIntent().getStringExtra(TITLE));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    private void requestData(){
        OrderInfoReq req=new OrderInfoReq();
        req.setOrder_id(getIntent().getIntExtra("order_id",-1));
        XinShop.getSession().commentGoodsList(req,this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode){
            setResult(resultCode);
            requestData();
        }
    }


    public static void launcherGoodsComment(BaseActivity activity,
                                            int order_id,boolean ec_buy,String title){
        Intent intent=new Intent(activity,
                GoodsCommentActivity.class);
        intent.putExtra("order_id",order_id);
        intent.putExtra("ec_buy",ec_buy);
        intent.putExtra(TITLE,title);
        activity.startActivityForResult(intent,0);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()){
            if (response instanceof GoodsCommentResp){
                List<OpenGoods> list = ((GoodsCommentResp)response).getData().getGoods();
                mAdapter.setNewData(list);
            }
        }else {
            mAdapter.setNewData(null);
            ToastUtil.warning(this,response.getMessage());
        }
    }
}
