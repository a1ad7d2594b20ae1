/*
 * Fills each adapter_collect row with a shop's logo image, seller name, opening time and address.
 */
package com.selvovel.shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenShop;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<OpenShop, BaseViewHolder> {

    public CollectAdapter(List<OpenShop> data) {
        super(R.layout.adapter_collect, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenShop item) {
        SimpleDraweeView imageView = helper.getView(R.id.image);
        // The logo is loaded into a Fresco SimpleDraweeView through the shared ImageHelper
        // instance, with 10 as its last argument.
        ImageHelper.getInstance().loadImageWork(imageView, item.getSeller_logo(), 10);

        helper.setText(R.id.name, item.getSeller_name());
        helper.setText(R.id.open_time, item.getOpentime());
        helper.setText(R.id.location, item.getAddress());
    }
}
