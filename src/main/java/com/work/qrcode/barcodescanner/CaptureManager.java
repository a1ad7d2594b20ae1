/*
 * Extends the library CaptureManager so scan results can go to a callback instead of the default
 * path. returnResult checks for a listener and either wraps the raw result in this package's
 * BarcodeResult for it or hands the raw result to the superclass. The manager also keeps the
 * DecoratedBarcodeView so that stopDecode can reach its inner BarcodeView.
 */
package com.work.qrcode.barcodescanner;

import android.app.Activity;

public class CaptureManager extends com.journeyapps.barcodescanner.CaptureManager {

    private final DecoratedBarcodeView mBarcodeView;

    private OnCaptureResultListener mOnCaptureResultListener;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        mBarcodeView = barcodeView;
    }

    public void setOnCaptureResultListener(OnCaptureResultListener listener) {
        mOnCaptureResultListener = listener;
    }

    /**
     * Stops decoding on the inner BarcodeView of the decorated view passed to the constructor.
     */
    public void stopDecode() {
        mBarcodeView.getBarcodeView().stopDecoding();
    }

    /**
     * Setting the listener back to null restores the superclass handling for later results.
     */
    @Override
    protected void returnResult(com.journeyapps.barcodescanner.BarcodeResult rawResult) {
        if (mOnCaptureResultListener != null) {
            mOnCaptureResultListener.onCaptureResult(new BarcodeResult(rawResult));
        } else {
            super.returnResult(rawResult);
        }
    }

    public interface OnCaptureResultListener {
        void onCaptureResult(BarcodeResult result);
    }
}
