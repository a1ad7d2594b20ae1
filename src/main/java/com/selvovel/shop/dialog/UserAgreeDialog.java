/*
 * Shows a non-cancelable agreement dialog with a web page, a confirmation checkbox and accept and
 * reject buttons, but only while the stored user_agree flag is still its default of true.
 * Accepting with the box ticked writes false, so later show calls do nothing, while rejecting ends
 * the process.
 */
package com.selvovel.shop.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;

public class UserAgreeDialog extends BaseDialog implements View.OnClickListener {
    private  static final String USER_AGREE = "user_agree";

    private CheckBox checkbox;

    @Override
    public void onInitView() {
        super.onInitView();
        WebView webView = findViewById(R.id.web_view);

        webView.loadUrl(getString(R.string.agree_url));

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.jujue).setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        checkbox = findViewById(R.id.checkbox);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jujue:
                dismiss();
                // Rejecting the agreement ends the whole app process rather than only closing the
                // dialog.
                System.exit(0);
                break;
            case R.id.submit:
                if (checkbox.isChecked()) {
                    // Writing false is what stops the dialog on later launches, since show treats
                    // a missing or true value as not yet agreed.
                    SharedUtils.putData(USER_AGREE, false);
                    dismiss();
                } else
                    ToastUtil.warning(getContext(), "请勾选已阅读该协议");
                break;
        }
    }

    public static void show(BaseActivity activity){
        boolean userAgree = SharedUtils.getBoolean(USER_AGREE, true);
        if (userAgree) {
            UserAgreeDialog userAgreeDialog = new UserAgreeDialog();
            userAgreeDialog.setCancelable(false);
            userAgreeDialog.show(activity.getSupportFragmentManager(), "agree");
        }
    }
}
