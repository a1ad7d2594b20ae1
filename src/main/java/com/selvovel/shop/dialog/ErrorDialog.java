/*
 * Collects a refund reason and remark and submits a refund request for one order, reading its
 * reasons from refund_reason. On confirm it chooses between two refund calls depending on whether
 * the order was flagged through setEcBuy. The activity set through setActivity supplies the
 * picker, the loading indicator and the callback, so it must be set before any click.
 */
package com.selvovel.shop.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.work.api.open.XinShop;
import com.work.api.open.model.OrderInfoReq;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;

public class ErrorDialog extends BaseDialog implements View.OnClickListener {
    private TextView mReason;
    private EditText mDesc;
    private String[] mReasonArray;
    private int mOrderId;
    private BaseActivity mActivity;
    /**
     * Defaults to false, so without setEcBuy(true) the regular refund call and the order_id field
     * are used.
     */
    private boolean isEcBuy;


    @Override
    public void onInitView() {
        super.onInitView();
        mReason = findViewById(R.id.reason);
        mDesc = findViewById(R.id.desc);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        mReasonArray = getResources().getStringArray(R.array.refund_reason);
        // Shows the first reason by default, so an empty array would fail here.
        mReason.setText(mReasonArray[0]);
        mReason.setOnClickListener(this);
    }

    public ErrorDialog setOrderId(int mOrderId) {
        this.mOrderId = mOrderId;
        return this;
    }

    public ErrorDialog setActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public ErrorDialog setEcBuy(boolean ecBuy) {
        isEcBuy = ecBuy;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            dismiss();
            String trim = mDesc.getText().toString().trim();
            OrderInfoReq orderInfoReq = new OrderInfoReq();
            orderInfoReq.setRefund_reason(mReason.getText().toString());
            // A whitespace-only remark is sent as an empty string.
            orderInfoReq.setRefund_desc(trim);
            mActivity.showProgressLoading(false, false);
            //如果是小额商城订单，需要加小额商城标示
            if (isEcBuy){
                // For example, with isEcBuy true and id 42, the request carries ecbuy_order_id 42
                // and order_id is not set here.
                orderInfoReq.setEcbuy_order_id(mOrderId);
                XinShop.getSession().ecBuyConfirmRefund(orderInfoReq,mActivity);
            }else {
                orderInfoReq.setOrder_id(mOrderId);
                XinShop.getSession().confirmRefund(orderInfoReq,mActivity);
            }
        } else if (v.getId() == R.id.reason) {
            mActivity.showPickerPopup(mReasonArray, new OnOpenItemClick() {
                @Override
                public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same array passed to the picker, so it maps
                    // straight to the reason text.
                    mReason.setText(mReasonArray[position]);
                }
            });
        } else {
            // The cancel button ends up here and closes the dialog without sending a request.
            dismiss();
        }
    }
}
