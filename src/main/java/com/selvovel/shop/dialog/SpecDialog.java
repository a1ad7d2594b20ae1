/*
 * Shows a bottom sheet where the user picks a product spec and quantity, then starts a group buy,
 * joins one or buys at once, or adds the item to the cart. It has two tabs. The regular tab uses
 * the goods_spec list and a quantity that cannot go below the spec's batch. The split tab uses the
 * getInfo list and a quantity that cannot go below 1. setData, setActivity, setcansd and
 * setBuyStatus must be called before the view is built, because onInitView and the first price
 * update read them. For retail goods (is_retail == 1), each regular-tab change asks the server for
 * a delivery price; onResult stores it and adds it to the total, and submit refuses until it has
 * arrived.
 */
package com.selvovel.shop.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.Gson;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddCartReq;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.JoinEcBuyReq;
import com.work.api.open.model.ShopConfirmResp;
import com.work.api.open.model.ShopDevpriceResp;
import com.work.api.open.model.client.DevpriceReq;
import com.work.api.open.model.client.OpenCar;
import com.work.api.open.model.client.OpenDevprice;
import com.work.api.open.model.client.OpenEcbuy;
import com.work.api.open.model.client.OpenGet;
import com.work.api.open.model.client.OpenGoodsDetail;
import com.work.api.open.model.client.OpenSpec;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.CashierActivity;
import com.selvovel.shop.utils.CommonDialog;

import java.text.DecimalFormat;
import java.util.List;

public class SpecDialog extends BaseDialog implements View.OnClickListener, OnResultDataListener {

    /**
     * Holds one chip per getInfo entry, in list order, so a chip's child index equals its list
     * index.
     */
    private FlowLayout sdflow_layout;
    private ImageView mDel, mAdd;
    private ImageView sddel, sdadd;
    private ImageView ic_wenhao;
    private TextView sdnumber;
    private TextView mNumber;
    private TextView mStock;
    private TextView mAllPrice;
    private TextView mPrice, mDevPrice, mCostPrice;
    private FlowLayout mFlowLayout;

    private RelativeLayout btn_sd;
    private RelativeLayout btn_pt;
    private TextView t_sd;
    private TextView t_pt;
    private View line_sd;
    private View line_pt;
    private LinearLayout lin_contentsd;
    private LinearLayout lin_contentpt;
    private LinearLayout lin_pay;
    private BaseActivity mActivity;
    private OpenGoodsDetail mData;
    private OpenEcbuy mEcbuyData;
    /**
     * Delivery and cost price from the latest reply. Null before any reply and while a new request
     * is pending; every retail submit path rejects on null.
     */
    private OpenDevprice mOpenDevprice;
    /**
     * The outstanding delivery-price request. onResult matches the reply by reference, so replies
     * to earlier, replaced requests are ignored.
     */
    private DevpriceReq mDevpriceReq;
    /**
     * Index into goods_spec, and also the child index of the highlighted chip in mFlowLayout.
     */
    private int mSelectSpec = 0;
    /**
     * Index into getInfo, and also the child index of the highlighted chip in sdflow_layout.
     */
    private int mSelectSpecsd = 0;
    private int buyStatus = 0; //1立即购买 2开团 其他为普通购买/收单
    private int flag = 1; //1普通 2收单
    private int is_addcar = 2;//1时可加入购物车
    private int is_cansd = 2;//是否支持拆零购买，2为不支持
    /**
     * Values for buyStatus. BuyGoods sends ecbuy_type 2 and JoinGoods sends 1; onResult uses the
     * same mapping when it opens the cashier.
     */
    public static final int BuyGoods = 1;
    public static final int JoinGoods = 2;

