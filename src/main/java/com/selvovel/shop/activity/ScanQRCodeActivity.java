/*
 * Turns a scanned or photographed QR code into navigation to a seller's shop detail screen. The
 * CaptureManager decodes camera frames, and the title bar button lets the user pick a photo; both
 * feed the text into handleQrCode and then qRCodeType. qRCodeType checks the URI, asks the server
 * whether the seller is bound, and then opens the shop, shows a bind dialog or finishes. A bind
 * request is answered in this activity's own onResult, so the seller id is kept in mSellerId
 * between the two calls.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.controll.widget.dialog.BaseAlertDialog;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.XinShop;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.SellerInfoReq;
import com.work.api.open.model.SellerIsInfoReq;
import com.work.qrcode.barcodescanner.BarcodeResult;
import com.work.qrcode.barcodescanner.CaptureManager;
import com.work.qrcode.barcodescanner.DecoratedBarcodeView;
import com.work.qrcode.barcodescanner.QRCodeUtils;
import com.work.util.NetworkUtils;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.pelrono.crop.config.CropProperty;
import com.selvovel.shop.R;

public class ScanQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private DecoratedBarcodeView barcodeScannerView;

    private CaptureManager capture;

    private TextView lightControlTv;

    /**
     * Set only by the torch listener callbacks, so it follows the torch state the scanner view
     * reports; switchCameraLight reads it to decide whether to turn the torch off or on.
     */
    private boolean isCameraLightOn;

    /**
     * Seller id held from the bind request until its reply reaches onResult, because bindPromoUser
     * reports to this activity and not to a local listener.
     */
    private String mSellerId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        capture = new CaptureManager(this, this.barcodeScannerView);
        capture.initializeFromIntent(this.getIntent(), savedInstanceState);
        // Every decoded camera result goes through handleQrCode, the same path a picked photo
        // takes in onSelectImageCallback.
        capture.setOnCaptureResultListener(new CaptureManager.OnCaptureResultListener() {
            @Override
            public void onCaptureResult(final BarcodeResult barcodeResult) {
                handleQrCode(barcodeResult.toString());
            }
        });

        // The viewfinder is told when the device is offline, and decoding starts only when
        // connected, because a recognised code is checked over the network.
        barcodeScannerView.getViewFinder().networkChange(!NetworkUtils.isConnected(this));
        if (!NetworkUtils.isConnected(this)) {
            capture.stopDecode();
        } else {
            capture.decode();
        }


        // The label always offers the opposite action: when the torch turns on it reads close, and
        // when it turns off it reads open.
        barcodeScannerView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                lightControlTv.setText(R.string.zxing_close_light);
                isCameraLightOn = true;
            }

            @Override
            public void onTorchOff() {
                lightControlTv.setText(R.string.zxing_open_light);
                isCameraLightOn = false;
            }
        });

        // The light button is the only view routed to onClick, which toggles the torch.
        lightControlTv = findViewById(R.id.zxing_open_light);
        lightControlTv.setOnClickListener(this);

    }
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_scan);
    }

    @Override
    public View onCustomTitleRight(TextView button) {
        button.setText(R.string.label_photo);
        return button;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // The title's right button opens the photo picker; the chosen image arrives in
        // onSelectImageCallback.
        onOpenPhoto(false);
    }

    private void switchCameraLight() {
        // The torch is switched from the stored flag, and the listener then updates the flag and
        // label.
        if (isCameraLightOn)
            barcodeScannerView.setTorchOff();
        else
            barcodeScannerView.setTorchOn();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.zxing_open_light) {
            switchCameraLight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded to CaptureManager so it follows the activity's state.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that CaptureManager receives the outcome of permission requests.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The scanner view gets the key first, and the activity handles it only if the view did
        // not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onSelectImageCallback(String path, CropProperty property) {
        super.onSelectImageCallback(path, property);
        // The picked image is decoded from its path; an empty or null result ends in the same
        // unrecognised-code toast as a failed camera scan.
        handleQrCode(QRCodeUtils.analyzeImage(path));
    }

    private void handleQrCode(String qrCodeText){
        SLog.e("qrCodeText:"+qrCodeText);
        // On empty text only a toast is shown and the activity stays open, unlike qRCodeType's
        // failure cases, which finish.
        if(TextUtils.isEmpty(qrCodeText)){
            ToastUtil.error(this,R.string.zxing_qr_can_not_recognized/*二维码不能被识别*/);
        }else{
            qRCodeType( qrCodeText);
        }
    }

    /**
     * Only URIs with key=xinsannong and non-empty uu and ss values are accepted. For example, a
     * URI ending in ?key=xinsannong&uu=12&ss=Shop checks seller 12. A wrong key or a missing uu or
     * ss shows the unrecognised toast and closes the screen.
     */
    public void qRCodeType(String url){
        Uri uri = Uri.parse(url);
        // 非层级结构的 Uri 没有查询参数
        String  key = uri.isHierarchical() ? uri.getQueryParameter("key") : null;
        if("xinsannong".equals(key)){
            final String  sellerId= uri.getQueryParameter("uu");
            final String  shopName= uri.getQueryParameter("ss");
            if(!TextUtils.isEmpty(sellerId)  && !TextUtils.isEmpty(shopName)){
                SellerIsInfoReq sellerInfoReq = new SellerIsInfoReq();
                // The uu value is parsed with Integer.parseInt here and in each later branch, so
                // it must be a decimal integer.
                sellerInfoReq.setSeller_id(Integer.parseInt(sellerId));
                XinShop.getSession().isBindPromoUser(sellerInfoReq, new OnResultDataListener() {// 是否绑定
                    @Override
                    public void onResult(RequestWork request, ResponseWork response) throws Exception {
                        BaseResp result= (BaseResp) response;
                        // Error -1 opens the shop directly, 0 asks whether to bind, and any other
                        // value ends the screen.
                        if(result.getError() == -1){
                            startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class)
                                    .putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(sellerId)));
                            finish();
                        }else if(result.getError() == 0){// 询问是否绑定
                            // The first dialog button opens the shop without binding. The second
                            // button sends the bind request.
                            showDialogResId(R.string.text_order_bangding)
                                    .btnNum(2)
                                    .btnText(getString(R.string.label_fou),getString(R.string.label_shi))
                                    .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            dismissDialog();
                                            startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class)
                                                    .putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(sellerId)));
                                            finish();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            dismissDialog();
                                            showProgressLoading(false,false);
                                            SellerInfoReq sellerInfoReq = new SellerInfoReq();
                                            sellerInfoReq.setSeller_id(Integer.parseInt(sellerId));
                                            // Stored before the request so that onResult can open
                                            // this seller after the bind succeeds.
                                            mSellerId=sellerId;
                                            XinShop.getSession().bindPromoUser(sellerInfoReq,ScanQRCodeActivity.this,sellerId,shopName);
                                        }
                                    });

                        }else{
                            // When the message equals the fixed not-logged-in text, the shop still
                            // opens; any other message is shown as an error. Both cases finish the
                            // screen.
                            if(response.getMessage().equals("您还未登录！")){
                                startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class)
                                        .putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(sellerId)));
                            }else{
                                ToastUtil.error(ScanQRCodeActivity.this,response.getMessage());
                            }
                           finish();
                        }
                    }
                },sellerId,shopName);
            }else{
                ToastUtil.error(this,R.string.zxing_qr_can_not_recognized/*二维码不能被识别*/);
                finish();
            }
        }else{
            ToastUtil.error(this,R.string.zxing_qr_can_not_recognized/*二维码不能被识别*/);
            finish();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof SellerInfoReq) {
                ToastUtil.success(this, response.getMessage());
                // If the bind succeeds, the shop detail opens only when a seller id was stored;
                // the screen finishes either way.
                if (mSellerId != null && !mSellerId.isEmpty()) {
                    startActivity(new Intent(this, ShopDetailActivity.class)
                            .putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(mSellerId)));
                }
                finish();
            }
        } else {
            // For error 400401, the response's first two positional params are cast to String and
            // passed to RegisterActivity.bindPromoUser. Any other failure shows its message, and
            // both cases finish.
            if(((BaseResp)response).getError() == 400401){
                RegisterActivity.bindPromoUser(this,(String) response.getPositionParams(0),(String) response.getPositionParams(1));
            } else {
                ToastUtil.error(this,response.getMessage());
            }
            finish();
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.zxing_capture;
    }
}
