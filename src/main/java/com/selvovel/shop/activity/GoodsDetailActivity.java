/*
 * Shows one product's detail page. The launching intent supplies the goods id, and it starts two
 * requests: one for the goods info and one for a three-item comment preview. onResult receives
 * every network reply, fills the views and enables the actions that depend on the loaded detail.
 * Add-to-cart and buy share one lazily created SpecDialog that is reused for the life of the
 * activity. The cart badge is refreshed on each resume and after a successful add-to-cart. The
 * detail-content and parameter tabs swap which URL a single WebView loads; that WebView exists
 * only once the goods info has arrived.
 */
package com.selvovel.shop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddCartReq;
import com.work.api.open.model.CartCountResp;
import com.work.api.open.model.CommentListReq;
import com.work.api.open.model.CommentListResp;
import com.work.api.open.model.GoodsInfoReq;
import com.work.api.open.model.GoodsInfoResp;
import com.work.api.open.model.ShopDevpriceResp;
import com.work.api.open.model.client.DevpriceReq;
import com.work.api.open.model.client.OpenComment;
import com.work.api.open.model.client.OpenDevprice;
import com.work.api.open.model.client.OpenGoodsDetail;
import com.work.api.open.model.client.OpenSpec;
import com.work.util.PhoneUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.BannerImageLoader;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CommentGoodsAdapter;
import com.selvovel.shop.dialog.BaseDialog;
import com.selvovel.shop.dialog.SpecDialog;
import com.selvovel.shop.factory.ShareWxFactory;
import com.selvovel.shop.view.BadgeView;
import com.selvovel.shop.view.WebViewProgress;
import com.youth.banner.Banner;

import java.util.List;