    @Override
    public void onInitView() {
        super.onInitView();
        lin_contentsd = findViewById(R.id.lin_contentsd);
        lin_contentpt = findViewById(R.id.lin_contentpt);
        lin_pay = findViewById(R.id.lin_pay);
        sdflow_layout = findViewById(R.id.sdflow_layout);
        sddel = findViewById(R.id.sddel);
        sdnumber = findViewById(R.id.sdnumber);
        sdadd = findViewById(R.id.sdadd);
        ic_wenhao = findViewById(R.id.ic_wenhao);

        btn_sd = findViewById(R.id.btn_sd);
        btn_pt = findViewById(R.id.btn_pt);
        t_pt = findViewById(R.id.t_pt);
        t_sd = findViewById(R.id.t_sd);
        line_sd = findViewById(R.id.line_sd);
        line_pt = findViewById(R.id.line_pt);
        mPrice = findViewById(R.id.price);
        mStock = findViewById(R.id.stock);

        mDevPrice = findViewById(R.id.dev_price);
        mCostPrice = findViewById(R.id.cost_price);

        mNumber = findViewById(R.id.number);
        mDel = findViewById(R.id.del);
        mAdd = findViewById(R.id.add);
        mAllPrice = findViewById(R.id.all_price);
        SimpleDraweeView image = findViewById(R.id.image);
        // mData must already be set here, or this dereference fails.
        ImageHelper.getInstance().loadImageWork(image, mData.getGoods_thumb(), SizeUtils.dp2px(getDialogContext(), 10));
        mFlowLayout = findViewById(R.id.flow_layout);
        // is_cansd is read only here, so setcansd has no effect after the view is built.
        if(is_cansd==2){
            lin_pay.setVisibility(View.GONE);
        }
        List<OpenGet> getInfo = mData.getGetInfo();
        if (getInfo != null && getInfo.size() > 0) {
            // The split quantity is written before updateDatasd runs, because that method parses
            // this text as an integer.
            sdnumber.setText("1");
            LayoutInflater inflater = LayoutInflater.from(getDialogContext());

            for (int i = 0; i < getInfo.size(); i++) {
                OpenGet spec = getInfo.get(i);
                View inflate = inflater.inflate(R.layout.adapter_goods_spec, sdflow_layout, false);
                // The tag stores the list index. The click listener reads it to find the chip and
                // the entry.
                inflate.setTag(i);

                TextView name = inflate.findViewById(R.id.name);
                name.setText(spec.getUnit());
                sdflow_layout.addView(inflate);

                inflate.setOnClickListener(mItemSpecClickListenersd);

                // Only the chip at mSelectSpecsd (0 at first) gets the selected style; the rest
                // get the grey style.
                if (mSelectSpecsd == i) {
                    name.setBackgroundResource(R.drawable.selector_btn_lg);
                    name.setTextColor(0xFFFFFFFF);
                } else {
                    name.setBackgroundResource(R.drawable.shape_bg_grey_radius_25);
                    name.setTextColor(ContextCompat.getColor(getDialogContext(), R.color.color_30333A));
                }
            }
            // Writes the split price and total. If goods_spec is also present, the updateData call
            // below overwrites both fields, so the regular tab's figures are shown first.
            updateDatasd();
        }

        List<OpenSpec> goodsSpec = mData.getGoods_spec();
        if (goodsSpec != null && goodsSpec.size() > 0) {
            // The quantity starts at the selected spec's batch, which is also the lower bound the
            // minus button enforces.
            mNumber.setText("" + mData.getGoods_spec().get(mSelectSpec).getBatch());
            LayoutInflater inflater = LayoutInflater.from(getDialogContext());
            for (int i = 0; i < goodsSpec.size(); i++) {
                OpenSpec spec = goodsSpec.get(i);
                View inflate = inflater.inflate(R.layout.adapter_goods_spec, mFlowLayout, false);
                inflate.setTag(i);

                TextView name = inflate.findViewById(R.id.name);
                name.setText(spec.getName());
                mFlowLayout.addView(inflate);

                inflate.setOnClickListener(mItemSpecClickListener);

                if (mSelectSpec == i) {
                    name.setBackgroundResource(R.drawable.selector_btn_lg);
                    name.setTextColor(0xFFFFFFFF);
                } else {
                    name.setBackgroundResource(R.drawable.shape_bg_grey_radius_25);
                    name.setTextColor(ContextCompat.getColor(getDialogContext(), R.color.color_30333A));
                }
            }
            // For retail goods this sends the first delivery-price request.
            updateData();
        }
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        ic_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are empty; the dialog only shows the split-purchase help text.
                CommonDialog.confirmExit(mActivity, R.layout.tck_wenhao_dig, "拆零购买：选择商家预设量 选择提交数量，请等待商家收单，收单后推送给您付款信息，完成后可付款", new CommonDialog.OnItemClickListener() {
                    @Override
                    public void onSureClick() {
                    }

                    @Override
                    public void onCancleClick() {
                    }
                });
            }
        });
        // Regular tab: swaps the tab colours and underline, shows the regular content and sets
        // flag to 1 so submit uses mNumber and the goods spec. It then recomputes, which for
        // retail goods sends a new price request.
        btn_pt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                t_sd.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                t_pt.setTextColor(mActivity.getResources().getColor(R.color.black));
                line_pt.setVisibility(View.VISIBLE);
                line_sd.setVisibility(View.INVISIBLE);
                lin_contentsd.setVisibility(View.GONE);
                lin_contentpt.setVisibility(View.VISIBLE);
                flag = 1;
                updateData();
            }
        });
        // Split tab: sets flag to 2 so submit uses sdnumber and the getInfo entry, then recomputes
        // with the split unit price.
        btn_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                t_sd.setTextColor(mActivity.getResources().getColor(R.color.black));
                t_pt.setTextColor(mActivity.getResources().getColor(R.color.color_666666));
                line_pt.setVisibility(View.INVISIBLE);
                line_sd.setVisibility(View.VISIBLE);
                lin_contentpt.setVisibility(View.GONE);
                lin_contentsd.setVisibility(View.VISIBLE);
                flag = 2;
                updateDatasd();
            }
        });
        // The submit button goes through this dialog's own onClick.
        findViewById(R.id.submit).setOnClickListener(this);
        mAdd.setOnClickListener(mItemAddDelNumberClickListener);
        mDel.setOnClickListener(mItemAddDelNumberClickListener);
        sdadd.setOnClickListener(mItemAddDelNumberClickListenersd);
        sddel.setOnClickListener(mItemAddDelNumberClickListenersd);
        setBackgroundTransparent();
    }

    private void updateData() {
        List<OpenSpec> goodsSpec = mData.getGoods_spec();

        if (goodsSpec != null && goodsSpec.size() > 0) {
            OpenSpec item = goodsSpec.get(mSelectSpec);

            // The regular price is the default. When buying at once (BuyGoods), getBprice is used
            // instead.
            String price = item.getPrice();
            if (buyStatus == BuyGoods) {
                price = item.getBprice();
            }
            mPrice.setText(price);
            mStock.setText(getString(R.string.label_stock_num, item.getStock()));
            // The price text and the quantity text are parsed directly, so a non-numeric value
            // throws here.
            double unitPrice = Double.parseDouble(price);
            df = new DecimalFormat("0.00");
            // Total equals unit price times quantity. For example, "12.50" times 3 gives 37.5,
            // shown as "37.50".
            mGoodsTotal = unitPrice * Integer.parseInt(mNumber.getText().toString());
            // Retail goods do not show the total yet. It is shown once the delivery-price reply
            // arrives and is added on.
            if(mData.getIs_retail()==1){
                DevpriceReq req = new DevpriceReq();
                req.setGoods_id(mData.getGoods_id());
                req.setSeller_id(mData.getSeller_id());
                // Weight equals quantity times the spec weight. For example, 3 times "0.5" is sent
                // as "1.5".
                req.setWeight(""+ (Double.parseDouble(mNumber.getText().toString())*Double.parseDouble(item.getSpec_weight())));
                req.setCprice(item.getCprice());
                req.setBuy_num(mNumber.getText().toString());
                // While the request is pending, the regular minus and plus buttons are locked and
                // the previous price is dropped. This stops a submit from using a price for a
                // different quantity.
                is_click = false;
                mOpenDevprice= null;
                mDevpriceReq = req;
                XinShop.getSession().getDevprice(req,this);
            }else{
                mAllPrice.setText(String.valueOf(df.format(mGoodsTotal)));
            }
        }
    }
    /**
     * Created in both update methods and reused by onResult, which formats the total after a
     * delivery-price reply.
     */
    DecimalFormat df;
    private void updateDatasd( ) {
        List<OpenGet> goodsSpec = mData.getGetInfo();
        if (goodsSpec != null && goodsSpec.size() > 0) {
            OpenGet item = goodsSpec.get(mSelectSpecsd);
            String price = item.getPrice();
            // This branch reassigns the same getPrice value, so buyStatus does not change the
            // split price.
            if (buyStatus == BuyGoods) {
                price = item.getPrice();
            }
            // The split price is labelled per jin.
            mPrice.setText(price+"/斤");
            double unitPrice = Double.parseDouble(price);
            df = new DecimalFormat("0.00");
            // Total equals unit price times split quantity. For example, "8.00" times 2 gives
            // "16.00". No delivery-price request is sent from this tab.
            mGoodsTotal = unitPrice * Integer.parseInt(sdnumber.getText().toString());
            mAllPrice.setText(String.valueOf(df.format(mGoodsTotal)));
        }
    }


    /**
     * The goods-only total from the last update. onResult adds the delivery and cost prices to it.
     */
    private double mGoodsTotal;

    /**
     * Used for resources, login checks, progress, toasts and as the result listener for cart
     * requests. It must be set before any click.
     */
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Must be called before the view is built. Returns this so calls can be chained.
     */
    public SpecDialog setData(OpenGoodsDetail data) {
        this.mData = data;
        return this;
    }

    /**
     * Returns the selected regular spec, or null when goods_spec is null or empty.
     */
    public OpenSpec getSpec() {
        List<OpenSpec> goodsSpec = mData.getGoods_spec();
        if (goodsSpec != null && goodsSpec.size() > 0) {
            return mData.getGoods_spec().get(mSelectSpec);
        }
        return null;
    }
    /**
     * Returns the selected split entry, or null when getInfo is null or empty.
     */
    public OpenGet getSpecsd() {
        List<OpenGet> goodsSpec = mData.getGetInfo();
        if (goodsSpec != null && goodsSpec.size() > 0) {
            return mData.getGetInfo().get(mSelectSpecsd);
        }
        return null;
    }


    /**
     * Chooses the submit path in onClick and the price field used by updateData.
     */
    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    /**
     * Only 1 lets the regular and split submit paths send a cart request; any other value only
     * shows a toast.
     */
    public void setcar(int is_addcar) {
        this.is_addcar = is_addcar;
    }

    /**
     * Used by onClick when buyStatus is neither BuyGoods nor JoinGoods. Either tab click
     * overwrites it.
     */
    public void setflag(int flag) {
        this.flag = flag;
    }
    public void setcansd(int is_cansd) {
        this.is_cansd = is_cansd;
    }


    /**
     * Read only by the JoinGoods path, which attaches this group's ecbuy id so the user joins it
     * instead of opening a new one.
     */
    public void setEcbuyData(OpenEcbuy ecbuyData) {
        this.mEcbuyData = ecbuyData;
    }

    /**
     * Clears the group, so the JoinGoods path sends no ecbuy id.
     */
    public void setEcbuyDataNull() {
        this.mEcbuyData = null;
    }

    /**
     * Resets the chip at the old index to the grey style and gives the tapped chip the selected
     * style. It then stores the new index and recomputes.
     */
    private final View.OnClickListener mItemSpecClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 刷新上一个选择的规格
            View last = mFlowLayout.getChildAt(mSelectSpec);
            TextView lastName = last.findViewById(R.id.name);
            lastName.setBackgroundResource(R.drawable.shape_bg_grey_radius_25);
            lastName.setTextColor(ContextCompat.getColor(getDialogContext(), R.color.color_30333A));

            // 刷新这一次点击的规格
            int currentIndex = (int) v.getTag();
            View current = mFlowLayout.getChildAt(currentIndex);
            TextView name = current.findViewById(R.id.name);
            name.setBackgroundResource(R.drawable.selector_btn_lg);
            name.setTextColor(0xFFFFFFFF);
            mSelectSpec = currentIndex;
            // The quantity resets to the new spec's batch, because the minus button's lower bound
            // changes with the spec.
            mNumber.setText("" + mData.getGoods_spec().get(mSelectSpec).getBatch());
            updateData();
        }
    };   private final View.OnClickListener mItemSpecClickListenersd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 刷新上一个选择的规格
            View last = sdflow_layout.getChildAt(mSelectSpecsd);
            TextView lastName = last.findViewById(R.id.name);
            lastName.setBackgroundResource(R.drawable.shape_bg_grey_radius_25);
            lastName.setTextColor(ContextCompat.getColor(getDialogContext(), R.color.color_30333A));

            // 刷新这一次点击的规格
            int currentIndex = (int) v.getTag();
            View current = sdflow_layout.getChildAt(currentIndex);
            TextView name = current.findViewById(R.id.name);
            name.setBackgroundResource(R.drawable.selector_btn_lg);
            name.setTextColor(0xFFFFFFFF);
            mSelectSpecsd = currentIndex;
            sdnumber.setText("1");
            updateDatasd();
        }
    };

    /**
     * False while a delivery-price request is pending. onResult sets it back to true on every
     * reply, success or failure.
     */
    private boolean is_click = true;

    /**
     * Regular stepper. Plus is ignored while a request is pending. Minus stops at the spec's batch
     * and shows the grey icon on reaching it. For example, with batch 5: 6 goes to 5 and turns
     * grey, and further presses leave 5.
     */
    private View.OnClickListener mItemAddDelNumberClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int number = Integer.parseInt(mNumber.getText().toString());
            switch (v.getId()) {
                case R.id.add:
                    if (is_click) {
                        mDel.setImageResource(R.mipmap.ic_car_del);
                        number++;
                    }
                    break;
                case R.id.del:
                    if (is_click && number != mData.getGoods_spec().get(mSelectSpec).getBatch()) {
                        number--;
                        if (number == mData.getGoods_spec().get(mSelectSpec).getBatch()) {
                            mDel.setImageResource(R.mipmap.ic_car_del_grey);
                        }
                    }
                    break;
            }
            // Runs even when the number did not change, so a blocked press still calls updateData
            // again. For retail goods that sends another request.
            mNumber.setText(String.valueOf(number));
            updateData();
        }
    };
    /**
     * Split stepper with a lower bound of 1 and no lock, since this tab sends no price request.
     */
    private View.OnClickListener mItemAddDelNumberClickListenersd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int number = Integer.parseInt(sdnumber.getText().toString());
            switch (v.getId()) {
                case R.id.sdadd:
                    sddel.setImageResource(R.mipmap.ic_car_del);
                    number++;
                    break;
                case R.id.sddel:
                    if(number!=1){
                        number--;
                    if (number == 1) {
                        sddel.setImageResource(R.mipmap.ic_car_del_grey);
                    }
                    }
                    break;
            }
            sdnumber.setText(String.valueOf(number));
            updateDatasd();
        }
    };


    /**
     * Dispatches on buyStatus first: buy at once, open or join a group. Otherwise it adds to the
     * cart by flag (regular or split), and only when is_addcar is 1.
     */
    @Override
    public void onClick(View v) {
        if (buyStatus == BuyGoods) {
            if (mActivity.isLogin(BaseActivity.LoginTips.launch)) {
                // 立即购买验证操作
                mActivity.showProgressLoading(false, false);
                JoinEcBuyReq req = new JoinEcBuyReq();
                req.setLatitude(mActivity.getCurrentUser().getLat());
                req.setLongitude(mActivity.getCurrentUser().getLng());
                req.setEcbuy_goods_id(mData.getEcbuy_goods_id());
                req.setEcbuy_goods_spec_id(getSpec().getSpec_id());
                req.setQuantity(mNumber.getText().toString());
                // Type 2 marks buying at once. onResult sets the same type on the order it passes
                // to the cashier.
                req.setEcbuy_type(2);
                req.setIs_retail(mData.getIs_retail());
                // Retail orders need the fetched delivery price. The progress shown above is
                // dismissed before returning.
                if(mData.getIs_retail()==1){
                    if(mOpenDevprice==null){
                        mActivity.dismissProgress();
                        ToastUtil.info(mActivity,"无法购买");
                        return;
                    }
                    req.setSupply_id(mData.getSupply_id());
                    req.setDev_price(mOpenDevprice.getPrice());
                    req.setCost_price(mOpenDevprice.getCost_price());
                    req.setDinfo(new Gson().toJson(mOpenDevprice.getdInfo()));
                }else{
                    req.setSupply_id(0);
                    req.setDinfo("");
                }
                // The reply comes back to this dialog's onResult, which opens the cashier on a
                // ShopConfirmResp.
                XinShop.getSession().joinEcbuy(req, this);
            }
        } else if (buyStatus == JoinGoods) {
            if (mActivity.isLogin(BaseActivity.LoginTips.launch)) {
                // 我要开团验证操作
                mActivity.showProgressLoading(false, false);
                JoinEcBuyReq req = new JoinEcBuyReq();
                req.setLatitude(mActivity.getCurrentUser().getLat());
                req.setLongitude(mActivity.getCurrentUser().getLng());
                req.setEcbuy_goods_id(mData.getEcbuy_goods_id());
                req.setEcbuy_goods_spec_id(getSpec().getSpec_id());
                // Type 1 marks opening or joining a group.
                req.setEcbuy_type(1);
                req.setIs_retail(mData.getIs_retail());
                if(mData.getIs_retail()==1){
                    if(mOpenDevprice==null){
                        mActivity.dismissProgress();
                        ToastUtil.info(mActivity,"无法购买");
                        return;
                    }
                    req.setSupply_id(mData.getSupply_id());
                    req.setDev_price(mOpenDevprice.getPrice());
                    req.setCost_price(mOpenDevprice.getCost_price());
                    req.setDinfo(new Gson().toJson(mOpenDevprice.getdInfo()));
                }else{
                    req.setSupply_id(0);
                    req.setDinfo("");
                }
                req.setQuantity(mNumber.getText().toString());

                // Without group data no ecbuy id is set, so the request carries only the goods and
                // spec.
                if (mEcbuyData != null) {
                    req.setEcbuy_id(mEcbuyData.getEcbuy_id());
                }
                XinShop.getSession().joinEcbuy(req, this);
            }
        } else {
            // Regular cart path: uses the mNumber quantity and the selected goods spec id.
            if (flag == 1) {
                if (is_addcar == 1) {
                    if (mActivity.isLogin(BaseActivity.LoginTips.launch)) {
                        AddCartReq req = new AddCartReq();
                        req.setSeller_goods_id(mData.getSeller_goods_id());
                        req.setQuantity(Integer.parseInt(mNumber.getText().toString()));
                        req.setIs_retail(mData.getIs_retail());
                        if(mData.getIs_retail()==1){
                            // No progress has been shown yet on this path, so the method returns
                            // without dismissing one.
                            if(mOpenDevprice==null){
                                ToastUtil.info(mActivity,"无法购买");
                                return;
                            }
                            req.setSupply_id(mData.getSupply_id());
                            req.setDev_price(mOpenDevprice.getPrice());
                            req.setCost_price(mOpenDevprice.getCost_price());
                            req.setDinfo(new Gson().toJson(mOpenDevprice.getdInfo()));
                        }else{
                            req.setSupply_id(0);
                            req.setDinfo("");
                        }
                        req.setSpec_id(getSpec().getSpec_id());
                        mActivity.showProgressLoading();
                        // The cart reply goes to the activity, not this dialog.
                        XinShop.getSession().addCart(req, mActivity);
                    }
                } else {
                    ToastUtil.info(mActivity, "普通立即购买");
                }
            } else {
                // Split cart path: uses the sdnumber quantity and the selected getInfo entry's id,
                // with is_get set to 1. mOpenDevprice is only filled by regular-tab requests, so
                // that value is what is sent here.
                if (is_addcar == 1) {
                    if (mActivity.isLogin(BaseActivity.LoginTips.launch)) {
                        AddCartReq req = new AddCartReq();
                        req.setSeller_goods_id(mData.getSeller_goods_id());
                        req.setQuantity(Integer.parseInt(sdnumber.getText().toString()));
                        req.setIs_retail(mData.getIs_retail());
                        if(mData.getIs_retail()==1){
                            if(mOpenDevprice==null){
                                ToastUtil.info(mActivity,"无法购买");
                                return;
                            }
                            req.setSupply_id(mData.getSupply_id());
                            req.setDev_price(mOpenDevprice.getPrice());
                            req.setCost_price(mOpenDevprice.getCost_price());
                            req.setDinfo(new Gson().toJson(mOpenDevprice.getdInfo()));
                        }else{
                            req.setSupply_id(0);
                            req.setDinfo("");
                        }
                        req.setSeller_goods_get_id(getSpecsd().getSeller_goods_get_id());
                        req.setIs_get(1);
                        mActivity.showProgressLoading();
                        XinShop.getSession().addCart(req, mActivity);
                    }
                } else {
                    ToastUtil.info(mActivity, "收单立即购买");
                }
            }
        }
    }

    /**
     * Forwards each reply to the activity first, then unlocks the regular stepper. On success it
     * opens the cashier for an order confirmation, or applies a matching delivery-price reply. On
     * failure it shows the server message.
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        mActivity.onResult(request, response);
        is_click = true;
        if (response.isSuccess()) {
            if (response instanceof ShopConfirmResp) {
                OpenCar data = ((ShopConfirmResp) response).getData();
                // BuyGoods maps to type 2; anything else maps to 1, matching the types sent in
                // onClick.
                data.setEcbuy_type(buyStatus == BuyGoods ? 2 : 1);
                startActivity(new Intent(mActivity, CashierActivity.class).putExtra(CashierActivity.class.getSimpleName(), data));
            }else if(request == mDevpriceReq){
                mOpenDevprice = ((ShopDevpriceResp)response).getData();
                if( mOpenDevprice!=null){
                    mDevPrice.setText(getString(R.string.label_dev_price,""+mOpenDevprice.getPrice()));
                    mCostPrice.setText(getString(R.string.label_cost_price,""+mOpenDevprice.getCost_price()));
                    // Displayed total equals goods total plus delivery price plus cost price. For
                    // example, 37.50 + 5 + 2 is shown as "44.50".
                    mAllPrice.setText(String.valueOf(df.format(mGoodsTotal + mOpenDevprice.getPrice() + mOpenDevprice.getCost_price())));
                }
            }
        } else {
            // Error 400401 opens the login screen; the warning toast is shown in every failure
            // case.
            if (((BaseResp) response).getError() == 400401) { // 登录过期
                mActivity.launchLoginForResultActivity();
            }
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }

    /**
     * Anchors the dialog to the bottom; widthRatio 1 makes it span the full width.
     */
    @Override
    public int onGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float widthRatio() {
        return 1f;
    }
}
