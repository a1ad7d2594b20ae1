/*
 * Starts WeChat or Alipay payments for an order and, once Alipay reports success, opens the
 * payment result screen. Both send methods store the calling activity, the order and the
 * closeActivity choice in a shared singleton that success reads later, so a send must come before
 * success, and a new send replaces the previous order. The WeChat API is created and registered
 * once per instance. destroy clears it along with the activity and the singleton, so the next
 * getInstance starts fresh.
 */
package com.selvovel.shop.factory;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.work.api.open.model.client.OpenPay;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.PayResultActivity;
import com.selvovel.shop.model.PayResult;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayFactory {
    private static PayFactory INSTANCE;
    private BaseActivity mActivity;
    private IWXAPI mWxApi;
    private OpenPay mOpenPay;
    private boolean closeActivity;

    public static PayFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PayFactory();
        }
        return INSTANCE;
    }


    public void sendWxPay(BaseActivity act, OpenPay openPay, boolean closeActivity) {
        this.mActivity = act;
        this.closeActivity = closeActivity;
        this.mOpenPay = openPay;
        // Registration uses the appid of the first order seen, and later orders reuse the same API
        // until destroy.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(act, null);
            mWxApi.registerApp(openPay.getAppid());
        }
        final PayReq req = new PayReq();
        req.appId = openPay.getAppid();
        req.partnerId = openPay.getPartnerid();
        req.prepayId = openPay.getPrepayid();
        req.packageValue = openPay.getPackageX();
        req.nonceStr = openPay.getNoncestr();
        req.timeStamp = openPay.getTimestamp();
        req.sign = openPay.getSign();
        mWxApi.sendReq(req);
    }

    public void sendAliPay(BaseActivity activity, OpenPay openPay, boolean closeActivity) {
        this.mActivity = activity;
        this.closeActivity = closeActivity;
        this.mOpenPay = openPay;
        new AliPayTask(this.mActivity).execute(openPay.getAliapy());
    }

    public void success() {
        if (mActivity != null) {
            // Requires an earlier send call on this instance, because the order details come from
            // mOpenPay.
            PayResultActivity.launcherPayResult(mActivity, mOpenPay.getOrder_sn(), mOpenPay.getPrice(), mOpenPay.getOrder_id(), mOpenPay.isEcbuy());
            // closeActivity decides between finishing the paying screen and refreshing it in
            // place.
            if (closeActivity) {
                mActivity.finish();
            } else {
                mActivity.doPullRefreshing();
            }
        }
    }

    /**
     * 在后台线程调起支付宝支付，入参为支付订单信息
     */
    static class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {
        /**
         * Held weakly so a pending payment does not keep a destroyed activity alive, which means
         * get() can return null.
         */
        private WeakReference<BaseActivity> mActivity;

        AliPayTask(BaseActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        protected Map<String, String> doInBackground(String... strings) {
            Log.e("SLog", strings[0]);
            SLog.e(strings[0]);
            PayTask alipay = new PayTask(this.mActivity.get());
            // payV2 blocks until the Alipay flow finishes, which is why it runs in doInBackground,
            // and true asks it to show its loading indicator.
            Map<String, String> result = alipay.payV2(strings[0], true);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            SLog.e("result:" + result);
            //支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            // Only status 9000 counts as success, and every other status, including a cancelled
            // payment, shows the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.success(this.mActivity.get(), "支付成功");
                PayFactory.getInstance().success();
            } else {
                ToastUtil.warning(this.mActivity.get(), "支付失败");
                //支付失败
            }
        }
    }


    public void destroy() {
        this.mActivity = null;
        this.mWxApi = null;
        INSTANCE = null;
    }
}
