/*
 * Gives the shop's fragments a common base on top of the pull-to-refresh fragment: the hosting
 * BaseActivity is kept in mActivity, set on attach and again on view init, and user, DAO and login
 * checks are forwarded to it, while the soft keyboard is hidden on stop.
 */
package com.selvovel.shop.fragment;

import android.content.Context;

import com.work.util.KeyboardUtils;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.fragment.PullToRefreshFragment;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;

public abstract class BaseFragment extends PullToRefreshFragment {

    public BaseActivity mActivity;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    public User getUser() {
        return mActivity.getCurrentUser();
    }

    public UserDao getUserDao() {
        return mActivity.getUserDao();
    }

    public boolean isLogin() {
        return isLogin(BaseActivity.LoginTips.normal);
    }

    /**
     * Reads the current activity rather than mActivity, so a fragment with no host returns false
     * instead of asking the activity.
     */
    public boolean isLogin(BaseActivity.LoginTips tips) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isLogin(tips);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(mActivity);
    }

    public CharSequence getTitle() {
        return mActivity == null ? null : getString(R.string.app_name);
    }

}
