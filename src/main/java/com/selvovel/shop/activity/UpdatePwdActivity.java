/*
 * Lets the user change their password. Three fields share one text watcher, which enables the
 * submit button only while all of them hold non-blank text. A click sends their trimmed values in
 * an UpdatePasswordReq through the XinShop session, and onResult closes the screen on success or
 * shows the server's message on failure.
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
import com.work.api.open.model.UpdatePasswordReq;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Button mSubmit;
    private EditText mOldPassword;
    private EditText mPassword;
    private EditText mConfirmPassword;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mOldPassword = findViewById(R.id.old_password);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
    }

    @Override
    public void onInitValue() throws Exception {
        // Listeners are attached here, after onInitView has looked up the views; mSubmit and the
        // fields would still be null without that earlier lookup.
        super.onInitValue();
        setTitleName(R.string.label_change_password);
        mSubmit.setOnClickListener(this);
        // The activity is the single watcher for all three fields, so an edit in any field
        // re-evaluates the button state.
        mOldPassword.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);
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
        // Each field is trimmed before the check, so a field holding only spaces counts as empty:
        // old "abc", new "x", confirm "  " leaves the button disabled.
        setSubEnable(!TextUtils.isEmpty(mPassword.getText().toString().trim()) &&
                !TextUtils.isEmpty(mConfirmPassword.getText().toString().trim()) && !TextUtils.isEmpty(mOldPassword.getText().toString().trim())
        );
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // Trimmed values are sent, matching the trimmed check that enabled the button; both the
        // new and the repeated password go to the server, which answers through onResult.
        UpdatePasswordReq req = new UpdatePasswordReq();
        req.setLoginPwd(mOldPassword.getText().toString().trim());
        req.setNewPass(mPassword.getText().toString().trim());
        req.setReNewPass(mConfirmPassword.getText().toString().trim());
        showProgressLoading(false, false);
        XinShop.getSession().updatePassword(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // A success response finishes the screen only for the password request; the failure
            // toast below shows for any request type.
            if (request instanceof UpdatePasswordReq) {
                ToastUtil.success(this, response.getMessage());
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

}
