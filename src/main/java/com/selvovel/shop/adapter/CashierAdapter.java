/*
 * Binds each OpenGoods line of a checkout list to an adapter_cashier row: thumbnail, name, spec,
 * quantity, and a line price formatted to two decimals. Retail items add their extra charges to
 * the goods subtotal.
 */
package com.selvovel.shop.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenGoods;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.text.DecimalFormat;
import java.util.List;

public class CashierAdapter extends BaseQuickAdapter<OpenGoods, BaseViewHolder> {

    /**
     * The pattern "0.00" always prints two decimals, so 25 becomes "25.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private double express_price = 0.00;
    private double cost_price = 0.00;
    private boolean isEcBuy;
    public CashierAdapter(@Nullable List<OpenGoods> data) {
        super(R.layout.adapter_cashier, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenGoods item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(image, item.getGoods_thumb(), 10);
        helper.setText(R.id.name, item.getGoods_name());
        helper.setText(R.id.spec, getContext().getResources().getString(R.string.text_spec_car, item.getSpec_name()));
        helper.setText(R.id.number, getContext().getString(R.string.text_number_x, item.getGoods_num()));
        // For retail items, dev_price and cost_price are added once, not per unit: 2 × 10.5 + 3 +
        // 1 gives "25.00". Every other item shows only quantity × unit price. A price string that
        // is not numeric makes Double.parseDouble throw NumberFormatException.
        if (item.getIs_retail()==1){
            helper.setText(R.id.price, getContext().getString(R.string.text_money, String.valueOf(df.format(item.getGoods_num() * Double.parseDouble(item.getGoods_price())+Double.parseDouble(item.getDev_price())+Double.parseDouble(item.getCost_price())))));
        }else {
            helper.setText(R.id.price, getContext().getString(R.string.text_money, String.valueOf(df.format(item.getGoods_num() * Double.parseDouble(item.getGoods_price())))));
        }

    }

    public void setEcBuy(boolean ecBuy)
    {
        this.isEcBuy=ecBuy;
    }
}
