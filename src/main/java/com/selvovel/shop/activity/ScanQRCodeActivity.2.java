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
import com.work.api.open.model.OrderInfoReq;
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

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private TextView lightControlTv;
    private boolean isCameraLightOn = false;
    private String s_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.setOnCaptureResultListener(new CaptureManager.OnCaptureResultListener() {
            @Override
            public void onCaptureResult(BarcodeResult result) {
                handleQrCode(result.toString());
            }
        });
        barcodeScannerView.getViewFinder().networkChange(!NetworkUtils.isConnected(this));
        if (!NetworkUtils.isConnected(this))
            capture.stopDecode();
        else
            capture.decode();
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
        lightControlTv = findViewById(R.id.zxing_open_light);
        lightControlTv.setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_scan);
    }

    @Override
    public View onCustomTitleRight(TextView finesseContent) {
        finesseContent.setText(R.string.label_photo);
        return finesseContent;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        onOpenPhoto(false);//不裁剪图片
    }

    /**
     * 切换照相灯状态，打开、关闭照相灯
     */
    private void switchCameraLight() {
        if (isCameraLightOn)
            barcodeScannerView.setTorchOff();
        else
            barcodeScannerView.setTorchOn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zxing_open_light:
                switchCameraLight();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public int onCustomContentId() {
        return R.layout.zxing_capture;
    }

    @Override
    public void onSelectImageCallback(String realFilePath, CropProperty cropProperty) {
        super.onSelectImageCallback(realFilePath, cropProperty);
        handleQrCode(QRCodeUtils.analyzeImage(realFilePath));
    }

    /**
     * 识别二维码图片后的回调事件
     *
     * @param qrCodeText 二维码扫描获取到的文本
     */
    private void handleQrCode(String qrCodeText) {
        SLog.e("qrCodeText:" + qrCodeText);
        if (TextUtils.isEmpty(qrCodeText)) {
            ToastUtil.error(this, R.string.zxing_qr_can_not_recognized);
            return;
        }
        qRCodeType(qrCodeText);
    }

    public void qRCodeType(String qrCode) {
        Uri qrCodeUri = Uri.parse(qrCode);
        // 非层级结构的 Uri 没有查询参数
        String key = qrCodeUri.isHierarchical() ? qrCodeUri.getQueryParameter("key") : null;
        if (!"xinsannong".equals(key)) {
            ToastUtil.error(this, R.string.zxing_qr_can_not_recognized);
            finish();
        } else {
            String uu = qrCodeUri.getQueryParameter("uu");
            String ss = qrCodeUri.getQueryParameter("ss");
            if (TextUtils.isEmpty(uu) || TextUtils.isEmpty(ss)) {
                ToastUtil.error(this, R.string.zxing_qr_can_not_recognized);
                finish();
            } else {
                SellerIsInfoReq sellerIsInfoReq = new SellerIsInfoReq();
                sellerIsInfoReq.setSeller_id(Integer.parseInt(uu));
                XinShop.getSession().isBindPromoUser(sellerIsInfoReq,
                        new OnResultDataListener() {
                            @Override
                            public void onResult(RequestWork request, ResponseWork response) throws Exception {
                                BaseResp baseResp = (BaseResp) response;
                                if (baseResp.getError() == -1) {
                                    startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(uu)));
                                    finish();
                                } else if (baseResp.getError() == 0) {
                                    showDialogResId(R.string.text_order_bangding).btnNum(2).btnText(getString(R.string.label_fou), getString(R.string.label_shi)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            dismissDialog();
                                            startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(uu)));
                                            finish();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            dismissDialog();
                                            OrderInfoReq req = new OrderInfoReq();
                                            showProgressLoading(false, false);
                                            SellerInfoReq sellerInfoReq = new SellerInfoReq();
                                            sellerInfoReq.setSeller_id(Integer.parseInt(uu));
                                            s_id = uu;
                                            XinShop.getSession().bindPromoUser(sellerInfoReq, ScanQRCodeActivity.this, uu, ss);
                                        }
                                    });
                                } else {
                                    if (response.getMessage().equals("您还未登录！"))
                                        startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(uu)));
                                    else
                                        ToastUtil.error(ScanQRCodeActivity.this, response.getMessage());
                                    finish();
                                }
                            }
                        }, uu, ss);
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof SellerInfoReq) {
                ToastUtil.success(this, response.getMessage());
                if (s_id != null && !s_id.isEmpty())
                    startActivity(new Intent(ScanQRCodeActivity.this, ShopDetailActivity.class).putExtra(ShopDetailActivity.class.getSimpleName(), Integer.parseInt(s_id)));
                finish();
            }
        } else {
            if (((BaseResp) response).getError() == 400401) {
                RegisterActivity.bindPromoUser(this, (String) response.getPositionParams(0), (String) response.getPositionParams(1));
            } else
                ToastUtil.error(this, response.getMessage());
            finish();
        }
    }

}
