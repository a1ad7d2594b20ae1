package com.work.qrcode.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Without network the scan is stopped, so the laser is hidden.
    public void networkChange(boolean noNetwork) {
        setLaserVisibility(!noNetwork);
        invalidate();
    }
}
