/*
 * Binds each OpenAddress to an adapter_address row showing consignee, mobile, area plus street,
 * and a default badge. The row's editor button opens AddressAddActivity for that address, and that
 * activity's result returns to the owning BaseActivity.
 */
package com.selvovel.shop.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenAddress;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.AddressAddActivity;
import com.selvovel.shop.activity.BaseActivity;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<OpenAddress, BaseViewHolder> {

    private BaseActivity mActivity;

    public AddressAdapter(BaseActivity activity, @Nullable List<OpenAddress> data) {
        super(R.layout.adapter_address, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenAddress item) {
        helper.setText(R.id.name, item.getConsignee());
        helper.setText(R.id.mobile, item.getMobile());
        helper.setText(R.id.address, item.getArea() + " " + item.getAddress());
        // The badge shows only when getIsdefault() is exactly 1; any other value hides it with
        // GONE, so it takes no layout space.
        helper.getView(R.id.is_default).setVisibility(item.getIsdefault() == 1 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address id travels under the key of AddressAddActivity's simple class name,
                // and request code 0 routes the result to mActivity's onActivityResult.
                mActivity.startActivityForResult(new Intent(mActivity, AddressAddActivity.class)
                        .putExtra(AddressAddActivity.class.getSimpleName(), item.getAddress_id()), 0);
            }
        });
    }

}
