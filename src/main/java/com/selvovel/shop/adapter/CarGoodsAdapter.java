/*
 * Binds one cart goods row: its image, name, spec, price, quantity and check state, plus extra fee
 * lines for retail goods. The check box and the plus and minus buttons send cart requests through
 * the XinShop session. Check requests report back to the fragment only. Quantity requests report
 * back to this adapter with the row position, and it then passes them on to the fragment before
 * updating its own row. The flag field is stored but not read in this class.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.CheckedCartReq;
import com.work.api.open.model.EditCartQuantityReq;
import com.work.api.open.model.ListCartResp;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenShop;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.fragment.BaseFragment;

import java.util.List;

public class CarGoodsAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> implements OnResultDataListener {
    private BaseFragment mFragment;
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    CarGoodsAdapter(BaseFragment fragment, @Nullable List<OpenGoods> data, int flag) {
        super(R.layout.adapter_car_goods, data);
        mFragment = fragment;
        this.flag = flag;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OpenGoods item) {
        // Retail goods show a delivery note and the logistics and certification fees; for other
        // goods the three views are hidden. Both branches are needed because rows are recycled.
        if (item.getIs_retail()==1) {
            TextView explain=helper.getView(R.id.explain);
            TextView devPrice=helper.getView(R.id.dev_price);
            TextView costPrice=helper.getView(R.id.cost_price);
            explain.setVisibility(View.VISIBLE);
            devPrice.setVisibility(View.VISIBLE);
            costPrice.setVisibility(View.VISIBLE);
            explain.setText("产品为产地直发，请留意到货通知");
            devPrice.setText("物流费：￥"+item.getDev_price());
            costPrice.setText("产品认证费：￥"+item.getCost_price());
        } else {
            TextView explain=helper.getView(R.id.explain);
            TextView devPrice=helper.getView(R.id.dev_price);
            TextView costPrice=helper.getView(R.id.cost_price);
            explain.setVisibility(View.GONE);
            devPrice.setVisibility(View.GONE);
            costPrice.setVisibility(View.GONE);
        }
        //选中
        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        checkBox.setChecked(item.getIscheck() == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedCartReq req = new CheckedCartReq();
                req.setCart_id(item.getCart_id());
                // The item's check value is flipped locally at the same moment the request is
                // sent, and the result goes to the fragment, not to this adapter. This adapter
                // therefore never undoes the local flip if the request fails.
                req.setIscheck(item.getIscheck() == 1 ? 0 : 1);
                item.setIscheck(item.getIscheck() == 1 ? 0 : 1);
                XinShop.getSession().checkedCart(req, mFragment);
            }
        });
        //商品图片设置
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(image, item.getGoods_thumb(), 10);
        helper.setText(R.id.name, item.getGoods_name());
        //首单支付的变化
        TextView shoudanzhifu = helper.getView(R.id.shoudanzhifu);
        TextView price = helper.getView(R.id.price);
        // Goods with is_get 1 hide the price and show the first-order payment label, with the spec
        // shown without the car spec format.
        if (item.getIs_get() == 1) {
            shoudanzhifu.setVisibility(View.VISIBLE);
            price.setVisibility(View.GONE);
            helper.setText(R.id.spec, item.getSpec_name());
        } else {
            shoudanzhifu.setVisibility(View.GONE);
            price.setVisibility(View.VISIBLE);
            helper.setText(R.id.spec, getContext().getResources().getString(R.string.text_spec_car, item.getSpec_name()));
            helper.setText(R.id.price, getContext().getResources().getString(R.string.text_money, String.valueOf(item.getGoods_price())));
        }
        helper.setText(R.id.number, String.valueOf(item.getGoods_num()));
        //添加
        helper.getView(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCartQuantityReq req = new EditCartQuantityReq();
                req.setCart_id(item.getCart_id());
                // The requested quantity is sent, but the local count only changes once the server
                // confirms it in onResult. The layout position is passed along so that onResult
                // can find this row again.
                req.setQuantity(item.getGoods_num() + 1);
                req.setIs_retail(item.getIs_retail());
                XinShop.getSession().editCartQuantity(req, CarGoodsAdapter.this, helper.getLayoutPosition());
            }
        });
        ImageView del = helper.getView(R.id.del);
        // At a count of 1 the minus icon turns grey, and a tap on it sends nothing, so the count
        // never drops below 1 here.
        if (item.getGoods_num() == 1) {
            del.setImageResource(R.mipmap.ic_car_del_grey);
        } else {
            del.setImageResource(R.mipmap.ic_car_del);
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getGoods_num() > 1) {
                    EditCartQuantityReq req = new EditCartQuantityReq();
                    req.setCart_id(item.getCart_id());
                    req.setQuantity(item.getGoods_num() - 1);
                    req.setIs_retail(item.getIs_retail());
                    XinShop.getSession().editCartQuantity(req, CarGoodsAdapter.this, helper.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Every result is forwarded to the fragment first, so it can react, for example by
        // refreshing totals, before this row is updated.
        mFragment.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof EditCartQuantityReq) {
                // A successful quantity edit is expected to return the whole updated cart as a
                // ListCartResp.
                ListCartResp resp = (ListCartResp) response;
                List<OpenShop> list = resp.getData().getData().getCart_list();
                int quantity = ((EditCartQuantityReq) request).getQuantity();
                int position = (int) response.getPositionParams(0);
                // The position was taken when the button was tapped; if it no longer maps to an
                // item, the row is left unchanged.
                OpenGoods item = getItem(position);
                OpenGoods temp = null;
                // The goods are matched by cart_id against the returned cart list. For example,
                // tapping plus on a count of 3 sends 4, and if the cart still holds that cart_id
                // the row then shows 4.
                for (OpenShop shop : list) {
                    for (OpenGoods goods : shop.getGoods()) {
                        if (item != null && goods.getCart_id() == item.getCart_id()) temp = goods;
                    }
                }
                if (temp != null) {
                    item.setGoods_num(quantity);
                    // Only retail goods copy the server's recalculated logistics and certification
                    // fees, because only retail rows display them.
                    if (item.getIs_retail()==1) {
                        item.setDev_price(temp.getDev_price());
                        item.setCost_price(temp.getCost_price());
                    }
                    notifyItemChanged(position);
                }
            }
        } else {
            ToastUtil.warning(getContext(), response.getMessage());
        }
    }
}
