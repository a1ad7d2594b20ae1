/*
 * Runs SMS-code login. The phone field is prefilled from shared storage keyed by LoginActivity's
 * simple class name, and both text fields share one watcher that enables Submit only while both
 * hold non-blank text. Send disables its button and requests a code. On success, a Runnable on a
 * main-looper Handler counts down once a second and then re-enables the button; on failure it is
 * re-enabled after one second. A successful login finishes the host activity, and every other
 * reply that is not a code reply shows its message as a toast.
 */
package com.selvovel.shop.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginResp;
import com.work.api.open.model.SmsLoginDoReq;
import com.work.api.open.model.SmsLogincodeReq;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.LoginActivity;

public class LoginSmsFragment extends BaseFragment implements TextWatcher {

    private EditText mSmsCode;
    private EditText mPhone;
    private TextView mSend;
    private Button mSubmit;
    private Handler mHandler;
    /**
     * Seconds left in the countdown; it is set back to 60 when a countdown ends, so the next one
     * starts full.
     */
    private int mTimer = 60;
    /**
     * Each run subtracts one and reposts itself after 1000 ms. The first tick, posted one second
     * after a successful send, shows 59; the run at 60 seconds shows 0; the next run finds 0,
     * stops, re-enables Send and resets the counter.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mTimer > 0) {
                mTimer -= 1;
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
    public void onInitView() throws Exception {
        super.onInitView();
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.mobile);
        mSend = findViewById(R.id.send);
        mSubmit = findViewById(R.id.submit);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSubmit.setOnClickListener(this);
        mSmsCode.addTextChangedListener(this);
        mSend.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        // The text is set after the watcher is attached, so onTextChanged fires and sets Submit's
        // starting state from the prefilled number.
        mPhone.setText(SharedUtils.getString(LoginActivity.class.getSimpleName()));
        // Posted so that it runs after the text has been applied, leaving the cursor at the end of
        // the prefilled number.
        mPhone.post(new Runnable() {
            @Override
            public void run() {
                mPhone.setSelection(mPhone.getText().length());
            }
        });
        // The countdown posts through this Handler, so it must exist before the first successful
        // send reply arrives.
        mHandler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Pending ticks are removed so the countdown does not touch this fragment's views
            // after it has been destroyed.
            mHandler.removeCallbacks(runnable);
        }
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
        // Trimming keeps whitespace-only input counted as empty, so Submit stays disabled.
        setSubEnable(!TextUtils.isEmpty(mSmsCode.getText().toString().trim()) && !TextUtils.isEmpty(mPhone.getText()
                .toString().trim()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read for both buttons; Submit does no empty check of its own and relies on the watcher
        // keeping the button disabled.
        String mobile = mPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.send: // 发送验证码
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.error(mActivity, mPhone.getHint().toString());
                } else {
                    // Disabled right away so repeated taps cannot send another request while one
                    // is pending.
                    mSend.setEnabled(false);
                    mSend.setText(R.string.text_sending);
                    SmsLogincodeReq req = new SmsLogincodeReq();
                    req.setMobile(mobile);
                    XinShop.getSession().smslogincode(req, this);
                }
                break;
            case R.id.submit: // 登录
                SmsLoginDoReq req = new SmsLoginDoReq();
                req.setLoginMobile(mobile);
                req.setVercode(mSmsCode.getText().toString().trim());
                showProgressLoading(false, false);
                XinShop.getSession().smsLoginDo(req, this);
                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The request type is checked first, so code-sending replies never fall into the login or
        // toast branches.
        if (request instanceof SmsLogincodeReq) {
            if (response.isSuccess()) {
                mSend.setText(R.string.text_send_success);
                mHandler.postDelayed(runnable, 1000);
                mSmsCode.requestFocus();
            } else {
                mSend.setText(R.string.text_send_fail);
                // On failure no countdown runs; the button is only re-enabled after one second.
                mSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSend.setEnabled(true);
                        mSend.setText(R.string.text_retry_sms);
                    }
                }, 1000);
            }
        } else if (response instanceof LoginResp && response.isSuccess()) {
            mActivity.finish();
        } else {
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }
}
