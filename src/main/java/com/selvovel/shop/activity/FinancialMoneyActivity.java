/*
 * Withdrawal screen: on start it loads the account's balance and tips, and until that arrives
 * every button click is ignored. The user enters bank account, account name and amount, and submit
 * is enabled only when all three are non-blank. Submitting asks for confirmation in a two-button
 * dialog before sending the withdrawal request. A success toasts the server message and closes,
 * and the title's right button opens the money list.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.MoneyBillReq;
import com.work.api.open.model.MoneyInfoResp;
import com.work.api.open.model.client.OpenMoney;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;

public class FinancialMoneyActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private EditText mBankAccountNumber;//银行账号
    private EditText mBankName,mMoney;//银行开户名
    private TextView mMoneyRmb;
    private Button mSubmit;
    /**
     * Null until the balance response arrives; onClick returns early while it is null.
     */
    private OpenMoney mOpenMoney;

    @Override
    public void onInitView() throws Exception{
        super.onInitView();
        mBankAccountNumber = findViewById(R.id.bank_account_number);
        mBankName = findViewById(R.id.bank_name);
        mMoney = findViewById(R.id.money);
        mMoneyRmb = findViewById(R.id.money_rmb);
        mSubmit = findViewById(R.id.submit);
    }

    @Override
    public void onInitValue() throws Exception{
        super.onInitValue();
        mBankAccountNumber.addTextChangedListener(this);
        mBankName.addTextChangedListener(this);
        mMoney.addTextChangedListener(this);
        findViewById(R.id.all_money).setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        showProgressLoading();
        // The loader started above covers this balance request until onResult handles it.
        XinShop.getSession().moneyInfo(this);
    }

    @Override
    public View onCustomTitleRight(TextView textView) {
        textView.setText(R.string.activity_moneylist);
        return textView;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        KeyboardUtils.hideSoftInput(mMoney);
        startActivity(new Intent(this, MoneyListActivity.class));
    }

    @Override
    public void onClick(View v) {
        if (mOpenMoney == null){
            return;
        }
        switch (v.getId()) {
            case R.id.all_money:
                // Fills the full balance as the amount; the selection is moved in a posted
                // runnable so it runs after the new text is in place, leaving the cursor at the
                // end.
                mMoney.setText(mOpenMoney.getMoney());
                mMoney.post(new Runnable() {
                    @Override
                    public void run() {
                        mMoney.setSelection(mMoney.getText().length());
                    }
                });
                break;
            case R.id.submit:
                // The confirm text embeds the amount as typed; the first listener only closes the
                // dialog, and the second closes it and sends the request.
                showDialog(getString(R.string.text_yh_money_dialog,mMoney.getText().toString())).btnNum(2)
                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton(){
                            @Override
                            public void onClickButton() {
                                dismissDialog();
                            }
                        },new BaseAlertDialog.OnDialogButton(){
                            @Override
                            public void onClickButton() {
                                dismissDialog();
                                showProgressLoading(false,false);
                                MoneyBillReq moneyBillReq = new MoneyBillReq();
                                // Account and name are sent untrimmed, while the amount is
                                // trimmed.
                                moneyBillReq.setAccount(mBankAccountNumber.getText().toString());
                                moneyBillReq.setRealname(mBankName.getText().toString());
                                moneyBillReq.setMoney(mMoney.getText().toString().trim());
                                XinShop.getSession().moneyBill(moneyBillReq,FinancialMoneyActivity.this);
                            }
                        });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits in any of the three fields; for example a filled account and name with
        // an amount of spaces keeps submit disabled.
        mSubmit.setEnabled(!TextUtils.isEmpty(mBankAccountNumber.getText().toString().trim())
                && !TextUtils.isEmpty(mBankName.getText().toString().trim())
                && !TextUtils.isEmpty(mMoney.getText().toString().trim()));
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving, since onResult opened it on the amount field.
        KeyboardUtils.hideSoftInput(mMoney);
        super.onBackPressed();
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof MoneyInfoResp){
                mOpenMoney = ((MoneyInfoResp) response).getData();
                mMoneyRmb.setText(getString(R.string.text_yh_rmb,mOpenMoney.getMoney()));
                // The keyboard opens on the amount field only once the balance is known.
                KeyboardUtils.showSoftInput(mMoney);
                TextView textView = findViewById(R.id.tips_msg);
                textView.setText(mOpenMoney.getTips_msg());
            }else if (request instanceof MoneyBillReq){
                // On success the server message is toasted as is and the screen closes.
                ToastUtil.success(this,response.getMessage());
                finish();
            }
        }else{
            ToastUtil.warning(this,response.getMessage());
        }
    }
}
