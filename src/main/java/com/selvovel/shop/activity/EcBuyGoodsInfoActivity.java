/*
 * Shows one group-buy product: onInitValue reads the product id from the intent and requests the
 * product detail and a three-item comment preview, and onResult fills the banner, texts, embedded
 * web page and group-buy list as each response arrives. For retail products a third request
 * fetches a delivery price based on the first spec. Everything clickable waits for
 * mOpenGoodsDetail, which is set only by the detail response, except back and the comment list.
 * Solo purchase, the group-buy button and a picked group all reuse one lazily built SpecDialog and
 * differ only in buy status and the group data handed to it.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.CommentListReq;
import com.work.api.open.model.CommentListResp;
import com.work.api.open.model.GoodsInfoReq;
import com.work.api.open.model.GoodsInfoResp;
import com.work.api.open.model.ShopDevpriceResp;
import com.work.api.open.model.client.DevpriceReq;
import com.work.api.open.model.client.OpenComment;
import com.work.api.open.model.client.OpenDevprice;
import com.work.api.open.model.client.OpenEcbuy;
import com.work.api.open.model.client.OpenGoodsDetail;
import com.work.api.open.model.client.OpenSpec;
import com.work.util.PhoneUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.BannerImageLoader;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CommentGoodsAdapter;
import com.selvovel.shop.adapter.EcyBuyAvatarAdapter;
import com.selvovel.shop.dialog.EcBuyAvatarDialog;
import com.selvovel.shop.dialog.SpecDialog;
import com.selvovel.shop.factory.ShareWxFactory;
import com.selvovel.shop.view.WebViewProgress;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class EcBuyGoodsInfoActivity extends BaseActivity implements View.OnClickListener,EcyBuyAvatarAdapter.OnEcBuySelectListener{
    private Banner mBanner;
    private TextView mName,mGoodsOrigin;
    private TextView mDevCostPrice,mDevPrice;
    private TextView mPrice;
    private TextView mEcNum;
    private TextView mShopName;
    private LinearLayout mWebViewLayout,mRelatGoodsOrigin;
    /**
     * Null until the detail response arrives; onClick and onSelect use it as the sign that the
     * page has loaded.
     */
    private OpenGoodsDetail mOpenGoodsDetail;
    private EcyBuyAvatarAdapter mEcyBuyAvatarAdapter;//拼卖头像适配器
    private SpecDialog mSpecDialog;//规格弹窗
    private EcBuyAvatarDialog mAvatarDialog;//头像更多弹窗
    private CommentGoodsAdapter mCommentAdapter;//商品评论适配器

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mBanner = findViewById(R.id.banner);
        // The banner waits 5*1000, i.e. five seconds, before turning each page.
        mBanner.setDelayTime(5*1000);
        mBanner.setImageLoader(new BannerImageLoader());

        mName = findViewById(R.id.name);
        mGoodsOrigin = findViewById(R.id.text_goods_origin);
        mRelatGoodsOrigin = findViewById(R.id.relat_goods_origin);
        mDevCostPrice = findViewById(R.id.dev_cost_price);
        mDevPrice = findViewById(R.id.dev_price);
        mPrice = findViewById(R.id.price);
        mEcNum = findViewById(R.id.ec_num);
        mShopName = findViewById(R.id.shop_name);
        mWebViewLayout = findViewById(R.id.web_view_layout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ec_buy_avatar_more).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.ec_buy_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
        // Starts empty; onResult fills it with at most the first two groups of the product.
        mEcyBuyAvatarAdapter = new EcyBuyAvatarAdapter(null);
        mEcyBuyAvatarAdapter.setOnEcBuySelectListener(this);
        recyclerView.setAdapter(mEcyBuyAvatarAdapter);

        findViewById(R.id.goods_buy).setOnClickListener(this);
        findViewById(R.id.goods_ec_buy).setOnClickListener(this);
        findViewById(R.id.share_image).setOnClickListener(this);//分享
        findViewById(R.id.comment_more).setOnClickListener(this);
        findViewById(R.id.tab_service).setOnClickListener(this);
        findViewById(R.id.tab_home).setOnClickListener(this);

        //商品评论
        RecyclerView commentView = findViewById(R.id.comment_view);
        commentView.setLayoutManager(new LinearLayoutManager(this));
        commentView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
        // Starts empty; the comment response fills it with the preview page requested in
        // onInitValue.
        mCommentAdapter = new CommentGoodsAdapter(null);
        commentView.setAdapter(mCommentAdapter);
        commentView.setNestedScrollingEnabled(false);//嵌套到scrollView必须关闭滑动
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        GoodsInfoReq req = new GoodsInfoReq();
        // The extra is keyed by this class's simple name; without it the id sent is -1.
        req.setEcbuy_goods_id(getIntent().getIntExtra(EcBuyGoodsInfoActivity.class.getSimpleName(),-1));
        XinShop.getSession().ecbuyGoodsInfo(req,this);

        CommentListReq commentReq = new CommentListReq();
        commentReq.setEcbuy_goods_id(req.getEcbuy_goods_id());
        // Only three comments are previewed here; comment_more opens the full list for the same
        // id.
        commentReq.setPage_size(3);
        XinShop.getSession().commentList(commentReq,this);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this,0,null);
    }

    @Override
    public boolean isShowTitleBar() {
        // No shared title bar; the layout supplies its own back button, wired in onInitView.
        return false;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The detail, comment and delivery-price responses all land here; any failed one shows the
        // server message as a warning instead.
        if (response.isSuccess()) {
            if (response instanceof GoodsInfoResp){
                mOpenGoodsDetail = ((GoodsInfoResp) response).getData();
                List<String> goods_image = mOpenGoodsDetail.getGoods_image();
                mBanner.setImages(goods_image);
                mBanner.start();
                List<OpenSpec> goods_spec = mOpenGoodsDetail.getGoods_spec();
                // Only retail products (flag 1) show the origin notice and ask for a delivery
                // price; other products keep both price labels in their layout state.
                if(mOpenGoodsDetail.getIs_retail() == 1){//零售
                    mRelatGoodsOrigin.setVisibility(View.VISIBLE);
                    mGoodsOrigin.setText("产地为"+mOpenGoodsDetail.getGoods_origin()+"，产品为转载产品，由产地直发，请留意到货通知");
                    if(goods_spec.size()>0){
                        DevpriceReq devpriceReq = new DevpriceReq();
                        devpriceReq.setGoods_id(mOpenGoodsDetail.getGoods_id());
                        devpriceReq.setSeller_id(mOpenGoodsDetail.getSeller_id());
                        // Weight is batch times spec weight from the first spec, e.g. batch 10 and
                        // spec weight "2.5" send "25.0"; a non-numeric spec weight makes
                        // Double.parseDouble throw out of onResult.
                        devpriceReq.setWeight(""+goods_spec.get(0).getBatch()*Double.parseDouble(goods_spec.get(0).getSpec_weight()));
                        devpriceReq.setCprice(goods_spec.get(0).getCprice());
                        devpriceReq.setBuy_num(""+goods_spec.get(0).getBatch());
                        XinShop.getSession().getDevprice(devpriceReq,this);
                    }
                }
                mName.setText(mOpenGoodsDetail.getGoods_name());
                mShopName.setText(mOpenGoodsDetail.getSeller_name());

                // Unit price text: the formatted goods price, then "/" and the retail unit.
                String sPrice = getString(R.string.text_money, String.valueOf(mOpenGoodsDetail.getGoods_price())) +"/"+mOpenGoodsDetail.getGoods_retailunit();
                mPrice.setText(sPrice);
                mEcNum.setText(getString(R.string.text_ec_people_num, mOpenGoodsDetail.getOrder_count()));
                // A new WebViewProgress is added to the layout for each detail response, loading
                // the product's content URL at full width and wrapped height.
                WebView webView = new WebViewProgress(this);
                webView.loadUrl(mOpenGoodsDetail.getContenturl());
                mWebViewLayout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                List<OpenEcbuy> ecbuy = mOpenGoodsDetail.getEcbuy();
                // Only the first two groups are listed inline, e.g. five groups show entries 0 and
                // 1; the full list is reached through the more dialog.
                if (ecbuy.size()>2){
                    List<OpenEcbuy> openEcbuys = new ArrayList<>();
                    openEcbuys.add(ecbuy.get(0));
                    openEcbuys.add(ecbuy.get(1));
                    mEcyBuyAvatarAdapter.setNewData(openEcbuys);
                }else {
                    mEcyBuyAvatarAdapter.setNewData(ecbuy);
                }
            }else if (response instanceof CommentListResp){
                List<OpenComment> data = ((CommentListResp) response).getData().getList();
                mCommentAdapter.setNewData(data);
            }else if (request instanceof DevpriceReq){//获取吊货价
                OpenDevprice shopDevprice = ((ShopDevpriceResp) response).getData();
                mDevPrice.setVisibility(View.VISIBLE);
                mDevCostPrice.setVisibility(View.VISIBLE);
                mDevPrice.setText(getString(R.string.label_dev_price,""+shopDevprice.getPrice()));
                mDevCostPrice.setText(getString(R.string.label_cost_price,""+shopDevprice.getCost_price()));
            }
        }else{
            ToastUtil.warning(this,response.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ec_buy_avatar_more://更多
                // Ignored until the product detail has arrived.
                if (mOpenGoodsDetail == null) return;
                // The dialog is built once with the group list held at that moment and is reused
                // on later taps.
                if (mAvatarDialog == null){
                    mAvatarDialog = new EcBuyAvatarDialog();
                    mAvatarDialog.setOnEcBuySelectListener(this);
                    mAvatarDialog.setData(mOpenGoodsDetail.getEcbuy());
                }
                mAvatarDialog.show(getSupportFragmentManager(), "ec_buy_avatar");
                break;
            case R.id.goods_buy://单独购买
                if (mOpenGoodsDetail != null) {
                    // Solo purchase opens the shared spec dialog with buy status 1.
                    if (mSpecDialog == null){
                        mSpecDialog = new SpecDialog().setData(mOpenGoodsDetail);
                        mSpecDialog.setActivity(this);
                    }
                    mSpecDialog.setBuyStatus(1);
                    mSpecDialog.show(getSupportFragmentManager(), "spec");
                }
                break;
            case R.id.goods_ec_buy://拼单购买
                if (mOpenGoodsDetail != null) {
                    if (mSpecDialog == null){
                        mSpecDialog = new SpecDialog().setData(mOpenGoodsDetail);
                        mSpecDialog.setActivity(this);
                    }
                    // Group purchase clears any group handed over earlier by onSelect, then uses
                    // buy status 2.
                    mSpecDialog.setEcbuyDataNull();
                    mSpecDialog.setBuyStatus(2);
                    mSpecDialog.show(getSupportFragmentManager(), "spec");
                }
                break;
            case R.id.share_image://分享
                if (mOpenGoodsDetail != null) {
                    ShareWxFactory.getInstance(this).shareWxWeb(mOpenGoodsDetail.getGoods_name(),mOpenGoodsDetail.getShare_url(),mOpenGoodsDetail.getSeller_name(),R.drawable.app);
                }
                break;
            case R.id.tab_home:
                if (mOpenGoodsDetail != null) {
                    startActivity(new Intent(this,ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(),mOpenGoodsDetail.getSeller_id()));
                }
                break;
            case R.id.tab_service:
                if (mOpenGoodsDetail != null) {
                    PhoneUtils.dial(this,mOpenGoodsDetail.getKefu());
                }
                break;
            case R.id.comment_more:
                // Takes the id from the intent rather than the loaded detail, so it works before
                // the product arrives.
                CommentListActivity.launcherCommentList(this,getIntent().getIntExtra(EcBuyGoodsInfoActivity.class.getSimpleName(),-1),mName.getText().toString(),true);
                break;
        }
    }

    /**
     * 拼卖更多点击事件
     */
    @Override
    public void onSelect(OpenEcbuy openEcbuy) {
        // Called both by the inline list adapter and by the more dialog; the dialog is closed
        // first if showing, then the spec dialog opens with the chosen group and buy status 2.
        if(mAvatarDialog !=null && mAvatarDialog.isShow()) mAvatarDialog.dismiss();
        if (mOpenGoodsDetail != null) {
            if (mSpecDialog == null){
                mSpecDialog = new SpecDialog().setData(mOpenGoodsDetail);
                mSpecDialog.setActivity(this);
            }
            mSpecDialog.setEcbuyData(openEcbuy);
            mSpecDialog.setBuyStatus(2);
            mSpecDialog.show(getSupportFragmentManager(), "spec");
        }
    }
}
