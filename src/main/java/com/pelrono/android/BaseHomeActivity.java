/*
 * Base activity that assembles its screen in onCreate. The content view comes from
 * onCustomContentView, or else from a layout id given by onCustomContentId or derived from the
 * class name. That content is placed under a code-built 48 dp title bar unless isShowTitleBar
 * returns false. After the content is set, setStatusBar runs, then onInitView and onInitValue, and
 * any exception from those two is logged instead of thrown. The class also tracks one loading
 * dialog and one alert dialog, each replaced on the next show, offers a bottom list picker, and
 * runs permission requests through a single pending PermissionsResultAction.
 */
package com.pelrono.android;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.controll.widget.dialog.BaseAlertDialog;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：按类名加载布局（MainActivity -> activity_main），代码构建的标题栏、提示窗、加载框和权限申请
 */
public class BaseHomeActivity extends AppCompatActivity implements OnResultDataListener, View.OnClickListener {
    private static final String TAG = "BaseHomeActivity";
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int REQUEST_PERMISSIONS = 0x100;
    /**
     * Color shared by the back arrow, the title text and the right-side button text.
     */
    private static final int TITLE_COLOR = 0xFF30333A;

    protected Context mContext;
    /**
     * Outermost view of the page, used by setBackgroundColorResId; assigned in onCreate.
     */
    private View mRootView;
    /**
     * Created only with the title bar, so it stays null when isShowTitleBar returns false.
     */
    private TextView mTitleName;
    private BaseAlertDialog mDialog;
    private Dialog mProgressDialog;
    /**
     * Action waiting for the current permission request; cleared once a result arrives.
     */
    private PermissionsResultAction mPermissionsResultAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A custom view takes priority over any layout id.
        View content = onCustomContentView();
        if (isShowTitleBar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(createTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));
            if (content == null) {
                // Inflated against root with attachToRoot false, so the XML layout attributes
                // resolve; the view is then added below with its own params.
                content = getLayoutInflater().inflate(getContentId(), root, false);
            }
            // Zero height with weight 1 makes the content fill all the space under the title bar.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            setContentView(root);
            mRootView = root;
        } else {
            if (content == null) {
                setContentView(getContentId());
            } else {
                setContentView(content);
            }
            // Without the title bar, the page's own view is the first child of the system content
            // frame.
            mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        // Called after the content view is set and before the init hooks.
        setStatusBar();
        // Exceptions from either hook are logged with the class name and swallowed, so the page
        // still opens. If onInitView throws, onInitValue is skipped.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            Log.e(TAG, getClass().getSimpleName() + " init", e);
        }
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
     * @return 页面布局，0 时按类名查找（FeedbackActivity -> activity_feedback）
     */
    public int onCustomContentId() {
        return 0;
    }

    private int getContentId() {
        int layoutId = onCustomContentId();
        if (layoutId == 0) {
            // getIdentifier looks the name up among this package's layout resources and returns 0
            // when no layout has that name.
            layoutId = getResources().getIdentifier(getLayoutName(getClass().getSimpleName(), "Activity"), "layout", getPackageName());
        }
        return layoutId;
    }

    /**
     * CamelCase 类名转为布局名，后缀移到前面：LoginPwdFragment -> fragment_login_pwd
     */
    public static String getLayoutName(String className, String suffix) {
        // Example: "MainActivity" with suffix "Activity" gives name "Main", then "activity" + "_m"
        // + "ain" = "activity_main". A name without the suffix is kept whole, so "Home" gives
        // "activity_home". Every capital gets its own underscore, so "URLActivity" gives
        // "activity_u_r_l".
        String name = className.endsWith(suffix) ? className.substring(0, className.length() - suffix.length()) : className;
        StringBuilder builder = new StringBuilder(suffix.toLowerCase());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                builder.append('_').append(Character.toLowerCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * @return true 显示标题栏
     */
    public boolean isShowTitleBar() {
        return true;
    }

    private View createTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setBackgroundColor(Color.WHITE);
        int height = dp2px(48);

        MaterialMenuView back = new MaterialMenuView(this);
        // Arrow icon. A click runs onBackPressed, so overriding that changes what the arrow does.
        back.setState(MaterialMenuDrawable.IconState.ARROW);
        back.setColor(TITLE_COLOR);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Square back button, as wide as the bar is tall, pinned to the left.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(height, height);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(back, backParams);

        mTitleName = new TextView(this);
        mTitleName.setTextColor(TITLE_COLOR);
        mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleName.setSingleLine(true);
        mTitleName.setEllipsize(TextUtils.TruncateAt.END);
        mTitleName.setGravity(Gravity.CENTER);
        mTitleName.setText(getTitle());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Equal side margins of bar height plus 16 dp keep the title clear of the back button and
        // centered on the bar; long titles are cut with an ellipsis.
        titleParams.setMargins(height + dp2px(16), 0, height + dp2px(16), 0);
        titleBar.addView(mTitleName, titleParams);

        TextView rightButton = new TextView(this);
        rightButton.setTextColor(TITLE_COLOR);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(dp2px(12), 0, dp2px(12), 0);
        // The hook may set text on the given button and return it, or return any other view; null
        // leaves the right side empty.
        View right = onCustomTitleRight(rightButton);
        if (right != null) {
            // Keeps the view's own RelativeLayout params if it has them, else uses wrap-content
            // width at full bar height. Either way the view is pinned to the right edge.
            RelativeLayout.LayoutParams rightParams = right.getLayoutParams() instanceof RelativeLayout.LayoutParams
                    ? (RelativeLayout.LayoutParams) right.getLayoutParams()
                    : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Replaces any click listener already on the view, so clicks go to
            // onRightClickListener.
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightClickListener(v);
                }
            });
            titleBar.addView(right, rightParams);
        }
        return titleBar;
    }

    /**
     * 标题栏右侧控件
     *
     * @param button 可直接设置文字后返回的按钮
     * @return null 时不显示
     */
    public View onCustomTitleRight(TextView button) {
        return null;
    }

    /**
     * 标题栏右侧控件点击
     */
    public void onRightClickListener(View view) {
    }

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    public void setTitleName(String title) {
        // Does nothing when the title bar is hidden.
        if (mTitleName != null) {
            mTitleName.setText(title);
        }
    }

    /**
     * 设置状态栏，onCreate 时调用
     */
    public void setStatusBar() {
    }

    public void setBackgroundColorResId(int colorResId) {
        // Needs onCreate to have run, since mRootView is assigned there.
        mRootView.setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    public void showProgressLoading() {
        // Defaults: the back key closes it, touching outside does not.
        showProgressLoading(true, false);
    }

    /**
     * @param isCancel      返回键可关闭
     * @param isTouchCancel 点击外部可关闭
     */
    public void showProgressLoading(boolean isCancel, boolean isTouchCancel) {
        showProgressLoading(isCancel, null, 0, isTouchCancel);
    }

    /**
     * @param message      提示文字，为空时用 messageResId，都没有时为“加载中...”
     * @param messageResId 提示文字资源
     */
    public void showProgressLoading(boolean isCancel, String message, int messageResId, boolean isTouchCancel) {
        // Hides any loading dialog already up, so only one is tracked and dismissProgress can
        // close it.
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            // Text precedence: a non-empty message, then messageResId when it is non-zero, then
            // the default text.
            message = messageResId != 0 ? getString(messageResId) : "加载中...";
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        // Rounded translucent black card at least 100 dp wide, with a 40 dp spinner above the
        // text.
        layout.setMinimumWidth(dp2px(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp2px(8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(this), new LinearLayout.LayoutParams(dp2px(40), dp2px(40)));
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, dp2px(8), 0, 0);
        text.setText(message);
        layout.addView(text);

        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(layout);
        // Transparent window background, so only the rounded card shows.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setCancelable(isCancel);
        mProgressDialog.setCanceledOnTouchOutside(isTouchCancel);
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public BaseAlertDialog showDialogResId(int contentResId) {
        return showDialog(getString(contentResId));
    }

    public BaseAlertDialog showDialog(String content) {
        // Closes any previous alert first; the returned dialog can be configured further by the
        // caller.
        dismissDialog();
        mDialog = new BaseAlertDialog(this).content(content);
        mDialog.show();
        return mDialog;
    }

    /**
     * @param buttons 按钮文字，按顺序
     */
    public BaseAlertDialog showDialog(DialogModel model, String... buttons) {
        BaseAlertDialog dialog = showDialog(model.getContent());
        // With no button texts the dialog keeps its default buttons; otherwise the button count
        // equals the number of texts, in order.
        if (buttons.length > 0) {
            dialog.btnNum(buttons.length).btnText(buttons);
        }
        return dialog;
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * @return 正在显示的提示窗的内容，没有时为 null
     */
    public String getDialogContent() {
        // Null when no dialog was shown, when it was closed through dismissDialog, or when it is
        // no longer showing.
        return mDialog != null && mDialog.isShowing() ? mDialog.getContent() : null;
    }

    /**
     * 底部选择弹窗
     */
    public void showPickerPopup(String[] items, final OnOpenItemClick onOpenItemClick) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker closes before the callback receives the clicked position.
                dialog.dismiss();
                onOpenItemClick.onOpenItemClick(parent, view, position, id);
            }
        });
        dialog.setContentView(listView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored at the bottom of the screen; the full-width size is set after show().
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean hasPermission(String[] permissions) {
        // An empty array counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请未授予的权限，结果交给 action
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        // Only permissions not yet granted are requested.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Everything is already granted: onGranted runs at once and no action is stored.
            action.onGranted();
            return;
        }
        // One pending action at a time; a second call made before the result arrives replaces the
        // first.
        mPermissionsResultAction = action;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || mPermissionsResultAction == null) {
            return;
        }
        PermissionsResultAction action = mPermissionsResultAction;
        // Cleared before use, so the action fires at most once per request.
        mPermissionsResultAction = null;
        // 申请被打断时两个数组都为空，按取消处理
        if (grantResults.length == 0) {
            return;
        }
        // Stops at the first denial. Example: requests for A and B answered with [GRANTED, DENIED]
        // call only onDenied(B). onGranted runs only when every entry is granted.
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Overrides that skip super leave the loading dialog showing.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
    }

    private int dp2px(float dp) {
        // Scales by screen density and truncates. Example: 48 dp at density 2.625 gives 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
