/*
 * Lets the user cancel an order by sending a cancel request for the stored order id, with a reason
 * picked from a fixed string array and an optional free-text remark. Callers set it up with the
 * chained setters. On confirm it relies on the host activity for the reason picker, the loading
 * indicator and the request callback.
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

public class CancleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shows the selected reason, and its displayed text (not an index) is what the request
     * carries.
     */
    private TextView mReason;
    private EditText mDesc;
    private String[] mReasonArray;
    private int mOrderId;
    private BaseActivity mActivity;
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
        mReasonArray = getResources().getStringArray(R.array.refund_reason2);
        // Preselects the first reason, so the array needs at least one entry; this also depends on
        // mReason having been found in onInitView.
        mReason.setText(mReasonArray[0]);
        mReason.setOnClickListener(this);
    }

    public CancleDialog setOrderId(int mOrderId) {
        this.mOrderId = mOrderId;
        return this;
    }

    public CancleDialog setActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public CancleDialog setEcBuy(boolean ecBuy) {
        isEcBuy = ecBuy;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // A remark of only spaces is sent as an empty string.
            String trim = mDesc.getText().toString().trim();
            OrderInfoReq orderInfoReq = new OrderInfoReq();
            orderInfoReq.setOrder_id(mOrderId);
            orderInfoReq.setGet_cancel_reason(mReason.getText().toString());
            orderInfoReq.setGet_cancel_remark(trim);
            mActivity.showProgressLoading(false, false);
            // The activity is handed to the session along with the request, and the dialog closes
            // at once without waiting for the outcome.
            XinShop.getSession().ordergetCancel(orderInfoReq,mActivity);
            dismiss();
        } else if (v.getId() == R.id.reason) {
            mActivity.showPickerPopup(mReasonArray, new OnOpenItemClick() {
                @Override
                public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same array the picker was given, so it maps
                    // straight to the chosen text.
                    mReason.setText(mReasonArray[position]);
                }
            });
        } else {
            // Reached by the cancel button, which closes the dialog without sending anything.
            dismiss();
        }
    }
}
