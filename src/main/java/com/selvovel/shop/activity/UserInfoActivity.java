/*
 * Shows the signed-in user's avatar, nickname, phone and gender, and lets the user change the
 * avatar, nickname and gender. Every screen refresh reads the locally stored current user, so a
 * server change only appears after the stored User has been updated through the user DAO. An
 * avatar change runs in two network steps: uploadImage returns a file name, then updateFace saves
 * that name. Gender changes go through updateGender, and both flows finish in onResult.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.LoginResp;
import com.work.api.open.model.UpdateFaceReq;
import com.work.api.open.model.UpdateUserReq;
import com.work.api.open.model.client.UploadImageResp;
import com.work.util.ToastUtil;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.db.model.User;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView mIcon;
    private TextView mNickname;
    private TextView mPhone;
    private TextView mGender;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mIcon = findViewById(R.id.icon);
        mNickname = findViewById(R.id.nickname);
        mPhone = findViewById(R.id.phone);
        mGender = findViewById(R.id.gender);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.avatar_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        // Requests the user profile when the screen opens; a successful LoginResp in onResult
        // redraws the views.
        XinShop.getSession().userInfo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every resume, so a nickname saved in UpdateNicknameActivity shows when the
        // user returns, as long as that screen stored it on the local User.
        updateUser();
    }

    /**
     * 更新页面数据
     */
    private void updateUser() {
        User user = getCurrentUser();
        ImageHelper.getInstance().loadImageWork(mIcon, user.getHead(), true);
        mNickname.setText(user.getNickname());
        mPhone.setText(user.getMobile());
        // Gender 1 and 2 have their own labels; 0 and any other value fall to label_gender_0.
        switch (user.getGender()) {
            case 1:
                mGender.setText(R.string.label_gender_1);
                break;
            case 2:
                mGender.setText(R.string.label_gender_2);
                break;
            default:
                mGender.setText(R.string.label_gender_0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
                showPickerPopup(getResources().getStringArray(R.array.take_photo), new OnOpenItemClick() {
                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 opens the camera and 1 the gallery; any other position does
                        // nothing.
                        switch (position) {
                            case 0:
                                onOpenCamera(true);
                                break;
                            case 1:
                                onOpenPhoto(true);
                                break;
                        }
                    }
                });
                break;
            case R.id.nickname_layout:
                startActivity(new Intent(this, UpdateNicknameActivity.class));
                break;
            case R.id.gender_layout:
                showPickerPopup(getResources().getStringArray(R.array.gender), new OnOpenItemClick() {

                    @Override
                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picker position is sent as the gender itself, so the order of
                        // R.array.gender must match the codes mapped in updateUser. For example,
                        // picking position 2 saves gender 2 and shows label_gender_2.
                        UpdateUserReq req = new UpdateUserReq();
                        req.setGender(position);
                        // onResult reads position param 0 as a code that must equal 1 and param 1
                        // as the new gender, so these two extra arguments must keep this order.
                        XinShop.getSession().updateGender(req, UserInfoActivity.this, 1, position);
                    }

                });

                break;
        }
    }

    @Override
    public CropProperty onAttrCropImage(CropProperty param) {
        // An oval crop shape is set before the base class applies its own crop settings.
        param.setCropShape("oval");
        return super.onAttrCropImage(param);
    }

    @Override
    public void onSelectImageCallback(String file, CropProperty param) {
        super.onSelectImageCallback(file, param);
        // A null or empty path from a cancelled pick skips the upload.
        if (!TextUtils.isEmpty(file)) {
            XinShop.getSession().uploadImage(file, this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Branch order matters: the first and third tests check the response type, while the
        // second and fourth check the request type.
        if (response.isSuccess()) {
            if (response instanceof LoginResp) {
                updateUser();
            } else if (request instanceof UpdateUserReq) {
                // The local gender is only changed when the code passed at the updateGender call
                // comes back as 1.
                int code = (Integer) response.getPositionParams(0);
                if (code == 1) {
                    User user = getCurrentUser();
                    user.setGender((Integer) response.getPositionParams(1));
                    getUserDao().update(user);
                    updateUser();
                }
            } else if (response instanceof UploadImageResp) {
                String fileName = ((UploadImageResp) response).getData();
                UpdateFaceReq req = new UpdateFaceReq();
                req.setHead(fileName);
                // Shows a loading indicator for the second step of the avatar change, which saves
                // the uploaded file name through updateFace.
                showProgressLoading(false, false);
                XinShop.getSession().updateFace(req, this);
            } else if (request instanceof UpdateFaceReq) {
                // The new head is taken from the request that was sent, not from the response, and
                // is then written to the local user so later redraws show it.
                String fileName = ((UpdateFaceReq) request).getHead();
                User user = getCurrentUser();
                user.setHead(fileName);
                getUserDao().update(user);
                ToastUtil.success(this, response.getMessage());
                updateUser();
            }
        } else {
            // Any failed request, whatever its type, only shows the server message in a warning.
            ToastUtil.warning(this, response.getMessage());
        }
    }

}
