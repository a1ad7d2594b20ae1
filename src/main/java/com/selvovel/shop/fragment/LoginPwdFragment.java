/*
 * Password login screen. onInitView binds the submit button and the phone and password fields.
 * onInitValue then attaches listeners to them, so it needs those fields already set. Each text
 * change enables submit only when both fields are non-blank. Submit sends a LoginReq through the
 * XinShop session with this fragment as callback, and onResult either closes the host activity or
 * shows the server message.
 */
package com.selvovel.shop.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginReq;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.LoginActivity;
import com.selvovel.shop.activity.RegisterActivity;

public class LoginPwdFragment extends BaseFragment implements TextWatcher {

    private Button mSubmit;
    private EditText mPhone;
    private EditText mPassword;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mPhone = findViewById(R.id.mobile);
        mPassword = findViewById(R.id.password);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Uses the views bound in onInitView; if they were still null here, these calls would
        // throw NullPointerException.
        mSubmit.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        // The SMS, register and forget buttons are looked up only here, since they need no field.
        findViewById(R.id.sms_login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so it overwrites whatever phone number was typed with the stored
        // one. setText also fires onTextChanged, which recomputes the submit state.
        mPhone.setText(SharedUtils.getString(LoginActivity.class.getSimpleName()));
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
        // Checks both fields whichever one changed; e.g. phone "13800000000" with password "   "
        // trims to empty, so submit stays disabled.
        setSubEnable(!TextUtils.isEmpty(mPassword.getText().toString().trim()) && !TextUtils.isEmpty(mPhone.getText()
                .toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submit: // 提交
                LoginReq req = new LoginReq();
                req.setLoginMobile(mPhone.getText().toString().trim());
                req.setLoginPwd(mPassword.getText().toString().trim());
                // Progress is shown before the request; onResult receives the outcome through the
                // callback passed below.
                showProgressLoading(false, false);
                XinShop.getSession().login(req, this);
                break;
            case R.id.forget: // 忘记密码
                // Passes false under the RegisterActivity name key, which separates password reset
                // from the plain register case below that sends no extra.
                startActivity(new Intent(mActivity, RegisterActivity.class).putExtra(RegisterActivity.class
                        .getSimpleName(), false));
                break;
            case R.id.sms_login: // 验证码登录
                // commitNow swaps this fragment for the SMS one in the container at once, not on a
                // later frame.
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new LoginSmsFragment()).commitNow();
                break;
            case R.id.register: // 注册
                startActivity(new Intent(mActivity, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Success closes the whole login activity, not just this fragment.
            mActivity.finish();
        } else {
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }
}
