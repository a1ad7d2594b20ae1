/*
 * Lists the user's saved addresses, loaded through the XinShop session with this activity as the
 * result listener. A tap hands the address back to the caller only in select mode; a long press
 * asks for confirmation and then deletes; the add button opens AddressAddActivity and reloads when
 * it returns RESULT_OK. Every reply arrives in onResult, which tells list loads from deletions and
 * reloads after a successful delete.
 */
package com.selvovel.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.DelAddressReq;
import com.work.api.open.model.ListAddressReq;
import com.work.api.open.model.ListAddressResp;
import com.work.api.open.model.client.OpenAddress;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.AddressAdapter;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Starts with no data; filled by setNewData when the list response arrives.
     */
    private AddressAdapter mAdapter;
    /**
     * Select mode comes from a boolean extra keyed by this class's simple name; callers must use
     * that key.
     */
    private boolean isSelect;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = findViewById(R.id.address_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressAdapter(this, null);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).
                colorResId(R.color.background_color).build());
        // The only click listener set here, which is why onClick does not check the view id.
        findViewById(R.id.add).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_address);
        isSelect = getIntent().getBooleanExtra(AddressActivity.class.getSimpleName(), false);
        showProgressLoading();
        requestData();
    }

    private void requestData() {
        XinShop.getSession().listAddress(new ListAddressReq(), this);
    }

    @Override
    public void onClick(View v) {
        // Request code 0 is never checked; onActivityResult reloads on any OK result.
        startActivityForResult(new Intent(this, AddressAddActivity.class), 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenAddress openAddress = mAdapter.getItem(position);
        // Outside select mode a tap does nothing.
        if (openAddress != null && isSelect) {
            Intent intent = new Intent();
            // The chosen address goes back under the same class-name key used for the select flag.
            intent.putExtra(AddressActivity.class.getSimpleName(), openAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Final so the confirm button's callback can read the address.
        final OpenAddress openAddress = mAdapter.getItem(position);
        if (openAddress != null) {
            // The first button only closes the dialog; the second closes it and sends the delete.
            showDialogResId(R.string.text_address_del).btnNum(2).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog();
                }
            }, new BaseAlertDialog.OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog();
                    DelAddressReq req = new DelAddressReq();
                    req.setAddress_id(openAddress.getAddress_id());
                    showProgressLoading(false, false);
                    XinShop.getSession().delAddress(req, AddressActivity.this);
                }
            });
        }
        // Returns true even with no item, so the long press is consumed and no click follows.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // List replies are recognized by response type, deletions by request type.
            if (response instanceof ListAddressResp) {
                mAdapter.setNewData(((ListAddressResp) response).getData());
            } else if (request instanceof DelAddressReq) {
                ToastUtil.success(this, R.string.toast_address_del_success);
                // Reloads from the server instead of removing the row locally.
                requestData();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
