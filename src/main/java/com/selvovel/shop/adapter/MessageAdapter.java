/*
 * Fills each adapter_message row with a message's type name, title and input time. It also picks
 * an icon from the numeric message type.
 */
package com.selvovel.shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenMessage;
import com.selvovel.shop.R;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<OpenMessage, BaseViewHolder> {
    public MessageAdapter(List<OpenMessage> data) {
        super(R.layout.adapter_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMessage item) {
        helper.setText(R.id.type_name, item.getTypename());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.date, item.getInputtime());
        // Type 1 maps to the notice icon and 2 to the order icon. Any other value falls to the
        // active icon, so every branch sets an icon and a recycled row never keeps a stale one.
        switch (item.getType()) {
            case 1:
                helper.setImageResource(R.id.icon, R.mipmap.icon_msg_notice);
                break;
            case 2:
                helper.setImageResource(R.id.icon, R.mipmap.icon_msg_order);
                break;
            default:
                helper.setImageResource(R.id.icon, R.mipmap.icon_msg_active);
                break;
        }
    }
}
