/*
 * Binds each OpenShop into an R.layout.adapter_shop row: logo, name, opening time, distance,
 * address and like count. It also shows an is_xiuxi marker and a like icon from the item's flags.
 * Pressing the like button, after a login check through the owning BaseActivity, sends a
 * GivesellerLikeReq for the current user. The server's reply message then updates the item model
 * and the row's icon and count in place.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.GivesellerLikeReq;
import com.work.api.open.model.client.OpenShop;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<OpenShop, BaseViewHolder> {

    /**
     * Used for the login check and for the current user's id when the like button is pressed.
     */
    private BaseActivity mActivity;

    public ShopAdapter(@Nullable List<OpenShop> data, BaseActivity activity) {
        super(R.layout.adapter_shop, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenShop item) {
        SimpleDraweeView ivImag = helper.getView(R.id.image);
        TextView isXiuxi = helper.getView(R.id.is_xiuxi);
        ImageHelper.getInstance().loadImageWork(ivImag, item.getLogo(), 10);
        helper.setText(R.id.name, item.getShopname());
        helper.setText(R.id.time, getContext().getResources().getString(R.string.text_open_time, item.getOpentime()));
        helper.setText(R.id.distance, item.getJuli());
        helper.setText(R.id.location, item.getAddress());

        final ImageView likeImage = helper.getView(R.id.img_dianzan);
        final TextView likeNum = helper.getView(R.id.num);
        likeNum.setText(String.valueOf(item.getLike_num()));
        // open_status 0 shows the is_xiuxi marker; any other value hides it.
        if (item.getOpen_status() == 0) {
            isXiuxi.setVisibility(View.VISIBLE);
        } else {
            isXiuxi.setVisibility(View.GONE);
        }
        // is_like 0 shows the weidianzan icon and any other value shows yidianzan. The click
        // handler keeps this same mapping when it updates the item.
        if (item.getIs_like() == 0) {
            likeImage.setImageResource(R.mipmap.weidianzan);
        } else {
            likeImage.setImageResource(R.mipmap.yidianzan);
        }
        helper.getView(R.id.btn_dianzan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin with LoginTips.launch gates the request; when it returns false, no
                // request is sent.
                if(mActivity.isLogin(BaseActivity.LoginTips.launch)){
                    final GivesellerLikeReq req = new GivesellerLikeReq();
                    req.setSeller_id(item.getSeller_id());
                    req.setUser_id(mActivity.getCurrentUser().getUser_id());
                    // The callback captures item, likeImage and likeNum from this bind. A success
                    // therefore updates the model and these views directly, without notifying the
                    // adapter.
                    XinShop.getSession().sellerGivesellerLike(req, new OnResultDataListener() {
                        @Override
                        public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
                            if (responseWork.isSuccess()) {
                                if (requestWork instanceof GivesellerLikeReq) {
                                    // The exact server message text decides which way the like
                                    // went. A success carrying any other message changes neither
                                    // the model nor the views.
                                    if(responseWork.getMessage().equals("取消点赞成功！")){
                                        likeImage.setImageResource(R.mipmap.weidianzan);
                                        item.setIs_like(0);
                                        // The count is kept from going below zero: with like_num 3
                                        // it becomes 2, and with 0 or less it is set to 0.
                                        if(item.getLike_num()>0){
                                            item.setLike_num(item.getLike_num() - 1);
                                            likeNum.setText(String.valueOf(item.getLike_num()));
                                        }else{
                                            item.setLike_num(0);
                                            likeNum.setText("0");
                                        }
                                    }else if(responseWork.getMessage().equals("点赞成功！")){
                                        likeImage.setImageResource(R.mipmap.yidianzan);
                                        item.setIs_like(1);
                                        item.setLike_num(item.getLike_num() + 1);
                                        likeNum.setText(String.valueOf(item.getLike_num()));
                                    }
                                }
                            } else {
                                // On failure the icon and count stay unchanged, and the server
                                // message is shown as a warning.
                                ToastUtil.warning(mContext, responseWork.getMessage());
                            }
                        }
                    });
                }
            }
        });

    }
}
