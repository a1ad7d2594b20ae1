/*
 * Asks the server for the latest version and compares its version code with the installed app's.
 * When the server's code is higher it shows a two-button dialog on the given activity; the confirm
 * button opens the server's URL. manual decides whether failures and the up-to-date case show a
 * toast.
 */
package com.selvovel.shop.dialog;

import android.content.Intent;
import android.net.Uri;

import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.CheckVersionResp;
import com.work.util.AppUtils;
import com.work.util.ToastUtil;
import com.selvovel.shop.activity.BaseActivity;

/**
 * 版本更新提示
 */
public class UpdateAppDialog {

    /**
     * @param manual true 用户在设置里手动检查：没有新版本或检查失败时也提示
     */
    public static void showUpdateDialog(final BaseActivity activity, final boolean manual) {
        XinShop.getSession().checkVersion(new OnResultDataListener() {
            @Override
            public void onResult(RequestWork request, ResponseWork response) throws Exception {
                // Dismisses the activity's progress indicator in every outcome.
                activity.dismissProgress();
                if (!response.isSuccess()) {
                    if (manual) {
                        ToastUtil.warning(activity, response.getMessage());
                    }
                    return;
                }
                final CheckVersionResp.Version version = ((CheckVersionResp) response).getData();
                AppUtils.AppInfo appInfo = AppUtils.getAppInfo(activity);
                // Prompts only when the server's code is strictly higher. Example: installed 12,
                // server 12 gives no prompt; server 13 gives one. Missing app info counts as up to
                // date.
                if (appInfo == null || version.getVersion_code() <= appInfo.getVersionCode()) {
                    if (manual) {
                        ToastUtil.info(activity, "已是最新版本");
                    }
                    return;
                }
                // Shows the version name, then the release content on a new line; the first button
                // only closes the dialog.
                activity.showDialog("发现新版本 " + version.getVersion() + "\n" + version.getContent())
                        .btnNum(2).btnText("以后再说", "立即更新").setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        activity.dismissDialog();
                    }
                }, new BaseAlertDialog.OnDialogButton() {
                    @Override
                    public void onClickButton() {
                        activity.dismissDialog();
                        // Opens the URL with ACTION_VIEW, so whatever app handles the link gets
                        // it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    }
                });
            }
        });
    }
}
