/*
 * Collects a feedback text and a phone number and submits them. The submit button's enabled state
 * follows both fields through the text watcher. A successful response shows a toast and closes the
 * screen, and a failure shows the server message.
 */
package com.selvovel.shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.FeedbackReq;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private Button mSubmit;
    private EditText mContent,mMobile;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mContent = findViewById(R.id.content);
        mMobile = findViewById(R.id.mobile);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_ts);
        mContent.addTextChangedListener(this);
        mMobile.addTextChangedListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, but nothing is checked here; the click relies on the button
        // being enabled only when both fields have text.
        String content = mContent.getText().toString().trim();
        String mobile = mMobile.getText().toString().trim();
        showProgressLoading(false,null,0,false);
        FeedbackReq feedbackReq = new FeedbackReq();
        feedbackReq.setContent(content);
        feedbackReq.setMobile(mobile);
        XinShop.getSession().feedback(feedbackReq,this);
    }

    private void setSubEnable(boolean enable) {
        if (enable) {
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field: "abc" with a blank or all-space phone keeps submit
        // disabled, and it turns on once both have text.
        setSubEnable(!TextUtils.isEmpty(mContent.getText().toString().trim())
                && !TextUtils.isEmpty(mMobile.getText().toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Only a successful feedback response toasts and finishes; the progress loader from
            // onClick is not touched here.
            if (request instanceof FeedbackReq){
                ToastUtil.success(this,R.string.toast_feedback_success);
                finish();
            }
        }else{
            ToastUtil.warning(this,response.getMessage());
        }
    }
}
