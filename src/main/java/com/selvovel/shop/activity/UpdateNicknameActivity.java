/*
 * Edits the user's nickname: the field starts with the current user's nickname, submit is enabled
 * only while the trimmed text is non-empty, and a click sends it to the session. On a successful
 * reply the same text is written to the stored user through the user DAO before the screen closes.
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
import com.work.api.open.model.UpdateUserReq;
import com.work.util.ToastUtil;
import com.pelrono.db.model.User;
import com.selvovel.shop.R;

/**
 * 修改昵称
 */
public class UpdateNicknameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button mSubmit;
    private EditText mNickname;
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit =findViewById(R.id.submit);
        mNickname =findViewById(R.id.nickname);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Prefilled from the current user so the field starts with the saved name.
        mNickname.setText(getCurrentUser().getNickname());
        mSubmit.setOnClickListener(this);
        mNickname.addTextChangedListener(this);
    }
    private void setSubEnable(boolean enable){
        if (enable){
            mSubmit.setEnabled(true);
        }else {
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text disables submit.
        setSubEnable(!TextUtils.isEmpty(mNickname.getText().toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        String content = mNickname.getText().toString().trim();
        // Checked again here; an empty value shows the field's hint as an error and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.error(this, mNickname.getHint().toString());
            return;
        }
        UpdateUserReq userReq=new UpdateUserReq();
        userReq.setNickname(content);
        showProgressLoading(false,false);
        XinShop.getSession().updateNickname(userReq,this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof UpdateUserReq) {
                // The nickname is read from the field again, so the saved value is whatever the
                // field holds when the reply arrives.
                String nickname=mNickname.getText().toString().trim();
                User user =getCurrentUser();
                user.setNickname(nickname);
                // Updates the local record so the stored user matches the name the server
                // accepted.
                getUserDao().update(user);
                finish();
                ToastUtil.success(this,response.getMessage());
            }
        }else {
            ToastUtil.warning(this,response.getMessage());
        }
    }
}
