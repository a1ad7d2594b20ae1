/*
 * Binds each group-buy entry to a row that shows its member avatars, the members' nicknames joined
 * into one line and a join button. A tap on the button goes to the registered select listener with
 * that row's entry; if no listener is set, the tap does nothing.
 */
package com.selvovel.shop.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.discussionavatarview.DiscussionAvatarView;
import com.work.api.open.model.client.OpenEcbuy;
import com.selvovel.shop.R;

import java.util.ArrayList;
import java.util.List;

public class EcyBuyAvatarAdapter extends BaseQuickAdapter<OpenEcbuy, BaseViewHolder> {

    public OnEcBuySelectListener onEcBuySelectListener;

    public EcyBuyAvatarAdapter(@Nullable List<OpenEcbuy> data) {
        super(R.layout.adapter_ecbuy_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenEcbuy item) {
        List<String> head = item.getHead();
        DiscussionAvatarView avatarView = helper.getView(R.id.avatar_view);
        // The avatar list is cast, so getHead must return an ArrayList or this bind throws
        // ClassCastException.
        avatarView.initDatas((ArrayList<String>) head);
        // Nicknames are joined with a full-width comma, so a list of A and B shows as "A，B".
        helper.setText(R.id.name, TextUtils.join("，", item.getNickname()));
        View joinEcBuy = helper.getView(R.id.join_ecbuy);
        joinEcBuy.setVisibility(View.VISIBLE);
        // A new click listener is attached on each bind and captures this item, so a recycled row
        // reports the entry it currently shows.
        joinEcBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEcBuySelectListener != null) {
                    onEcBuySelectListener.onSelect(item);
                }
            }
        });
    }

    public void setOnEcBuySelectListener(OnEcBuySelectListener onEcBuySelectListener) {
        this.onEcBuySelectListener = onEcBuySelectListener;
    }

    public interface OnEcBuySelectListener {
        void onSelect(OpenEcbuy openEcbuy);
    }
}
