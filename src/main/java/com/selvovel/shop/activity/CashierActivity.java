/*
 * Checkout screen. It gets the cart as an OpenCar, either from the launching intent (an ecbuy
 * order) or by requesting shopConfirm with the stored coordinates, and onResult feeds that back
 * into loadData. A list header holds the address, payment and shop views. The delivery radio group
 * and updatePay read mOpenCar to show the totals. Submit checks the choices, builds a
 * CreateOrderReq and calls createEcbuy or createOrder, and a successful CreateOrderResp is passed
 * to PayFactory according to the pay type stored in the request.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.CreateOrderReq;
import com.work.api.open.model.CreateOrderResp;
import com.work.api.open.model.LatLonReq;
import com.work.api.open.model.ShopConfirmResp;
import com.work.api.open.model.client.OpenAddress;
import com.work.api.open.model.client.OpenCar;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenPay;
import com.work.api.open.model.client.OpenShop;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CashierAdapter;
import com.selvovel.shop.factory.PayFactory;

import java.text.DecimalFormat;
import java.util.List;

public class CashierActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * send_1 maps to delivery type 1 and hides the address row; any other checked id maps to type
     * 2 and requires an address.
     */
    private RadioGroup mSendGroup;
    private CashierAdapter mAdapter;
    /**
     * onClick keeps these exclusive by setting all three explicitly on every tap.
     */
    private RadioButton mWxPay, mAliPay, mYunPay;
    private View mAddressLayout;
    private TextView mName, mAddress, mAllPrice, mPayRemark, mOpenTime;
    private SimpleDraweeView mImage;
    private TextView mShopName, mShopAddress, pay_info;
    private static final int SELECT_ADDRESS = 1;
    /**
     * Null until an address comes from the cart data or the address picker; it blocks submit only
     * for send_2.
     */
    private OpenAddress mOpenAddress;
    /**
     * Null until set from the intent or from a shopConfirm result; onCheckedChanged ignores
     * changes while it is null.
     */
    private OpenCar mOpenCar;
    /**
     * True only when the cart arrived through the intent. It selects createEcbuy over createOrder
     * and is passed to the adapter and to OpenPay.
     */
    private boolean isEcbuyOrder;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        pay_info = findViewById(R.id.pay_info);
        mAllPrice = findViewById(R.id.all_price);
        mPayRemark = findViewById(R.id.pay_remark);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
        // Starts empty; loadData fills it with setNewData once the cart is known.
        mAdapter = new CashierAdapter(null);
        recyclerView.setAdapter(mAdapter);

        // Passing the RecyclerView as parent with attachToRoot false gives correct layout params;
        // the adapter attaches it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.header_cashier, recyclerView, false);
        mName = view.findViewById(R.id.name);
        mAddress = view.findViewById(R.id.address);
        mWxPay = view.findViewById(R.id.wx_pay);
        mWxPay.setOnClickListener(this);
        // Each payment row and its button route to the same onClick case, so tapping either
        // selects that method.
        view.findViewById(R.id.wx_pay_layout).setOnClickListener(this);
        mAliPay = view.findViewById(R.id.ali_pay);
        mAliPay.setOnClickListener(this);
        view.findViewById(R.id.ali_pay_layout).setOnClickListener(this);
        mYunPay = view.findViewById(R.id.yun_pay);
        mYunPay.setOnClickListener(this);
        view.findViewById(R.id.yun_pay_layout).setOnClickListener(this);
        mImage = view.findViewById(R.id.image);
        mShopName = view.findViewById(R.id.shop_name);
        mShopAddress = view.findViewById(R.id.shop_address);
        mSendGroup = view.findViewById(R.id.send_group);
        mAddressLayout = view.findViewById(R.id.address_layout);
        mOpenTime = view.findViewById(R.id.open_time);
        mAdapter.addHeaderView(view);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Listeners are set here because the header views only exist after onInitView.
        mAddressLayout.setOnClickListener(this);
        mSendGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        // The extra key is this class's simple name; when absent the cart is fetched and the
        // screen waits for onResult.
        mOpenCar = (OpenCar) getIntent().getSerializableExtra(CashierActivity.class.getSimpleName());
        if (mOpenCar == null) {
            showProgressLoading();
            LatLonReq latLonReq = new LatLonReq();
            // The coordinates are doubles turned into strings by concatenation, e.g. 30.5 becomes
            // "30.5".
            latLonReq.setLatitude("" + getCurrentUser().getLat());
            latLonReq.setLongitude("" + getCurrentUser().getLng());
            latLonReq.setIs_get(0);
            XinShop.getSession().shopConfirm(latLonReq, this);
        } else {
            isEcbuyOrder = true;
            loadData();
        }
    }

    /**
     * Uses only the first shop in cart_list for goods, name and logo, so the cart must hold at
     * least one shop. It ends with updatePay because the totals depend on the newly set mOpenCar.
     */
    private void loadData() {
        mOpenAddress = mOpenCar.getAddress();
        updateAddress();
        OpenShop shop = mOpenCar.getCart_list().get(0);
        List<OpenGoods> list = shop.getGoods();
        mAdapter.setEcBuy(isEcbuyOrder);
        mAdapter.setNewData(list);
        mShopAddress.setText(mOpenCar.getSupply_address());
        mShopName.setText(shop.getSeller_name());
        mOpenTime.setText(getString(R.string.text_open_time, mOpenCar.getSupply_time()));
        ImageHelper.getInstance().loadImageWork(mImage, shop.getSeller_logo(), 10);
        updatePay();
    }

    private void updateAddress() {
        // A null address leaves the previous text and visibility unchanged.
        if (mOpenAddress != null) {
            String name = mOpenAddress.getConsignee() + " " + mOpenAddress.getMobile();
            mName.setText(name);
            String address = mOpenAddress.getAddress();
            mAddress.setText(address);
            mAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // Sends a boolean extra under AddressActivity's simple name; the result comes back
                // in onActivityResult under SELECT_ADDRESS.
                Intent intent = new Intent(this, AddressActivity.class).putExtra(
                        AddressActivity.class.getSimpleName(), true);
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.wx_pay_layout:
            case R.id.wx_pay:
                mWxPay.setChecked(true);
                mAliPay.setChecked(false);
                mYunPay.setChecked(false);
                break;
            case R.id.ali_pay:
            case R.id.ali_pay_layout:
                mWxPay.setChecked(false);
                mAliPay.setChecked(true);
                mYunPay.setChecked(false);
                break;
            case R.id.yun_pay:
            case R.id.yun_pay_layout:
                mWxPay.setChecked(false);
                mAliPay.setChecked(false);
                mYunPay.setChecked(true);
                break;
            case R.id.submit:
                // An address is needed only when send_2 is checked.
                if (mSendGroup.getCheckedRadioButtonId() == R.id.send_2 && mOpenAddress == null) {
                    ToastUtil.error(this, R.string.toast_address_error);
                    return;
                }
                if (!mWxPay.isChecked() && !mAliPay.isChecked() && !mYunPay.isChecked()) {
                    ToastUtil.error(this, R.string.toast_pay_error);
                    return;
                }
                CreateOrderReq orderReq = new CreateOrderReq();
                orderReq.setLatitude(getCurrentUser().getLat());
                orderReq.setLongitude(getCurrentUser().getLng());
                if (mOpenAddress != null) {
                    orderReq.setAddress_id(mOpenAddress.getAddress_id());
                }
                // Alipay checked gives 2, Yun checked gives 3, and otherwise 1. The check above
                // guarantees one is checked, so 1 means WeChat.
                orderReq.setPay_type(mAliPay.isChecked() ? 2 : mYunPay.isChecked() ? 3 : 1);
                orderReq.setDelivery_type(mSendGroup.getCheckedRadioButtonId() == R.id.send_1 ? 1 : 2);
                showProgressLoading(false, false);
                if (isEcbuyOrder) {
                    // The null checks guard the first shop and its first goods, whose retail and
                    // price fields are copied onto the request.
                    if (mOpenCar.getCart_list() != null
                            && mOpenCar.getCart_list().get(0) != null
                            && mOpenCar.getCart_list().get(0).getGoods() != null
                            && mOpenCar.getCart_list().get(0).getGoods().get(0) != null) {
                        OpenGoods openGoods = mOpenCar.getCart_list().get(0).getGoods().get(0);
                        orderReq.setIs_retail(openGoods.getIs_retail());
                        orderReq.setDev_price(openGoods.getDev_price());
                        orderReq.setCost_price(openGoods.getCost_price());
                        orderReq.setDinfo(openGoods.getDinfo());
                    }
                    // The pay info supplies the ecbuy ids and quantity; when it is null those
                    // fields stay unset.
                    OpenGoods openGoods = mOpenCar.getPay_info();
                    if (openGoods != null) {
                        orderReq.setEcbuy_goods_id(openGoods.getEcbuy_goods_id());
                        orderReq.setEcbuy_goods_spec_id(openGoods.getEcbuy_goods_spec_id());
                        orderReq.setQuantity(openGoods.getQuantity());
                        orderReq.setEcbuy_id(openGoods.getEcbuy_id());
                        orderReq.setEcbuy_type(mOpenCar.getEcbuy_type());
                    }
                    XinShop.getSession().createEcbuy(orderReq, this);
                } else {
                    //商品下单
                    XinShop.getSession().createOrder(orderReq, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without data leaves the current address as it was.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SELECT_ADDRESS:
                mOpenAddress = (OpenAddress) data.getSerializableExtra(AddressActivity.class.getSimpleName());
                updateAddress();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PayFactory singleton's state when checkout closes.
        PayFactory.getInstance().destroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores group changes before the cart data has loaded.
        if (mOpenCar == null) {
            return;
        }
        if (checkedId == R.id.send_1) {
            mAddressLayout.setVisibility(View.GONE);
        } else if (mOpenCar.getIs_delivery() == 0) {
            mSendGroup.check(R.id.send_1);
            showDialogResId(R.string.text_send_group_dialog2).btnNum(1);
            return;
        } else {
            mAddressLayout.setVisibility(View.VISIBLE);
        }
        updatePay();
    }

    private void updatePay() {
        // Pickup shows cart_all_price as the total. Delivery shows cart_all_delivery_price and,
        // when is_delivery_free is 1, a free-delivery hint. For example, a free-delivery threshold
        // of 50 with a cart of 38.5 shows 11.50 more needed.
        if (mSendGroup.getCheckedRadioButtonId() == R.id.send_1) {
            pay_info.setVisibility(View.GONE);
            mPayRemark.setText(getString(R.string.text_go_pay_price_remark_1,
                    getString(R.string.text_money, mOpenCar.getCart_all_price())));
            String str = getString(R.string.text_money, mOpenCar.getCart_all_price());
            mAllPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_go_pay_price, str),
                    str, ContextCompat.getColor(this, R.color.lanse)));
        } else {
            if (mOpenCar.getIs_delivery_free() == 1) {
                pay_info.setVisibility(View.VISIBLE);
                // Both prices are parsed with parseDouble, so a null or non-numeric string throws
                // here.
                if (Double.parseDouble(mOpenCar.getCart_all_price()) >= Double.parseDouble(mOpenCar.getDelivery_free_price())) {
                    pay_info.setText("商品价格满" + mOpenCar.getDelivery_free_price() + "元，已减免配送费");
                } else {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String format = df.format(Double.parseDouble(mOpenCar.getDelivery_free_price()) - Double.parseDouble(mOpenCar.getCart_all_price()));//format 返回的是字符串
                    pay_info.setText("还差" + format + "元即可减免配送费");
                }
                mPayRemark.setText(getString(R.string.text_go_pay_price_remark_2,
                        getString(R.string.text_money, mOpenCar.getCart_all_price()),
                        getString(R.string.text_money, mOpenCar.getDelivery_price())));
                String str = getString(R.string.text_money, mOpenCar.getCart_all_delivery_price());
                mAllPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_go_pay_price, str),
                        str, ContextCompat.getColor(this, R.color.lanse)));
            } else {
                mPayRemark.setText(getString(R.string.text_go_pay_price_remark_2,
                        getString(R.string.text_money, mOpenCar.getCart_all_price()),
                        getString(R.string.text_money, mOpenCar.getDelivery_price())));
                String str = getString(R.string.text_money, mOpenCar.getCart_all_delivery_price());
                mAllPrice.setText(StringUtils.getTextHighlight(getString(R.string.text_go_pay_price, str),
                        str, ContextCompat.getColor(this, R.color.lanse)));
            }
        }

    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // A ShopConfirmResp supplies the cart. A CreateOrderResp starts payment with the pay type
        // read back from the request, since the response does not carry it.
        if (response.isSuccess()) {
            if (response instanceof ShopConfirmResp) {
                ShopConfirmResp confirmResp = (ShopConfirmResp) response;
                mOpenCar = confirmResp.getData();
                loadData();
            } else if (response instanceof CreateOrderResp) {
                CreateOrderResp orderResp = (CreateOrderResp) response;
                OpenPay openPay = orderResp.getData();
                int payType = ((CreateOrderReq) request).getPay_type();
                openPay.setEcbuy(isEcbuyOrder);
                // The price shown to payment is cart_all_price, whichever delivery option was
                // chosen.
                openPay.setPrice(mOpenCar.getCart_all_price());// 总价
                // Type 1 goes to sendWxPay and type 2 to sendAliPay; other values start nothing
                // here.
                switch (payType) {
                    case 1:
                        PayFactory.getInstance().sendWxPay(this, openPay, true);
                        break;
                    case 2:
                        PayFactory.getInstance().sendAliPay(this, openPay, true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
            // A failed shopConfirm closes the screen, since there is no cart to show.
            if (response instanceof ShopConfirmResp) {
                finish();
            }
        }
    }
}
