/*
 * Wraps the library's scan result and exposes the decoded text through toString.
 */
package com.work.qrcode.barcodescanner;

public class BarcodeResult {

    private final com.journeyapps.barcodescanner.BarcodeResult mResult;

    /**
     * result must not be null, because toString calls getText on it.
     */
    public BarcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return mResult.getText();
    }
}