/**
 * Listens to its own clicks and tab changes, and gets request callbacks through onResult.
 * onInitView must run before onInitValue, because onInitValue uses views such as mTabCar that
 * onInitView looks up.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private static final String OPEN_STATUS="open_status";
    private Banner mBanner;
    private TextView mName;
    private TextView mRangeName;
    private TextView goods_buy;
    private TextView mShopName;
    private TextView mSpec;
    private TextView add_car;
    private TabLayout mTabLayout;
    private WebView mContent;
    private LinearLayout mContentLayout;
    private CommentGoodsAdapter mCommentAdapter;
    private TextView mTabCar;

    private BadgeView mCarCount;

    /**
     * Stays null until a successful GoodsInfoResp. Share, add, buy, shop and service taps do
     * nothing while it is null, and tab changes skip reloading.
     */
    private OpenGoodsDetail mOpenGoodsDetail;

    /**
     * Shared by the add_car and goods_buy branches. It is built on the first tap of either button
     * and then reused, so both buttons share one dialog and its selected spec.
     */
    private SpecDialog mSpecDialog;
    /**
     * Intent extra that launcherGoodsDetail sets. It decides whether the home tab closes this
     * screen or opens the seller's shop.
     */
    private static final String FROM_SHOP="from_shop";

    private TextView mGoodsOrigin;
    private RelativeLayout mRelatGoodsOrigin;

    private TextView mDevPrice,mDevCostPrice;

    private TextView mPrice;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mRangeName=findViewById(R.id.range_name);
        goods_buy=findViewById(R.id.goods_buy);
        mName=findViewById(R.id.name);
        mGoodsOrigin=findViewById(R.id.text_goods_origin);
        mRelatGoodsOrigin=findViewById(R.id.relat_goods_origin);
        mDevPrice=findViewById(R.id.dev_price);
        mDevCostPrice=findViewById(R.id.dev_cost_price);
        mPrice=findViewById(R.id.price);
        mSpec=findViewById(R.id.spec);
        mShopName=findViewById(R.id.shop_name);
        mTabCar=findViewById(R.id.tab_car);
        mTabLayout=findViewById(R.id.tab_layout);
        mBanner=findViewById(R.id.banner);
        // The banner moves to the next image every 5000 ms once start is called in onResult.
        mBanner.setDelayTime(5000);
        mBanner.setImageLoader(new BannerImageLoader());
        mContentLayout=findViewById(R.id.content_layout);
        add_car=findViewById(R.id.add_car);
        RecyclerView recyclerView=findViewById(R.id.comment_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
        // Starts with no data. The list fills only when the CommentListResp arrives.
        mCommentAdapter=new CommentGoodsAdapter(null);
        recyclerView.setAdapter(mCommentAdapter);
        // Turns off nested scrolling for the comment list, so the list's scrolling is not handled
        // separately from its container.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_service).setOnClickListener(this);
        findViewById(R.id.share_image).setOnClickListener(this);
        findViewById(R.id.comment_more).setOnClickListener(this);
        mTabCar.setOnClickListener(this);
        mCarCount=findViewById(R.id.car_count);
        // Position 2 with a 25 dp horizontal margin places the badge over the cart tab. It stays
        // hidden until a CartCountResp reports a count above zero.
        mCarCount.setBadgePosition(2);
        mCarCount.setBadgeMargin(SizeUtils.dp2px(this,25),0);
        mCarCount.hide();
        add_car.setOnClickListener(this);
        goods_buy.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Tabs are added in array order. onTabSelected reads only positions 0 and 1, so the first
        // entry maps to the content URL and the second to the parameter URL.
        String[] tab_data=getResources().getStringArray(R.array.goods_detail_tab);
        for (String tab : tab_data) {
            TabLayout.Tab newTab = mTabLayout.newTab();
            newTab.setText(tab);
            mTabLayout.addTab(newTab);
        }
        mTabLayout.addOnTabSelectedListener(this);
        // Runs after every listener is attached, so the replies find the views and badge ready.
        requestData();

    }

    private void requestData(){
        // The extra key is the class's simple name, matching launcherGoodsDetail. A missing extra
        // gives -1.
        int goods_id=getIntent().getIntExtra(GoodsDetailActivity.class.getSimpleName(),-1);

        // With no goods id, no request is sent. The page then stays empty, and mOpenGoodsDetail
        // stays null.
        if (goods_id!=-1){
            GoodsInfoReq req=new GoodsInfoReq();
            req.setSeller_goods_id(goods_id);
            showProgressLoading();
            XinShop.getSession().goodsInfo(req,this);
            CommentListReq commentListReq=new CommentListReq();
            commentListReq.setSeller_goods_id(goods_id);
            // Only three comments are fetched for the preview. comment_more opens the full list.
            commentListReq.setPage_size(3);
            XinShop.getSession().goodsComment(commentListReq,this);
        }
    }

    @Override
    public void setStatusBar() {
        // An alpha of 0 makes the status bar fully transparent over the top image. isShowTitleBar
        // returning false removes the title bar as well.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comment_more://评论列表
                // Passes the same goods id (or -1) and whatever text mName shows at tap time, so a
                // tap before the info loads sends the layout's initial name.
                CommentListActivity.launcherCommentList(this,
                        getIntent().getIntExtra(GoodsDetailActivity.class.getSimpleName(),-1),mName.getText().toString(),false);
                break;
            case R.id.share_image://分享
                if (mOpenGoodsDetail != null) {
                    ShareWxFactory.getInstance(this)
                            .shareWxWeb(mOpenGoodsDetail.getGoods_name(),
                                    mOpenGoodsDetail.getShare_url(),
                                    mOpenGoodsDetail.getSeller_name(),
                                    R.drawable.app);
                }
                break;
            case R.id.add_car:
                // goods info not loaded yet
                if(mOpenGoodsDetail==null) break;
                // Only an open_status of 1 opens the spec dialog. Any other value shows an info
                // toast instead, matching the grey styling set in onResult.
                if(mOpenGoodsDetail.getOpen_status()==1){
                    if(mOpenGoodsDetail!=null){
                        if(mSpecDialog==null){
                            // The dialog keeps the detail it was built with. Later taps reuse it
                            // and only update the settings below.
                            mSpecDialog=new SpecDialog().setData(mOpenGoodsDetail);
                            mSpecDialog.setActivity(GoodsDetailActivity.this);
                            // After the dialog closes, the spec line shows just the chosen spec's
                            // name. This replaces the name-plus-batch text set when the info
                            // loaded. If no spec was chosen, the text stays as it was.
                            mSpecDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    OpenSpec openSpec = mSpecDialog.getSpec();
                                    if(openSpec!=null){
                                        mSpec.setText(openSpec.getName());
                                    }
                                }
                            });
                        }
                        // Passes 1 to setcansd when is_get is 1, and 2 for any other value.
                        if(mOpenGoodsDetail.getIs_get()==1){
                            mSpecDialog.setcansd(1);
                        }else {
                            mSpecDialog.setcansd(2);
                        }
                        // setcar(1) marks this as the add-to-cart path. The buy branch passes 2 to
                        // the same shared dialog.
                        mSpecDialog.setcar(1);
                        mSpecDialog.setflag(1);
                        mSpecDialog.show(getSupportFragmentManager(),"spec");
                    }
                }else {
                    ToastUtil.info(this,"店家休息中");
                }
                break;
            case R.id.goods_buy:
                // goods info not loaded yet
                if(mOpenGoodsDetail==null) break;
                if (mOpenGoodsDetail.getOpen_status()==1){
                    if(mOpenGoodsDetail!=null){
                    if(mSpecDialog==null){
                        mSpecDialog=new SpecDialog().setData(mOpenGoodsDetail);
                        mSpecDialog.setActivity(GoodsDetailActivity.this);
                        mSpecDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OpenSpec openSpec = mSpecDialog.getSpec();
                                if(openSpec!=null){
                                    mSpec.setText(openSpec.getName());
                                }
                            }
                        });
                    }
                    if(mOpenGoodsDetail.getIs_get()==1){
                        mSpecDialog.setcansd(1);
                    }else {
                        mSpecDialog.setcansd(2);
                    }
                    mSpecDialog.setcar(2);
                    mSpecDialog.setflag(1);
                    mSpecDialog.show(getSupportFragmentManager(),"spec");
                }
            }else {
                ToastUtil.info(this,"店家休息中");
                }
                break;
            case R.id.tab_home:
                // When opened from a shop screen, finishing returns there. Otherwise it opens
                // ShopDetailActivity for the seller, keyed by that class's simple name.
                if (getIntent().getBooleanExtra(FROM_SHOP,false)){
                    finish();
                }else {
                    if(mOpenGoodsDetail!=null){
                        startActivity(new Intent(this, ShopDetailActivity.class)
                                .putExtra(ShopDetailActivity.class.getSimpleName(),mOpenGoodsDetail.getSeller_id()));
                    }
                }
                break;
            case R.id.tab_car:
                startActivity(new Intent(this, CarActivity.class));
                break;
            case R.id.tab_service:
                // Dials the number in the detail's kefu field through PhoneUtils.
                if(mOpenGoodsDetail!=null){
                    PhoneUtils.dial(this,mOpenGoodsDetail.getKefu());
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mContent is created only after the goods info arrives, hence the null check. The WebView
        // is detached from its parent before destroy is called on it.
        mBanner.stopAutoPlay();
        if(mContent!=null){
            mContentLayout.removeView(mContent);
            mContent.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is requested only for a logged-in user. Otherwise the badge keeps its
        // last state, which starts out hidden.
        if(isLogin()) {
            XinShop.getSession().cartCount(this);
        }

    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Dispatches on the response type, or on the request type for add-cart and delivery price,
        // and handles only successful replies. Any failure shows the server message as a warning
        // toast.
        super.onResult(request, response);
        if(response.isSuccess()){
            if(response instanceof GoodsInfoResp){
                mOpenGoodsDetail=((GoodsInfoResp)response).getData();
                // Red with white text for an open shop (open_status 1), grey with dark grey text
                // otherwise.
                if(mOpenGoodsDetail.getOpen_status()==1){
                    add_car.setBackgroundResource(R.color.color_E4243B);
                    add_car.setTextColor(getResources().getColor(R.color.white));
                }else {
                    add_car.setBackgroundResource(R.color.color_cccccc);
                    add_car.setTextColor(getResources().getColor(R.color.color_666666));
                }
                List<String> list=mOpenGoodsDetail.getGoods_image();
                mBanner.setImages(list);
                mBanner.start();
                List<OpenSpec> spec=mOpenGoodsDetail.getGoods_spec();
                // Only the first spec is shown. Its name is followed by a label and its batch
                // value, and an empty spec list leaves the text unchanged.
                if (spec.size()>0){
                    OpenSpec openSpec=spec.get(0);
                    mSpec.setText(openSpec.getName()+",  起批量为："+openSpec.getBatch());
                }
                // is_retail of 1 shows the origin notice and, when a spec exists, requests a
                // delivery price for one batch of the first spec.
                if (mOpenGoodsDetail.getIs_retail()==1){
                    mRelatGoodsOrigin.setVisibility(View.VISIBLE);
                    mGoodsOrigin.setText("产地为"+mOpenGoodsDetail.getGoods_origin()+"，产品为转载产品，由产地直发，请留意到货通知");
                    if(spec.size()>0){
                        DevpriceReq devpriceReq=new DevpriceReq();
                        devpriceReq.setGoods_id(mOpenGoodsDetail.getGoods_id());
                        devpriceReq.setSeller_id(mOpenGoodsDetail.getSeller_id());
                        // Weight is batch times the numeric spec_weight, sent as text. For
                        // example, batch 10 and spec_weight "2.5" give "25.0". A non-numeric
                        // spec_weight makes parseDouble throw, and the exception leaves onResult.
                        devpriceReq.setWeight(spec.get(0).getBatch()*Double.parseDouble(spec.get(0).getSpec_weight())+"");
                        devpriceReq.setCprice(spec.get(0).getCprice());
                        devpriceReq.setBuy_num(spec.get(0).getBatch()+"");
                        XinShop.getSession().getDevprice(devpriceReq,this);
                    }
                }
                mName.setText(mOpenGoodsDetail.getGoods_name());
                mRangeName.setText(mOpenGoodsDetail.getRange_name());
                // Combines the money string resource, filled with the goods price, with "/" and
                // the retail unit. For example, price 12.5 and unit "kg" give the formatted money
                // text followed by "/kg".
                String price=getString(R.string.text_money,String.valueOf(mOpenGoodsDetail.getGoods_price()))+ "/" + mOpenGoodsDetail.getGoods_retailunit();
                mPrice.setText(price);
                mShopName.setText(mOpenGoodsDetail.getSeller_name());
                // The WebView is built here, not in onInitView, and first loads the content URL to
                // match the initially selected tab 0.
                mContent=new WebViewProgress(this);
                mContent.loadUrl(mOpenGoodsDetail.getContenturl());
                mContentLayout.addView(mContent,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            }else if(request instanceof AddCartReq){
                // After an add-cart request succeeds, this shows the server message, closes the
                // spec dialog if one exists, and asks for a fresh cart count to update the badge.
                ToastUtil.success(this,response.getMessage());
                if(mSpecDialog!=null){
                    mSpecDialog.dismiss();
                }
                XinShop.getSession().cartCount(this);
            }else if (response instanceof CartCountResp){
                int cartCount=((CartCountResp)response).getData().getCart_count();
                // For example, a count of 3 shows "3" on the badge. A count of 0 or less hides it.
                if(cartCount>0){
                    mCarCount.setText(String.valueOf(cartCount));
                    mCarCount.show(true);
                }else {
                    mCarCount.hide();
                }
            }else if(response instanceof CommentListResp){
                List<OpenComment> comment_list = ((CommentListResp)response).getData().getList();
                // Replaces the adapter's data with the preview list returned for the three-comment
                // request.
                mCommentAdapter.setNewData(comment_list);
            }else if(request instanceof  DevpriceReq){
                // Matches on the request type, then casts the response to ShopDevpriceResp. Both
                // price labels become visible only after this reply succeeds.
                OpenDevprice data=((ShopDevpriceResp)response).getData();
                mDevPrice.setVisibility(View.VISIBLE);
                mDevCostPrice.setVisibility(View.VISIBLE);
                mDevPrice.setText(getString(R.string.label_dev_price,data.getPrice()+""));
                mDevCostPrice.setText(getString(R.string.label_cost_price,data.getCost_price()+""));
            }
        }else {
            ToastUtil.warning(this,response.getMessage());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Does nothing until both the detail and the WebView exist. Position 0 loads the content
        // URL, position 1 loads the parameter URL, and any other position is ignored.
        if(mOpenGoodsDetail!=null){
            if(mContent!=null){
                if(mTabLayout.getSelectedTabPosition()==0){
                    mContent.loadUrl(mOpenGoodsDetail.getContenturl());
                }else if (mTabLayout.getSelectedTabPosition()==1){
                    mContent.loadUrl(mOpenGoodsDetail.getParameterurl());
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Entry point for other screens. It stores the goods id under the class's simple name and the
     * from-shop flag under FROM_SHOP, which are the keys requestData and the home tab read.
     */
    public static void launcherGoodsDetail(BaseActivity activity,int goods_id,boolean isFromShop){
        Intent intent=new Intent(activity,GoodsDetailActivity.class);
        intent.putExtra(GoodsDetailActivity.class.getSimpleName(),goods_id);
        intent.putExtra(FROM_SHOP,isFromShop);
        activity.startActivity(intent);
    }
}
