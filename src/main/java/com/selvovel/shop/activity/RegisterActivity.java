/*
 * Runs a phone-and-SMS-code form that serves three modes picked from intent extras: new-user
 * registration, password reset when the boolean extra is false, and shop binding when both the
 * "uu" and "ss" extras are non-empty. Text watchers enable submit only while all four fields hold
 * non-blank text. The send button requests a code, and on success a main-looper handler counts
 * down once per second before allowing a resend. Submit sends a RegisterReq, and onResult handles
 * both request types, saving the phone number for the login screen after a successful submit.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.RegisterReq;
import com.work.api.open.model.SmsLogincodeReq;
import com.work.util.SharedUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mSmsCode, mPhone, mPassword, mConfirmPassword;
    private CheckBox mCheckedAgree;
    private TextView mSend;
    private Button mSubmit;
    /**
     * Seconds left before a resend is allowed; the runnable decrements it and sets it back to 60
     * at zero, so the next countdown starts full.
     */
    private int mTimer = 60;
    private Handler mHandler;
    /**
     * Chooses the register endpoints or the password-reset endpoints for both the code request and
     * the submit.
     */
    private boolean isRegister = true;


    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.mobile);
        mSend = findViewById(R.id.send);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
        mCheckedAgree = findViewById(R.id.checked_agree);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The extra key is this class's simple name, and a missing extra means registration.
        isRegister = getIntent().getBooleanExtra(RegisterActivity.class.getSimpleName(), true);
        mSubmit.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mSmsCode.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mConfirmPassword.addTextChangedListener(this);
        // Bound to the main looper so the countdown runnable updates views on the UI thread;
        // onDestroy uses it to cancel pending ticks.
        mHandler = new Handler(getMainLooper());
        String sellerId = getIntent().getStringExtra("uu");
        String shopName = getIntent().getStringExtra("ss");
        // The plain register or reset layout is used only when either extra is empty; in bind mode
        // the agreement row gets no click listener.
        if (TextUtils.isEmpty(sellerId) || TextUtils.isEmpty(shopName)) {
            if (!isRegister) {//忘记密码
                setTitleName(R.string.activity_forget);
                mSubmit.setText(R.string.label_complete);
                // Reset mode pre-checks the hidden agreement box so the agreement check in onClick
                // passes.
                mCheckedAgree.setChecked(true);
                findViewById(R.id.agree_layout).setVisibility(View.GONE);
            } else
                findViewById(R.id.agree_layout).setOnClickListener(this);
        } else {
            setTitleName(R.string.label_bind_promo_shop);
            mSubmit.setText(R.string.label_complete);
            TextView tv = findViewById(R.id.shop_name);
            tv.setVisibility(View.VISIBLE);
            // Formats the label with the shop name and colours that name inside it.
            tv.setText(StringUtils.getTextHighlight(getString(R.string.label_bind_promo_shop_name, shopName),
                    shopName, ContextCompat.getColor(this, R.color.color_333333)));
        }
    }

    private void setSubEnable(boolean b) {
        if (b)
            mSubmit.setEnabled(true);
        else
            mSubmit.setEnabled(false);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of any watched field and rechecks all four, so the result does not
        // depend on which field changed; a password of only spaces counts as empty after trim.
        boolean isEnable = true;
        if (TextUtils.isEmpty(mPassword.getText().toString().trim())) {
            isEnable = false;
        } else if (TextUtils.isEmpty(mConfirmPassword.getText().toString().trim())) {
            isEnable = false;
        } else if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
            isEnable = false;
        } else if (TextUtils.isEmpty(mSmsCode.getText().toString().trim())) {
            isEnable = false;
        }
        setSubEnable(isEnable);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Read once before the switch; only the send branch uses this value.
        String phone = mPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.agree_layout://同意服务协议
                WebActivity.launcherWeb(this, R.string.text_service_agree, getString(R.string.agree_url));
                break;
            case R.id.send://发送验证码
                if (TextUtils.isEmpty(phone))
                    ToastUtil.error(this, mPhone.getHint().toString());
                else {
                    // Disabled before the request goes out so repeated taps cannot send more codes
                    // until onResult re-enables it.
                    mSend.setEnabled(false);
                    mSend.setText(R.string.text_sending);
                    SmsLogincodeReq req = new SmsLogincodeReq();
                    req.setMobile(phone);
                    if (isRegister)
                        XinShop.getSession().registercode(req, this);
                    else
                        XinShop.getSession().backpwdcode(req, this);
                }
                break;
            case R.id.submit://用户注册
                if (!mCheckedAgree.isChecked())
                    ToastUtil.error(this, R.string.toast_agree_checked_error);
                else {
                    RegisterReq regReq = new RegisterReq();
                    regReq.setRegisterMobile(mPhone.getText().toString().trim());
                    regReq.setRegisterPwd(mPassword.getText().toString().trim());
                    regReq.setReUserPwd(mConfirmPassword.getText().toString().trim());
                    regReq.setVercode(mSmsCode.getText().toString().trim());
                    // Null in plain registration; in bind mode this carries the promoting seller's
                    // id.
                    regReq.setSeller_id(getIntent().getStringExtra("uu"));
                    showProgressLoading(false, false);
                    if (isRegister)
                        XinShop.getSession().register(regReq, this);
                    else
                        XinShop.getSession().backpwd(regReq, this);
                }
                break;
        }
    }

    /**
     * Starts the bind mode; no boolean extra is added, so isRegister stays true and the register
     * endpoints are used.
     */
    public static void bindPromoUser(BaseActivity context, String sellerId, String shopName) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("uu", sellerId);
        intent.putExtra("ss", shopName);
        context.startActivity(intent);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (request instanceof SmsLogincodeReq) {
            if (response.isSuccess()) {//验证码发送成功
                ToastUtil.success(this, response.getMessage());
                mSend.setText(R.string.text_send_success);
                // The first tick runs one second later and shows 59.
                mHandler.postDelayed(runnable, 1000);
                mSmsCode.requestFocus();
            } else {//验证码发送失败
                mSend.setText(R.string.text_send_fail);
                // Posted on the view rather than mHandler, so onDestroy does not cancel it; after
                // one second it re-enables sending with the retry label.
                mSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSend.setEnabled(true);
                        mSend.setText(R.string.text_retry_sms);
                    }
                }, 1000);
                ToastUtil.warning(this, response.getMessage());
            }
        } else if (request instanceof RegisterReq) {
            if (response.isSuccess()) {//用户注册成功
                //自动登录本地地址记录格式
                SharedUtils.putData(LoginActivity.class.getSimpleName(), mPhone.getText().toString());
                ToastUtil.success(this, response.getMessage());
                // Only bind mode opens the login screen; every successful submit closes this
                // screen.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("uu")))
                    startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else
                ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * Countdown tick: starting from 60 it runs 60 times showing 59 down to 0, one second apart,
     * and the 61st run re-enables sending and resets the timer.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mTimer > 0) {
                mTimer--;
                mSend.setText(getString(R.string.text_sms_timer, mTimer));
                mHandler.postDelayed(this, 1000);
            } else {
                mHandler.removeCallbacks(this);
                mSend.setEnabled(true);
                mSend.setText(R.string.text_retry_sms);
                mTimer = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
    }

}
