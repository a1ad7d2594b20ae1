/*
 * Binds a new phone number in two steps: request an SMS code for the typed number, then submit the
 * number and code together. Submit is enabled only while both fields have text, and the send
 * button stays disabled while a code request or countdown is running. A successful code reply
 * starts a once-per-second countdown on a main-looper handler, which onDestroy cancels.
 */
package com.selvovel.shop.activity;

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
import com.work.api.open.model.SmsLogincodeReq;
import com.work.api.open.model.UpdateMobileReq;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

/**
 * 绑定手机号码
 */
public class UpdateMobileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button mSubmit;
    private EditText mSmsCode, mPhone;
    private TextView mSend;
    /**
     * Seconds left on the resend countdown; reset to 60 when it reaches zero.
     */
    private int mTimer = 60;
    /**
     * Created in onInitValue on the main looper, so the countdown updates views on the UI thread.
     */
    private Handler mHandler;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.mobile);
        mSend = findViewById(R.id.send);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_change_phone);
        mSubmit.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mSmsCode.addTextChangedListener(this);
        mPhone.addTextChangedListener(this);
        mHandler = new Handler(getMainLooper());
    }

    private void setSubEnable(boolean enable) {
        if (enable) {
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both watchers share this check, so editing either field re-evaluates it; whitespace-only
        // input counts as empty.
        setSubEnable(!(TextUtils.isEmpty(mPhone.getText().toString().trim()) || TextUtils.isEmpty(mSmsCode.getText().toString().trim())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons; submit sends it unchecked, relying on the enabled state set
        // by the text watcher.
        String phone = mPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.submit:
                UpdateMobileReq mobileReq = new UpdateMobileReq();
                mobileReq.setMobile(phone);
                mobileReq.setVercode(mSmsCode.getText().toString().trim());
                showProgressLoading(false, false);
                XinShop.getSession().updateMobile(mobileReq, this);
                break;
            case R.id.send:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.error(this, mPhone.getHint().toString());
                    return;
                }
                // Disabled before sending so repeated taps do nothing until the reply or the
                // countdown enables it again.
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);
                SmsLogincodeReq codeReq = new SmsLogincodeReq();
                codeReq.setMobile(phone);
                XinShop.getSession().updateMobileCode(codeReq, this);
                break;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (request instanceof SmsLogincodeReq) {
            if (response.isSuccess()) {
                ToastUtil.success(this, response.getMessage());
                mSend.setText(R.string.text_send_success);
                // Starts the countdown one second later; the label runs 59, 58 ... 0 and the
                // button returns on the tick after 0, about 61 seconds after success.
                mHandler.postDelayed(runnable, 1000);
                mSmsCode.requestFocus();
            } else {
                mSend.setText(R.string.text_send_fail);
                // On failure the button is enabled again after one second with the retry text,
                // without a countdown.
                mSend.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSend.setEnabled(true);
                        mSend.setText(R.string.text_retry_sms);
                    }
                }, 1000);
                ToastUtil.warning(this, response.getMessage());
            }
        } else if (request instanceof UpdateMobileReq) {
            if (response.isSuccess()) {
                ToastUtil.success(this, response.getMessage());
                // Closes only on success; a failure keeps both fields for another try.
                finish();
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }

    // 验证码倒计时，每秒刷新一次
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers the counter and reposts itself; at zero it stops, enables sending
            // and resets the counter for the next code.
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
        // Cancels any pending tick so the runnable does not run against a destroyed activity.
        mHandler.removeCallbacks(runnable);
    }
}
