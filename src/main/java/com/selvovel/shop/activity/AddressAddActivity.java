/*
 * Form that creates a new address or edits one. A positive id in the intent switches to edit mode
 * and fetches the address to fill the form; otherwise the form starts blank. The area is picked in
 * CityActivity and kept as mAreaId. save checks the fields in order, builds one AddAddressReq and
 * sends it as an update when an id exists or as an add otherwise; success finishes with RESULT_OK,
 * which AddressActivity answers by reloading.
 */
package com.selvovel.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddAddressReq;
import com.work.api.open.model.AddressInfoReq;
import com.work.api.open.model.AddressInfoResp;
import com.work.api.open.model.client.OpenAddress;
import com.work.api.open.model.client.OpenCity;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

/**
 * 新增/编辑收货地址
 */
public class AddressAddActivity extends BaseActivity {

    /**
     * Request code for the city picker, checked in onActivityResult.
     */
    private static final int SELECT_AREA = 1;
    private EditText mName, mMobile, mArea, mAddress;
    private CheckBox mIsDefault;
    /**
     * -1 when the extra is missing; only a positive value means editing.
     */
    private int mAddressId;
    /**
     * 0 until an area is picked or loaded, and save refuses any value of 0 or less.
     */
    private int mAreaId;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mName = findViewById(R.id.name);
        mMobile = findViewById(R.id.mobile);
        mArea = findViewById(R.id.area);
        mAddress = findViewById(R.id.address);
        mIsDefault = findViewById(R.id.is_default);
        mArea.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mAddressId = getIntent().getIntExtra(AddressAddActivity.class.getSimpleName(), -1);
        // Both 0 and -1 mean a new address.
        if (mAddressId > 0) {
            setTitleName(R.string.label_address_editor);
            AddressInfoReq req = new AddressInfoReq();
            req.setAddress_id(mAddressId);
            showProgressLoading();
            XinShop.getSession().addressInfo(req, this);
        } else {
            setTitleName(R.string.label_address_add);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area:
                startActivityForResult(new Intent(this, CityActivity.class)
                        .putExtra(CityActivity.class.getSimpleName(), true), SELECT_AREA);
                break;
            case R.id.save:
                save();
                break;
        }
    }

    private void save() {
        // Trimmed, so text of only spaces counts as empty.
        String consignee = mName.getText().toString().trim();
        String mobile = mMobile.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        // Checks run in order and the first failure shows its own toast and stops; the area is
        // checked by id, not by its text.
        if (TextUtils.isEmpty(consignee)) {
            ToastUtil.error(this, R.string.toast_address_consignee);
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.error(this, R.string.toast_address_mobile);
            return;
        }
        if (mAreaId <= 0) {
            ToastUtil.error(this, R.string.toast_address_area);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.error(this, R.string.toast_address_detail);
            return;
        }
        AddAddressReq req = new AddAddressReq();
        req.setConsignee(consignee);
        req.setMobile(mobile);
        req.setArea_id(mAreaId);
        req.setAddress(address);
        // The checkbox is sent as 1 or 0.
        req.setIsdefault(mIsDefault.isChecked() ? 1 : 0);
        showProgressLoading(false, false);
        if (mAddressId > 0) {
            // Updates use the same request type with the address id added.
            req.setAddress_id(mAddressId);
            XinShop.getSession().updateAddress(req, this);
        } else {
            XinShop.getSession().addAddress(req, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the earlier area.
        if (requestCode == SELECT_AREA && resultCode == Activity.RESULT_OK && data != null) {
            OpenCity openCity = (OpenCity) data.getSerializableExtra(CityActivity.class.getSimpleName());
            if (openCity != null) {
                mAreaId = openCity.getId();
                mArea.setText(openCity.getName());
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Fills the form and sets mAreaId from the reply, so save passes the area check
            // without a new pick.
            if (response instanceof AddressInfoResp) {
                OpenAddress openAddress = ((AddressInfoResp) response).getData();
                if (openAddress != null) {
                    mName.setText(openAddress.getConsignee());
                    mMobile.setText(openAddress.getMobile());
                    mAreaId = openAddress.getArea_id();
                    mArea.setText(openAddress.getArea());
                    mAddress.setText(openAddress.getAddress());
                    // Only exactly 1 counts as default, matching the 1 or 0 written by save.
                    mIsDefault.setChecked(openAddress.getIsdefault() == 1);
                }
            } else if (request instanceof AddAddressReq) {
                ToastUtil.success(this, R.string.toast_address_save_success);
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
