/*
 * Base fragment that builds its view from onCustomContentView when that returns a view, and
 * otherwise from a layout resource whose name is derived from the class name. After that it runs
 * onInitView and then onInitValue. Exceptions from these two hooks are logged and not rethrown, so
 * the view is still returned. Loading, dialog and permission calls are passed to the hosting
 * BaseHomeActivity. The progress and dialog calls do nothing while the fragment is detached, but
 * the permission calls need an attached activity. onResult dismisses the progress indicator, and a
 * subclass that overrides it keeps that behaviour only by calling super.
 */
package com.pelrono.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.android.BaseHomeActivity;
import com.pelrono.permission.PermissionsResultAction;

/**
 * Fragment 基类：按类名加载布局（HomeFragment -> fragment_home），加载框、提示窗、权限交给所在的 {@link BaseHomeActivity}
 */
public class BaseHomeFragment extends Fragment implements OnResultDataListener, View.OnClickListener {
    private static final String TAG = "BaseHomeFragment";

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onCustomContentView();
        if (mRootView == null) {
            // The layout is looked up by name at runtime; a name with no matching layout gives id
            // 0, and inflating id 0 throws.
            int layoutId = getResources().getIdentifier(BaseHomeActivity.getLayoutName(getClass().getSimpleName(), "Fragment"),
                    "layout", requireContext().getPackageName());
            mRootView = inflater.inflate(layoutId, container, false);
        }
        // onInitView runs first so that onInitValue can use the views it found. An exception in
        // onInitView skips onInitValue, because both calls share one try block.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            Log.e(TAG, getClass().getSimpleName() + " init", e);
        }
        return mRootView;
    }

    /**
     * 初始化控件
     */
    public void onInitView() throws Exception {
    }

    /**
     * 初始化页面数据
     */
    public void onInitValue() throws Exception {
    }

    /**
     * @return 页面内容，不为 null 时不再按类名加载布局
     */
    public View onCustomContentView() {
        return null;
    }

    /**
     * Searches only this fragment's root view, so it works only after onCreateView has set
     * mRootView.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private BaseHomeActivity getHomeActivity() {
        // Returns null while the fragment is detached; a host that is not a BaseHomeActivity makes
        // the cast throw.
        return (BaseHomeActivity) getActivity();
    }

    public void showProgressLoading(boolean isCancel, boolean isTouchCancel) {
        if (getHomeActivity() != null) {
            getHomeActivity().showProgressLoading(isCancel, isTouchCancel);
        }
    }

    public void showProgressLoading(boolean isCancel, String message, int messageResId, boolean isTouchCancel) {
        if (getHomeActivity() != null) {
            getHomeActivity().showProgressLoading(isCancel, message, messageResId, isTouchCancel);
        }
    }

    public void dismissDialog() {
        if (getHomeActivity() != null) {
            getHomeActivity().dismissDialog();
        }
    }

    public boolean hasPermission(String[] permissions) {
        // There is no null check here, so calling this while the fragment is detached throws a
        // NullPointerException.
        return getHomeActivity().hasPermission(permissions);
    }

    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        getHomeActivity().onPermissionChecker(permissions, action);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (getHomeActivity() != null) {
            // Every network result first closes the activity's progress indicator, before any
            // handling a subclass adds after calling super.
            getHomeActivity().dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
